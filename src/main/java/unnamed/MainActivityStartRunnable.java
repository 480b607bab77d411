package unnamed;

import android.view.View;

import com.gardenix.android.almasahef.ui.activities.MainActivity;

/**
 * Runs once the splash is done: drops the splash page from the flipper, then reveals the top bar
 * and, on phones and 7-inch tablets, the navigation bar.
 */
final class MainActivityStartRunnable implements Runnable {
    final UiTimerTask host;

    MainActivityStartRunnable(UiTimerTask host) {
        this.host = host;
    }

    @Override
    public final void run() {
        // The flipper may be absent, and the first showNext moves off the splash so it can be
        // removed while not displayed.
        if (MainActivity.getFlipper(host.activity) != null) {
            MainActivity.getFlipper(host.activity).showNext();
            MainActivity.getFlipper(host.activity).removeView(MainActivity.getSplashContent(host.activity));
            // After removal the remaining children shift, so a second showNext is needed to land
            // on the intended page.
            MainActivity.getFlipper(host.activity).showNext();
        }
        MainActivity.getTopBarButtons(host.activity).setVisibility(View.VISIBLE);
        MainActivity.getTopBarButtons(host.activity).startAnimation(MainActivity.getSlideUpAnimation(host.activity));
        if (MainActivity.getDeviceType(host.activity).equals("phone") || MainActivity.getDeviceType(host.activity).equals("7tablet"))
            MainActivity.getNavigationBar(host.activity).show(true);
    }
}
