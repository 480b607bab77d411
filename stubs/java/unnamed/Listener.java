package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the crash-report kit handed to ActivityHelper.setup: it logs an uncaught
 * exception with the package name and passes it on to the previous handler.
 */
public final class Listener implements Thread.UncaughtExceptionHandler {
    private String packageName;
    private Thread.UncaughtExceptionHandler previous;

    void start(Context context, Thread.UncaughtExceptionHandler previousHandler) {
        this.packageName = context.getPackageName();
        this.previous = previousHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("ActivityHelper", "crash in " + packageName + " on thread " + thread.getName(), throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
