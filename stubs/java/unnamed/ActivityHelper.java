package unnamed;

import android.content.Context;

/**
 * Plain stand-in for the start call of a crash-report kit that no served package provides. The
 * activities call it in onCreate; it hands uncaught exceptions to the Listener (which logs them)
 * and then to the handler that was there before. Nothing is sent anywhere.
 */
public final class ActivityHelper {
    private static Listener listener;

    public static synchronized void setup(Context context, Listener kit) {
        if (listener == null) {
            listener = kit;
            kit.start(context.getApplicationContext(), Thread.getDefaultUncaughtExceptionHandler());
            Thread.setDefaultUncaughtExceptionHandler(kit);
        }
    }
}
