/*
 * Listens to the navigation bar's show animation. It flags a dialog as open while the animation
 * runs, then on phones clears the flag, marks the bar shown and makes it visible.
 */
package unnamed;

import android.view.animation.Animation;

import com.gardenix.android.almasahef.ui.activities.MainActivity;

public final class ShowBarAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    public ShowBarAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (MainActivity.getDeviceType(this.activity).equals("phone")) {
            MainActivity.setDialogOpen(this.activity, false);
            MainActivity.setBarHidden(this.activity, false);
            // show(false) makes the bar visible without starting another slide-up.
            MainActivity.getNavigationBar(this.activity).show(false);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // Set on every device type, while the end handler clears it only on phones.
        MainActivity.setDialogOpen(this.activity, true);
    }
}
