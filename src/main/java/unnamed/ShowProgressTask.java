/*
 * Creates a new horizontal progress dialog titled with the downloading text, scaled 0 to 100,
 * stores it on the popup and shows it. UpdateProgressTask, DismissProgressTask and
 * StopDownloadTask act on that stored dialog, so this task must run before them.
 */
package unnamed;

import android.app.ProgressDialog;

import com.mowahedin.masahef.R;

final class ShowProgressTask implements Runnable {
    final SingleItemConfirmPopup dialog;

    ShowProgressTask(SingleItemConfirmPopup dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.dialog.progressDialog = new ProgressDialog(this.dialog.activity);
        this.dialog.progressDialog.setTitle(this.dialog.activity.getString(R.string.downloading_text));
        this.dialog.progressDialog.setMessage(this.dialog.activity.getString(R.string.downloading_text));
        this.dialog.progressDialog.setIndeterminate(false);
        this.dialog.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.dialog.progressDialog.setMax(100);
        this.dialog.progressDialog.setProgress(0);
        this.dialog.progressDialog.show();
    }
}
