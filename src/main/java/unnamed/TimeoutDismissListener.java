/*
 * Click listener for the network-timeout dialog's OK button; it only dismisses the dialog and
 * never uses the runnable it stores.
 */
package unnamed;

import android.content.DialogInterface;

final class TimeoutDismissListener implements DialogInterface.OnClickListener {
    final NetworkTimeoutRunnable runnable;

    TimeoutDismissListener(NetworkTimeoutRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
