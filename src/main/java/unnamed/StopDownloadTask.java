/*
 * Shows a short "download stopped" toast, then dismisses the popup's progress dialog, which
 * ShowProgressTask must have created.
 */
package unnamed;

import android.widget.Toast;

final class StopDownloadTask implements Runnable {
    final SingleItemConfirmPopup dialog;

    StopDownloadTask(SingleItemConfirmPopup dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        Toast.makeText(this.dialog.activity, "download stopped", Toast.LENGTH_SHORT).show();
        this.dialog.progressDialog.dismiss();
    }
}
