/*
 * Hides the top bar buttons with GONE once the animation it listens to ends; start and repeat do
 * nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.gardenix.android.almasahef.ui.activities.MainActivity;

public final class HideViewAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    public HideViewAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Skips the hide when the activity has no top bar buttons view.
        if (MainActivity.getTopBarButtons(this.activity) != null)
            MainActivity.getTopBarButtons(this.activity).setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }
}
