/*
 * Runnable that turns off indeterminate mode on the stored progress dialog and then sets its
 * progress on the 0 to 100 scale.
 */
package unnamed;

import com.gardenix.android.almasahef.ui.activities.TafseerActivity;

public final class TafseerProgressUpdateTask implements Runnable {

    final TafseerActivity activity;
    final int progress;

    public TafseerProgressUpdateTask(TafseerActivity activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public final void run() {
        TafseerActivity.getProgressDialog(activity).setIndeterminate(false);
        TafseerActivity.getProgressDialog(activity).setProgress(progress);
    }
}
