/*
 * Runnable that dismisses the activity's stored progress dialog, without clearing the stored
 * reference.
 */
package unnamed;

import com.gardenix.android.almasahef.ui.activities.TafseerActivity;

public final class TafseerProgressDismissTask implements Runnable {

    final TafseerActivity activity;

    public TafseerProgressDismissTask(TafseerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        TafseerActivity.getProgressDialog(activity).dismiss();
    }
}
