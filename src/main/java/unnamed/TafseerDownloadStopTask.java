/*
 * Runnable that shows a short download-stopped toast and dismisses the progress dialog stored by
 * TafseerProgressShowTask.
 */
package unnamed;

import android.widget.Toast;

import com.gardenix.android.almasahef.ui.activities.TafseerActivity;

public final class TafseerDownloadStopTask implements Runnable {

    final TafseerActivity activity;

    public TafseerDownloadStopTask(TafseerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Toast.makeText(activity, "download stopped", Toast.LENGTH_SHORT).show();
        TafseerActivity.getProgressDialog(activity).dismiss();
    }
}
