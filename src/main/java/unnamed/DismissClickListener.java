/*
 * Click listener for the unavailable-mushaf dialog's OK button; it only dismisses the dialog and
 * never uses the runnable it stores.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final ErrorDialogRunnable runnable;

    DismissClickListener(ErrorDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
