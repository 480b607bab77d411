/*
 * Runs the first-run screen under Robolectric in three starts. On a first start it copies the
 * database to its full size, fills the progress bar and finishes, passing an ACTION_MAIN intent to
 * the main screen, which then lists three shelves. A copy that cannot write starts no screen. A
 * later start goes straight to MainActivity without rewriting the file, unless the file is shorter
 * than DatabaseHelper.databaseSize.
 */
package com.gardenix.android.almasahef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.gardenix.android.almasahef.ui.activities.FirstRunActivity;
import com.gardenix.android.almasahef.ui.activities.MainActivity;
import com.mowahedin.masahef.R;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import unnamed.CommonMethods;
import unnamed.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartCopiesThenShowsTheShelves() throws Exception {
        // setup() runs the whole create-start-resume cycle, so the copy is started before
        // nextStarted hands back the intent for the next screen.
        ActivityController<FirstRunActivity> first = Robolectric.buildActivity(FirstRunActivity.class).setup();
        Intent next = TestSupport.nextStarted(first.get());
        assertEquals(100, ((ProgressBar) first.get().findViewById(R.id.copy_data_progress)).getProgress());
        assertTrue(first.get().isFinishing());
        File db = new File(CommonMethods.getDatabaseDir(first.get()) + "masahef.sqlite");
        // A length equal to databaseSize is the test's only evidence that the copy ran to its end.
        assertEquals(DatabaseHelper.databaseSize, db.length());
        assertEquals(Intent.ACTION_MAIN, next.getAction());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        // The three rows are the shelves the copied database yields, read through MainScreenTest's
        // helper.
        assertEquals(List.of("02-AlKabeer", "18-Standard 19-Pocket 20-Warsh", "22-Qaloon"), MainScreenTest.rows(main));
    }

    @Test
    public void aCopyThatFailsDoesNotOpenTheShelves() throws Exception {
        // a file where the database folder goes, so the copy cannot write
        new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "databases").createNewFile();
        // The copy runs in a static AsyncTask, so the test waits on that task rather than on the
        // activity.
        ActivityController<FirstRunActivity> first = Robolectric.buildActivity(FirstRunActivity.class).setup();
        // copyTask is private, so it is read by reflection.
        AsyncTask<?, ?, ?> copy = ReflectionHelpers.getStaticField(DatabaseHelper.class, "copyTask");
        TestSupport.idleUntil(() -> copy.getStatus() == AsyncTask.Status.FINISHED);
        // Idling the main looper runs the task's completion on the main thread. Without it, the
        // check below could pass before the activity had a chance to start anything.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(first.get()).getNextStartedActivity());
    }

    @Test
    public void secondStartOpensMainWithoutCopyingAgainUnlessTheDatabaseIsShort() throws Exception {
        // startApp leaves a full-size database behind, which makes this a second start.
        ActivityController<MainActivity> main = TestSupport.startApp();
        File db = new File(CommonMethods.getDatabaseDir(main.get()) + "masahef.sqlite");
        // The modification time is set to a known value so that the later check can show the file
        // was not rewritten.
        db.setLastModified(1000000L);
        main.pause().stop().destroy();

        FirstRunActivity second = Robolectric.buildActivity(FirstRunActivity.class).setup().get();
        Intent next = shadowOf(second).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertTrue(second.isFinishing());
        assertEquals(1000000L, db.lastModified());
        MainActivity again = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        assertEquals(3, ((ListView) again.findViewById(R.id.book_shelves)).getAdapter().getCount());

        // a short database (an interrupted copy) is copied again
        try (RandomAccessFile file = new RandomAccessFile(db, "rw")) {
            // The file is cut to 4096 bytes, below the full size, so the next start treats it as
            // an interrupted copy.
            file.setLength(4096);
        }
        FirstRunActivity third = Robolectric.buildActivity(FirstRunActivity.class).setup().get();
        TestSupport.nextStarted(third);
        assertEquals(DatabaseHelper.databaseSize, db.length());
    }
}
