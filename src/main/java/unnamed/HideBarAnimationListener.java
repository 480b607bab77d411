/*
 * Listens to the navigation bar's hide animation. It flags a dialog as open while the animation
 * runs, then on phones clears that flag, marks the bar hidden and makes the bar's view invisible.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.gardenix.android.almasahef.ui.activities.MainActivity;

public final class HideBarAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    public HideBarAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // On other device types the end of the animation changes nothing, so the flag set at the
        // start stays true.
        if (MainActivity.getDeviceType(this.activity).equals("phone")) {
            MainActivity.setDialogOpen(this.activity, false);
            MainActivity.setBarHidden(this.activity, true);
            MainActivity.getNavigationBar(this.activity).view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // The flag is set on every device type, before any check of the device.
        MainActivity.setDialogOpen(this.activity, true);
    }
}
