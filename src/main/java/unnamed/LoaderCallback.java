/*
 * Receives the result of a file check for the preview activity. It hides the loader and enables
 * both buttons only on a true result. On a false result it posts the unavailable-mushaf dialog,
 * and on an error it posts the network-timeout dialog, both onto the UI thread.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import com.gardenix.android.almasahef.ui.activities.MushafPreviewActivity;
import com.mowahedin.masahef.R;

public final class LoaderCallback implements FileCheckCallback {
    final MushafPreviewActivity activity;
    final Button secondButton;
    final Button firstButton;

    public LoaderCallback(MushafPreviewActivity activity, Button firstButton, Button secondButton) {
        this.activity = activity;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @Override
    public final void onError() {
        // NetworkTimeoutRunnable hides the loader as well, since this path skips onResult.
        this.activity.runOnUiThread(new NetworkTimeoutRunnable(this));
    }

    @Override
    public final void onResult(Boolean result) {
        this.activity.findViewById(R.id.loader).setVisibility(View.GONE);

        // A null result hides the loader but leaves both buttons as they were and shows no dialog.
        if (result != null) {
            this.firstButton.setEnabled(result.booleanValue());
            this.secondButton.setEnabled(result.booleanValue());

            // No error dialog is posted once the activity is destroyed, though the buttons are
            // still disabled.
            if (!result.booleanValue() && !this.activity.isDestroyed()) {
                this.activity.runOnUiThread(new ErrorDialogRunnable(this));
            }
        }
    }
}
