/*
 * Runnable that shows the given message as a short toast, using the popup's activity as context.
 */
package unnamed;

import android.widget.Toast;

final class ShowToastTask implements Runnable {
    final SingleItemConfirmPopup dialog;
    final String message;

    ShowToastTask(SingleItemConfirmPopup dialog, String message) {
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(this.dialog.activity, message, Toast.LENGTH_SHORT).show();
    }
}
