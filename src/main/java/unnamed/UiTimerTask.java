/*
 * Timer callback that moves to MainActivity's UI thread and runs a MainActivityStartRunnable
 * there, since timer tasks run on the timer's own background thread.
 */
package unnamed;

import com.gardenix.android.almasahef.ui.activities.MainActivity;

import java.util.TimerTask;

public final class UiTimerTask extends TimerTask {
    final MainActivity activity;

    public UiTimerTask(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.runOnUiThread(new MainActivityStartRunnable(this));
    }
}
