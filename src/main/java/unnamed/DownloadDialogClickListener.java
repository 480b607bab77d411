/*
 * Handles the download confirmation dialog. The negative button dismisses it, and the positive
 * button starts DownloadService with the given bundle as the intent's extras.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.gardenix.android.almasahef.ui.activities.DownloadService;

public final class DownloadDialogClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final Bundle bundle;

    public DownloadDialogClickListener(Activity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any other button, such as a neutral one, falls out of the switch and does nothing.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                return;
            case DialogInterface.BUTTON_POSITIVE:
                Intent startServiceIntent = new Intent(this.activity, DownloadService.class);
                // Whatever the bundle holds becomes the service intent's extras, so the service
                // reads its input from it.
                startServiceIntent.putExtras(this.bundle);
                this.activity.startService(startServiceIntent);
                return;
        }
    }
}
