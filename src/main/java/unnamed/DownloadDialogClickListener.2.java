package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.gardenix.android.almasahef.ui.activities.DownloadService;
import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;

public final class DownloadDialogClickListener implements DialogInterface.OnClickListener {
    
    final ReadingPageActivity activity;
    final Bundle extras;
    
    public DownloadDialogClickListener(ReadingPageActivity activity, Bundle extras) {
        this.activity = activity;
        this.extras = extras;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Positive starts the download service with the given extras; negative only dismisses, and
        // other buttons do nothing.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // The service gets the extras unchanged, so they must already hold everything it
                // reads.
                activity.startService(new Intent(activity, DownloadService.class).putExtras(extras));
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }
}
