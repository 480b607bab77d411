/*
 * Runnable that dismisses the activity's stored progress dialog; the stored reference itself is
 * left unchanged.
 */
package unnamed;

import com.gardenix.android.almasahef.ui.activities.TranslationActivity;

public final class TranslationProgressDismissTask implements Runnable {

    final TranslationActivity activity;

    public TranslationProgressDismissTask(TranslationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        TranslationActivity.getProgressDialog(activity).dismiss();
    }
}
