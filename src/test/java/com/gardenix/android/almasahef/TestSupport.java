package com.gardenix.android.almasahef;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.gardenix.android.almasahef.ui.activities.FirstRunActivity;
import com.gardenix.android.almasahef.ui.activities.MainActivity;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ShelvesFragment;

/** Shared steps of the tests: the app's own start, and waiting for its background work. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper (and waits a little for background threads) until the condition holds. */
    public static <T> T idleUntil(Callable<T> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** The intent of the next activity that the given one started, once it has. */
    public static Intent nextStarted(Activity activity) throws Exception {
        return idleUntil(() -> shadowOf(activity).getNextStartedActivity());
    }

    /** Starts the app as the launcher does (FirstRunActivity, copy of the database) and follows into MainActivity. */
    public static ActivityController<MainActivity> startApp() throws Exception {
        // Robolectric keeps the app's static fields from earlier tests, whose MainActivity still holds
        // the shelves fragment that ShelvesFragment.getInstance() would hand out again.
        ReflectionHelpers.setStaticField(ShelvesFragment.class, "instance", null);
        ShelvesFragment.isOpening = false;
        ActivityController<FirstRunActivity> first = Robolectric.buildActivity(FirstRunActivity.class).setup();
        Intent next = nextStarted(first.get());
        assertNotNull(next);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
