/*
 * Shows the mushaf-unavailable error dialog in the CustomDialog style. LoaderCallback posts it to
 * the UI thread when a file check returns false, and its OK button only dismisses the dialog.
 */
package unnamed;

import android.app.AlertDialog;

import com.mowahedin.masahef.R;

final class ErrorDialogRunnable implements Runnable {
    final LoaderCallback loaderCallback;

    ErrorDialogRunnable(LoaderCallback loaderCallback) {
        this.loaderCallback = loaderCallback;
    }

    @Override
    public final void run() {
        new AlertDialog.Builder(this.loaderCallback.activity, R.style.CustomDialog).setTitle(R.string.error_title_mushaf_unavailable).setMessage(R.string.error_message_mushaf_unavailable).setPositiveButton(android.R.string.ok, new DismissClickListener(this)).show();
    }
}
