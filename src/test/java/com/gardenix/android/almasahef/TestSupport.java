package com.gardenix.android.almasahef;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.gardenix.android.almasahef.ui.activities.FirstRunActivity;
import com.gardenix.android.almasahef.ui.activities.MainActivity;
import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;
import com.gardenix.android.almasahef.utils.QuranPlayerService;

import java.util.concurrent.Callable;
import java.util.function.Predicate;

import unnamed.DatabaseHelper;
import unnamed.MushafFtpManager;
import unnamed.ReciterOperator;
import unnamed.ShelfItem;
import unnamed.RepeatPopup;
import unnamed.ShelvesFragment;
import unnamed.TafseerOperator;
import unnamed.TranslationOperator;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;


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

    /** The first view in the tree (depth first) that is wanted. */
    public static View find(View view, Predicate<View> wanted) {
        if (wanted.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The cover of the mushaf with this nickname in the tree. */
    public static View findCover(View view, String nickname) {
        return find(view, v -> v.getTag() instanceof ShelfItem && nickname.equals(((ShelfItem) v.getTag()).coverName));
    }

    /** The intent of the next activity that the given one started, once it has. */
    public static Intent nextStarted(Activity activity) throws Exception {
        return idleUntil(() -> shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Clears what the app keeps in static fields, as a new process has it: Robolectric runs the tests
     * of a class in one process, and an earlier test's singletons hold its activities and files.
     */
    private static void freshProcess() {
        for (Class<?> type : new Class<?>[]{ShelvesFragment.class, MushafFtpManager.class, ReciterOperator.class,
                TafseerOperator.class, TranslationOperator.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "copyTask", null);
        ShelvesFragment.isOpening = false;
        ReciterOperator.selectedReciter = null;
        ReadingPageActivity.currentPageData = null;
        QuranPlayerService.isRunning = false;
        TafseerOperator.tafseers.clear();
        TranslationOperator.books.clear();
        RepeatPopup.release();
    }

    /** Starts the app as the launcher does (FirstRunActivity, copy of the database) and follows into MainActivity. */
    public static ActivityController<MainActivity> startApp() throws Exception {
        freshProcess();
        ActivityController<FirstRunActivity> first = Robolectric.buildActivity(FirstRunActivity.class).setup();
        Intent next = nextStarted(first.get());
        assertNotNull(next);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
