/*
 * Runnable that, if the activity has a bottom bar, queues the owner's info box for hiding and then
 * animates the info boxes; without a bar it does nothing.
 */
package unnamed;

import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;

final class DelayedPageRefresh implements Runnable {
    final InfoBoxTimerTask owner;

    DelayedPageRefresh(InfoBoxTimerTask timerTask) {
        owner = timerTask;
    }

    @Override
    public final void run() {
        if (ReadingPageActivity.getBottomBar(owner.activity) != null) {
            ReadingPageActivity.getBottomBar(owner.activity).queueInfoBoxHide(owner.infoBox);
            ReadingPageActivity.getBottomBar(owner.activity).animateInfoBoxes();
        }
    }
}
