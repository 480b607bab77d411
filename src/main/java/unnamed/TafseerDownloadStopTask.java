package unnamed;

import android.widget.Toast;

import com.gardenix.android.almasahef.ui.activities.TafseerActivity;

/**
 * Tells the user the download stopped and closes the tafseer progress dialog.
 */
public final class TafseerDownloadStopTask implements Runnable {

    final TafseerActivity activity;

    public TafseerDownloadStopTask(TafseerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(activity, "download stopped", 0).show();
        TafseerActivity.getProgressDialog(activity).dismiss();
    }
}
