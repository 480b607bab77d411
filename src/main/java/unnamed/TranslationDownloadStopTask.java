/*
 * Runnable that shows a short download-stopped toast and dismisses the progress dialog stored by
 * TranslationProgressShowTask.
 */
package unnamed;

import android.widget.Toast;

import com.gardenix.android.almasahef.ui.activities.TranslationActivity;

public final class TranslationDownloadStopTask implements Runnable {

    final TranslationActivity activity;

    public TranslationDownloadStopTask(TranslationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Toast.makeText(activity, "download stopped", Toast.LENGTH_SHORT).show();
        TranslationActivity.getProgressDialog(activity).dismiss();
    }
}
