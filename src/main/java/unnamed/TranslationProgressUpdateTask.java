/*
 * Runnable that sets the stored progress dialog to a given value on its 0 to 100 scale. It does
 * not touch indeterminate mode.
 */
package unnamed;

import com.gardenix.android.almasahef.ui.activities.TranslationActivity;

public final class TranslationProgressUpdateTask implements Runnable {

    final TranslationActivity activity;
    final int progress;

    public TranslationProgressUpdateTask(TranslationActivity activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public final void run() {
        TranslationActivity.getProgressDialog(activity).setProgress(progress);
    }
}
