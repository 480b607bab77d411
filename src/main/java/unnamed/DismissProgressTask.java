/*
 * Runnable that, when run, dismisses the progress dialog held by the given confirm popup.
 */
package unnamed;

final class DismissProgressTask implements Runnable {
    final SingleItemConfirmPopup dialog;

    DismissProgressTask(SingleItemConfirmPopup dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.dialog.progressDialog.dismiss();
    }
}
