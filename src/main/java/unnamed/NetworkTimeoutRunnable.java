/*
 * Shows the network-timeout dialog for the preview activity after a failed file check. It first
 * hides the loader, and its OK button only dismisses the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.mowahedin.masahef.R;

final class NetworkTimeoutRunnable implements Runnable {
    final LoaderCallback loaderCallback;

    NetworkTimeoutRunnable(LoaderCallback loaderCallback) {
        this.loaderCallback = loaderCallback;
    }

    @Override
    public final void run() {
        // The loader is hidden even when the activity is already destroyed.
        this.loaderCallback.activity.findViewById(R.id.loader).setVisibility(View.GONE);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this.loaderCallback.activity, R.style.CustomDialog);
        // The builder is always created, but the dialog is shown only while the activity is not
        // destroyed.
        if (!this.loaderCallback.activity.isDestroyed()) {
            dialog.setTitle(R.string.error_title_network).setMessage(R.string.error_message_network_timeout).setPositiveButton(android.R.string.ok, new TimeoutDismissListener(this)).show();
        }
    }
}
