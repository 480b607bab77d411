/*
 * Sets the popup's progress dialog to the given value on its 0 to 100 scale; ShowProgressTask must
 * have created the dialog first.
 */
package unnamed;

final class UpdateProgressTask implements Runnable {
    final SingleItemConfirmPopup dialog;
    final int progress;

    UpdateProgressTask(SingleItemConfirmPopup dialog, int progress) {
        this.dialog = dialog;
        this.progress = progress;
    }

    @Override
    public final void run() {
        this.dialog.progressDialog.setIndeterminate(false);
        this.dialog.progressDialog.setProgress(this.progress);
    }
}
