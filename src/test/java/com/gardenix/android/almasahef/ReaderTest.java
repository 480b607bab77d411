/*
 * Robolectric tests of the reader, opened from the shelves on the image mushaf 18-Standard, whose
 * pages writePages draws, and on the text mushaf 02-AlKabeer. startApp and openFromShelf put each
 * controller they build at the head of the static opened list, and leaveScreens destroys those
 * screens after every test. Touch helpers build down, move and up events with explicit times and
 * send them straight to views. Checks poll with TestSupport.idleUntil until a page is loaded or
 * drawn. resultOf builds a screen the reader started, lets a callback act there, and hands that
 * screen's result back to the reader.
 */
package com.gardenix.android.almasahef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.gardenix.android.almasahef.ui.activities.AddNoteActivity;
import com.gardenix.android.almasahef.ui.activities.DownloadSoraActivity;
import com.gardenix.android.almasahef.ui.activities.MainActivity;
import com.gardenix.android.almasahef.ui.activities.NotesActivity;
import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;
import com.gardenix.android.almasahef.ui.activities.TafseerActivity;
import com.gardenix.android.almasahef.ui.activities.TranslationActivity;
import com.gardenix.android.almasahef.ui.views.CircleProgressView;
import com.gardenix.android.almasahef.ui.views.ImagePageController;
import com.gardenix.android.almasahef.utils.QuranPlayerService;
import com.mowahedin.masahef.R;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AyaQueryTask;
import unnamed.AyahHighlight;
import unnamed.CommonMethods;
import unnamed.CropTransformation;
import unnamed.PageFragment;
import unnamed.SelectionState;
import unnamed.TafseerFragment;
import unnamed.TextPageLoader;

/** The reader (ReadingPageActivity), opened from the shelves on the image mushaf 18-Standard and the text mushaf. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    /** Screens the test opened, the latest first. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();


    /** Leaves the screens a test opened, as the user does: the shelves open books again in the next test. */
    @After
    public void leaveScreens() {
        // Goes through the screens latest first. Screens a test has already destroyed itself are
        // skipped, so none is destroyed twice.
        for (ActivityController<?> screen : opened) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        // The list is static and would otherwise carry controllers into the next test.
        opened.clear();
    }

    /** Writes page images of 18-Standard (1456 x 2060, 15 dark lines) into the download dir, as a download leaves them. */
    static void writePages(int... pages) throws Exception {
        // Pages go in the 18-Standard folder under the download dir, named by page number, such as
        // 0001.jpg.
        File dir = new File(CommonMethods.getDownloadDir(RuntimeEnvironment.getApplication()), "18-Standard");
        dir.mkdirs();
        BufferedImage image = new BufferedImage(1456, 2060, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        // Pale background with 15 bars, each 1084 px wide from x 195 and 30 px tall. Bar 0 covers
        // y 211 to 241, and each later bar starts 107 px lower, so bar 14 starts at y 1709.
        graphics.setColor(new Color(0xFFF8E7));
        graphics.fillRect(0, 0, 1456, 2060);
        graphics.setColor(Color.DARK_GRAY);
        for (int line = 0; line < 15; line++) {
            graphics.fillRect(195, 211 + line * 107, 1084, 30);
        }
        // The same image is written under every page number given.
        for (int page : pages) {
            ImageIO.write(image, "jpg", new File(dir, String.format("%04d.jpg", page)));
        }
    }

    static ActivityController<MainActivity> startApp() throws Exception {
        ActivityController<MainActivity> main = TestSupport.startApp();
        // Put at the head so leaveScreens destroys later screens before earlier ones.
        opened.add(0, main);
        return main;
    }

    static ActivityController<ReadingPageActivity> openFromShelf(String nickname) throws Exception {
        // Starts a fresh app each time. Tests that reopen a book pass their own main.
        return openFromShelf(startApp(), nickname);
    }

    /** Taps the book of the given nickname on the shelves and opens the reader the shelves started. */
    static ActivityController<ReadingPageActivity> openFromShelf(ActivityController<MainActivity> main, String nickname)
            throws Exception {
        // Runs pending main-thread work so the shelves are filled before they are scanned.
        shadowOf(Looper.getMainLooper()).idle();
        ListView shelves = main.get().findViewById(R.id.book_shelves);
        View cover = null;
        // Stops at the last row. If no row has the cover, cover stays null.
        for (int row = 0; cover == null && row < shelves.getAdapter().getCount(); row++) {
            cover = TestSupport.findCover(shelves.getAdapter().getView(row, null, shelves), nickname);
        }
        cover.performClick();
        // Robolectric only records the started intent, so the reader is built here from that
        // intent.
        Intent intent = TestSupport.nextStarted(main.get());
        ActivityController<ReadingPageActivity> reader =
                Robolectric.buildActivity(ReadingPageActivity.class, intent).setup().visible();
        opened.add(0, reader);
        // Runs the work the reader posted while starting.
        shadowOf(Looper.getMainLooper()).idle();
        return reader;
    }

    static PageFragment currentPage(ReadingPageActivity activity) {
        ViewPager pager = activity.findViewById(R.id.mushaf_pager);
        // Null while the adapter has no fragment at the current position. Callers poll it.
        return (PageFragment) activity.pagerAdapter.fragmentsByPosition.get(pager.getCurrentItem());
    }

    /** The page shown once Glide has set its image. */
    static PageFragment shownImagePage(ReadingPageActivity activity) {
        // Null until Glide has set the page's drawable, so it works as an idleUntil condition.
        PageFragment fragment = currentPage(activity);
        return fragment != null && fragment.pageView instanceof ImagePageController
                && ((ImagePageController) fragment.pageView).getDrawable() != null ? fragment : null;
    }

    /** The shown image page, drawn once as the device does before the user can touch it. */
    static ImagePageController drawnImagePage(ReadingPageActivity activity) throws Exception {
        // Waits for the image, then draws the whole window once before returning the view.
        ImagePageController view = (ImagePageController) TestSupport.idleUntil(() -> shownImagePage(activity)).pageView;
        draw(activity);
        return view;
    }

    static TextView shownText(ReadingPageActivity activity) {
        // On the text mushaf, the page's loader holds the TextView. This returns null until that
        // text page exists.
        PageFragment page = currentPage(activity);
        return page != null && page.pageLoader instanceof TextPageLoader
                && ((TextPageLoader) page.pageLoader).textPage != null
                ? ((TextPageLoader) page.pageLoader).textPage.textView : null;
    }

    static int shownPageNumber(ReadingPageActivity activity) throws Exception {
        return TestSupport.idleUntil(() -> currentPage(activity)).getArguments().getInt("arg_page_number");
    }

    static void draw(Activity activity) {
        // The decor must already be laid out: Bitmap.createBitmap rejects a zero width or height.
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Runs a second of frames: the drawer slides as it is drawn. */
    static void settle(Activity activity) {
        // 20 frames of 50 ms make one second of looper time, with a draw after each frame.
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            draw(activity);
        }
    }

    static void touch(View view, int action, long downTime, long delay, float x, float y) {
        // The event time is downTime plus delay, so each event reports how long the finger has
        // been down.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + delay, action, x, y, 0));
    }

    static void tap(View view, float x, float y) {
        // The up comes 50 ms after the down. The 300 ms idle that follows lets tap handling posted
        // after the up run.
        long time = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, time, 0, x, y);
        touch(view, MotionEvent.ACTION_UP, time, 50, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Drags a finger across the view from x0 to x1 quickly, as a swipe. */
    static void swipe(View view, float x0, float x1) {
        long time = SystemClock.uptimeMillis();
        // Touches along the middle row. For example, swipe(pager, 50, 300) moves through x 100,
        // 150, 200, 250 and 300 at 10 to 50 ms, then lifts at 60 ms, fast enough to count as a
        // swipe.
        float y = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, time, 0, x0, y);
        for (int step = 1; step <= 5; step++) {
            touch(view, MotionEvent.ACTION_MOVE, time, step * 10, x0 + (x1 - x0) * step / 5, y);
        }
        touch(view, MotionEvent.ACTION_UP, time, 60, x1, y);
    }

    /** Holds a finger on the page for more than half a second, then moves it a little: the page's long press. */
    static void longPress(View view, float x, float y) throws Exception {
        long time = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, time, 0, x, y);
        // Waits 520 ms in real time as well as in event time, so the hold passes the long-press
        // threshold on either clock.
        Thread.sleep(520);
        // A 1 px move at 520 ms, followed by an up at 600 ms, completes the gesture.
        touch(view, MotionEvent.ACTION_MOVE, time, 520, x + 1, y);
        touch(view, MotionEvent.ACTION_UP, time, 600, x + 1, y);
        // Runs what the long press posted, such as showing the aya menu.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the image mushaf on page 1 and long-presses the middle of the page: aya 4 of Al-Fatihah. */
    static ReadingPageActivity longPressedAya() throws Exception {
        writePages(1, 2, 3);
        ReadingPageActivity activity = openFromShelf("18-Standard").get();
        ImagePageController view = drawnImagePage(activity);
        // The middle of page 1 falls on aya 1:4.
        longPress(view, view.getWidth() / 2f, view.getHeight() / 2f);
        return activity;
    }

    /** Clicks a button of the aya menu. */
    static void click(ReadingPageActivity activity, int id) {
        // Clicks inside the reader's aya menu popup, then runs the work the click posted.
        ReadingPageActivity.getAyaPopup(activity).getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int count(ReadingPageActivity activity, String sql) {
        // The query result is cast to int, which is enough for counts and stored colours.
        return (int) DatabaseUtils.longForQuery(activity.database, sql, null);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens the side menu, clicks one of its screens and returns what the reader started. */
    static ShadowActivity.IntentForResult startedFromMenu(ReadingPageActivity activity, int button, int requestCode) {
        // Opens the drawer through the reader's static drawerLayout. settle lets the slide finish
        // before a button is clicked.
        ReadingPageActivity.drawerLayout.openDrawer(GravityCompat.START);
        settle(activity);
        activity.findViewById(R.id.fragment_space).findViewById(button).performClick();
        settle(activity);
        // Choosing a screen from the menu closes the drawer.
        assertFalse(ReadingPageActivity.drawerLayout.isDrawerOpen(GravityCompat.START));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // The started screen is told mushaf 18, so this helper fits only 18-Standard.
        assertEquals(18, started.intent.getIntExtra("arg_mushaf_id", 0));
        return started;
    }

    /** Runs the screen the reader started for a result, lets the user act there, and hands its result back. */
    static void resultOf(ActivityController<ReadingPageActivity> reader, ShadowActivity.IntentForResult started,
            Class<? extends Activity> screen, Consumer<Activity> user) {
        // Builds the started screen without making it visible. The callback must finish it.
        Activity shown = Robolectric.buildActivity(screen, started.intent).setup().get();
        user.accept(shown);
        assertTrue(shown.isFinishing());
        // Pause, result, resume, as Android delivers a result to a covered screen.
        reader.pause();
        shadowOf(reader.get()).receiveResult(started.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        reader.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void imagePagesShowSwipeAndReopenAtLastPage() throws Exception {
        writePages(1, 2, 3);
        ActivityController<MainActivity> main = startApp();
        ActivityController<ReadingPageActivity> reader = openFromShelf(main, "18-Standard");
        ReadingPageActivity activity = reader.get();
        ViewPager pager = activity.findViewById(R.id.mushaf_pager);
        TestSupport.idleUntil(() -> shownImagePage(activity));
        // right to left: page 1 is the last pager item
        assertEquals(1, shownPageNumber(activity));
        // The pager's last item holds page 1.
        assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
        assertEquals("p. 1|Sura Al-Fatihah|Juz 1", text(activity, R.id.page_number) + "|"
                + text(activity, R.id.top_bar_sura_name) + "|" + text(activity, R.id.juz_number));
        // A swipe from left to right moves this right-to-left pager to page 2.
        swipe(pager, 50, 300);
        TestSupport.idleUntil(() -> shownImagePage(activity) != null && shownPageNumber(activity) == 2);
        assertEquals("p. 2|Sura Al-Baqarah", text(activity, R.id.page_number) + "|" + text(activity, R.id.top_bar_sura_name));
        // The page left open is saved as the mushaf's last read page.
        assertEquals(2, count(activity, "select ZLASTREADPAGE from ZMASAHEFINFO where Z_PK = 18"));

        // Back finishes the reader. It is destroyed before the same shelves open the book again.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        reader.pause().stop().destroy();
        ReadingPageActivity again = openFromShelf(main, "18-Standard").get();
        // the shelf heard where the reader left off
        assertEquals(2, again.getIntent().getIntExtra("arg_resume_page", 0));
        TestSupport.idleUntil(() -> shownImagePage(again));
        assertEquals(2, shownPageNumber(again));
    }

    /** A mushaf opened for the first time and left at once: the shelf hears the page shown, page 1. */
    @Test
    public void leavingAtOnceTellsTheShelfThePageShown() throws Exception {
        writePages(1, 2, 3);
        ActivityController<MainActivity> main = startApp();
        ActivityController<ReadingPageActivity> reader = openFromShelf(main, "18-Standard");
        TestSupport.idleUntil(() -> shownImagePage(reader.get()));
        reader.get().onBackPressed();
        reader.pause().stop().destroy();
        // Even with no swipe, page 1 is the page sent back to the shelf.
        assertEquals(1, openFromShelf(main, "18-Standard").get().getIntent().getIntExtra("arg_resume_page", 0));
    }

    @Test
    public void seekBarDragShowsTrackerAndJumps() throws Exception {
        ReadingPageActivity activity = openFromShelf("02-AlKabeer").get();
        SeekBar seekBar = activity.findViewById(R.id.mushaf_seekbar);
        long time = SystemClock.uptimeMillis();
        float y = seekBar.getHeight() / 2f;
        // The press starts 20 px in from the right edge, then drags three quarters of the way
        // across from the left.
        touch(seekBar, MotionEvent.ACTION_DOWN, time, 0, seekBar.getWidth() - 20, y);
        touch(seekBar, MotionEvent.ACTION_MOVE, time, 50, seekBar.getWidth() * 3 / 4f, y);
        // right to left: three quarters across from the left is a quarter of the way into the mushaf
        assertEquals(104, seekBar.getProgress());
        // The latest popup window is the page tracker shown during the drag.
        PopupWindow tracker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tracker.isShowing());
        assertEquals("Page 104|Juz 8", text(tracker.getContentView(), R.id.page_number) + "|"
                + text(tracker.getContentView(), R.id.juz_number));
        // Releasing hides the tracker and moves the reader to the page chosen.
        touch(seekBar, MotionEvent.ACTION_UP, time, 100, seekBar.getWidth() * 3 / 4f, y);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tracker.isShowing());
        assertEquals(104, shownPageNumber(activity));
        assertEquals("p. 104", text(activity, R.id.page_number));
    }

    @Test
    public void tapTogglesBarsAndOpensTheNoteOfItsIcon() throws Exception {
        ReadingPageActivity activity = notedPage();
        ImagePageController view = (ImagePageController) currentPage(activity).pageView;
        View topBar = activity.findViewById(R.id.top_bar);
        View pageInfoBar = activity.findViewById(R.id.bottom_bar);
        assertTrue(topBar.isShown() && pageInfoBar.isShown());
        // A tap near the page corner hides both bars, and a second tap shows them again.
        tap(view, 5, 5);
        assertFalse(topBar.isShown() || pageInfoBar.isShown());
        tap(view, 5, 5);
        assertTrue(topBar.isShown() && pageInfoBar.isShown());
        // the note icon sits where the noted aya ends
        float[] icon = noteIcon(view);
        // A tap on the icon starts the editor for aya 1:3, the aya the note was saved for.
        tap(view, icon[0], icon[1]);
        ShadowActivity.IntentForResult note = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddNoteActivity.class.getName(), note.intent.getComponent().getClassName());
        assertEquals(18001003, note.intent.getIntExtra("arg_aya_id", 0));
    }

    /** A point inside the note icon the page view last drew, or null. */
    static float[] noteIcon(ImagePageController view) {
        float[] icon = null;
        // Scans a 2 px grid. The point returned is 2 px right of and below the first hit, still on
        // the icon for any icon more than 2 px wide.
        for (int y = 0; icon == null && y < view.getHeight(); y += 2) {
            for (int x = 0; icon == null && x < view.getWidth(); x += 2) {
                icon = view.hitTest(x, y) != null ? new float[] {x + 2, y + 2} : null;
            }
        }
        return icon;
    }

    /** Opens the image mushaf on page 1, where aya 3 has a note, and draws the page. */
    static ReadingPageActivity notedPage() throws Exception {
        writePages(1, 2, 3);
        ActivityController<MainActivity> main = startApp();
        // The note is saved before the reader opens, so page 1's data already include it.
        CommonMethods.saveNote(main.get(), 18001003, "a note");
        ReadingPageActivity activity = openFromShelf(main, "18-Standard").get();
        drawnImagePage(activity);
        return activity;
    }

    @Test
    public void pageViewTakenOffAndPutBackDrawsTheNoteOfItsPageAgain() throws Exception {
        ReadingPageActivity activity = notedPage();
        ImagePageController view = (ImagePageController) currentPage(activity).pageView;
        ViewGroup parent = (ViewGroup) view.getParent();
        // Removing and adding the view, then giving it the page data again, must still lead to the
        // note icon being drawn.
        parent.removeView(view);
        parent.addView(view);
        view.setPageData(currentPage(activity).pageData);
        draw(activity);
        assertNotNull(noteIcon(view));
    }

    @Test
    public void pageViewBuiltWithAStyleDrawsItsCropAndNote() throws Exception {
        ReadingPageActivity activity = notedPage();
        // Built with null attributes and style 0, outside any layout. The crop covers the whole
        // 1456 x 2060 page.
        ImagePageController view = new ImagePageController(activity, null, 0);
        view.setCropRect(new RectF(0, 0, 1456, 2060));
        view.setPageData(currentPage(activity).pageData);
        // Laid out by hand to 480 x 680, since no parent lays it out.
        view.layout(0, 0, 480, 680);
        view.draw(new Canvas(Bitmap.createBitmap(480, 680, Bitmap.Config.ARGB_8888)));
        assertNotNull(noteIcon(view));
    }

    /** The pager may take a page's view down and build it again while the page stays: taps still reach the reader. */
    @Test
    public void pageViewBuiltAgainStillTakesTaps() throws Exception {
        writePages(1, 2, 3);
        ReadingPageActivity activity = openFromShelf("18-Standard").get();
        PageFragment page = TestSupport.idleUntil(() -> shownImagePage(activity));
        // Detaching and attaching the fragment throws away its view and builds it again. commitNow
        // runs each step at once.
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        // The corner tap on the rebuilt view must still hide the top bar.
        tap(drawnImagePage(activity), 5, 5);
        assertFalse(activity.findViewById(R.id.top_bar).isShown());
    }

    /** Page data asked for from another screen than the reader (here the shelves) comes back without a crash. */
    @Test
    public void ayaQueryFromAnotherScreenEnds() throws Exception {
        // Asks for mushaf 18, page 1 from the shelves screen. The empty callback ignores the data.
        AyaQueryTask task = new AyaQueryTask(startApp().get(), (mushafId, page, data) -> { });
        task.execute(new Integer[] {18, 1});
        TestSupport.idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** Page 1 of 18-Standard as the reader loads it through Glide, here for a 200 px square, cropped to rect. */
    static Bitmap cropped(Activity activity, RectF rect) throws Exception {
        // Page 1's file path is used both to load the image and to build the transformation.
        String path = CommonMethods.getSuraFilePath(activity, "18-Standard", 1);
        Bitmap[] result = new Bitmap[1];
        // A 200 x 200 target requests a 200 px square. The one-slot array lets the anonymous
        // target pass the bitmap out.
        Glide.with(activity).load(path).asBitmap().transform(new CropTransformation(activity, path, rect, 0, -1))
                .into(new SimpleTarget<Bitmap>(200, 200) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        result[0] = bitmap;
                    }
                });
        // Polls until Glide has delivered the bitmap.
        return TestSupport.idleUntil(() -> result[0]);
    }

    /** Two crops of one size from one page, its blank top and its first line, each show their own region. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cropsOfOneSizeShowTheirOwnRegion() throws Exception {
        writePages(1);
        Activity activity = startApp().get();
        // NATIVE graphics mode gives real pixel values. The first crop lies above bar 0 (y 0 to
        // 200), so its pixel is light. The second crop starts at y 211, where bar 0 begins, so row
        // 2 falls on the dark bar.
        assertTrue(android.graphics.Color.red(cropped(activity, new RectF(200, 0, 400, 200)).getPixel(20, 2)) > 200);
        assertTrue(android.graphics.Color.red(cropped(activity, new RectF(200, 211, 400, 411)).getPixel(20, 2)) < 128);
    }

    @Test
    public void cropOfNoSizeCoversTheWholeLoadedPage() throws Exception {
        writePages(1);
        // An empty rect still gives a bitmap of at least the requested 200 px square. The
        // assertion message reports the actual size.
        Bitmap page = cropped(startApp().get(), new RectF());
        assertTrue(page.getWidth() + " x " + page.getHeight(), page.getWidth() >= 200 && page.getHeight() >= 200);
    }

    /** The download circle built in code draws its disc in its default colour. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void progressCircleBuiltInCodeDrawsItsDisc() throws Exception {
        CircleProgressView circle = new CircleProgressView(startApp().get());
        circle.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        circle.draw(new Canvas(bitmap));
        // Pixel (100, 2) lies just inside the top of the disc, centred across the 200 px view.
        assertEquals(0xFFD63245, bitmap.getPixel(100, 2));
    }

    @Test
    public void longPressSelectsAyaAndItsMenuSharesCopiesAndOpensScreens() throws Exception {
        ReadingPageActivity activity = longPressedAya();
        AyahHighlight aya = activity.highlightController.selectedAya;
        // 18001004 is aya 1:4. Its page index is 3, because page 1 begins with aya 1.
        assertEquals(18001004, aya.ayaId);
        assertEquals(SelectionState.SELECTED, activity.highlightController.state);
        assertEquals(3, activity.highlightController.ayaNumber);
        assertTrue(ReadingPageActivity.getAyaPopup(activity).isShowing());
        ShadowActivity shadow = shadowOf(activity);

        // Copy puts text beginning with the aya's text on the clipboard and closes the menu.
        click(activity, R.id.btn_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith(aya.ayahText));
        assertFalse(ReadingPageActivity.getAyaPopup(activity).isShowing());
        click(activity, R.id.btn_share);
        // Share starts a chooser, whose EXTRA_INTENT carries the share intent with the sura name
        // in its text.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Al-Fatihah"));

        click(activity, R.id.btn_note);
        assertEquals(AddNoteActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
        click(activity, R.id.btn_tafseer);
        ShadowActivity.IntentForResult tafseer = shadow.getNextStartedActivityForResult();
        assertEquals(TafseerActivity.class.getName(), tafseer.intent.getComponent().getClassName());
        // Tafseer is started with request code 5001 and the aya's number and sura.
        assertEquals(5001, tafseer.requestCode);
        assertEquals(4, tafseer.intent.getIntExtra("arg_aya_number", 0));
        assertEquals(1, tafseer.intent.getIntExtra("arg_sura_number", 0));
        click(activity, R.id.btn_translate);
        assertEquals(TranslationActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());

        // no recitation downloaded: the reciter dialog opens; with the sura's audio the player starts at the aya
        click(activity, R.id.btn_recite);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("Reciter dialog"));
        // An empty file in this folder is enough for the second recite press to start the player,
        // which receives the folder name.
        File audio = new File(CommonMethods.getDownloadDir(activity), "audio/test_reciter/001.mp3");
        audio.getParentFile().mkdirs();
        audio.createNewFile();
        click(activity, R.id.btn_recite);
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(QuranPlayerService.class.getName(), player.getComponent().getClassName());
        assertEquals(4, player.getIntExtra("arg_aya_number", 0));
        assertEquals("test_reciter", player.getStringExtra("arg_folder_name"));
    }

    @Test
    public void ayaMenuBookmarksAndHighlightsInEachColour() throws Exception {
        ReadingPageActivity activity = longPressedAya();
        Button bookmark = ReadingPageActivity.getAyaPopup(activity).getContentView().findViewById(R.id.btn_bookmark_aya);
        click(activity, R.id.btn_bookmark_aya);
        // Bookmarking stores the aya id in Z_OPT, and the menu button then offers removal.
        assertEquals(1, count(activity, "select count(*) from ZPAGES_BOOKMARK where Z_OPT = 18001004 and Z_ENT = 3"));
        assertEquals(activity.getString(R.string.text_remove_bookmark), bookmark.getText().toString());
        // A second press removes the bookmark and clears the selection.
        click(activity, R.id.btn_bookmark_aya);
        assertEquals(0, count(activity, "select count(*) from ZPAGES_BOOKMARK"));
        assertNull(activity.highlightController.selectedAya);

        ImagePageController view = (ImagePageController) currentPage(activity).pageView;
        // The selection was cleared, so the aya is long-pressed again before colouring.
        longPress(view, view.getWidth() / 2f, view.getHeight() / 2f);
        click(activity, R.id.btn_colorize);
        // Colorize flips the tools to the colour panel.
        ViewFlipper tools = ReadingPageActivity.getToolsFlipper(activity);
        assertEquals(R.id.service_colors, tools.getCurrentView().getId());
        int[] colours = {R.id.btn_color_pink, R.id.btn_color_blue, R.id.btn_color_green, R.id.btn_color_yellow,
                R.id.btn_color_cyan, R.id.btn_color_violet, R.id.btn_color_red};
        int[] swatches = {R.drawable.ic_highlight_color_pink, R.drawable.ic_highlight_color_blue,
                R.drawable.ic_highlight_color_green, R.drawable.ic_highlight_color_yellow,
                R.drawable.ic_highlight_color_cyan, R.drawable.ic_highlight_color_violet, R.drawable.ic_highlight_color_red};
        // Each colour stores the centre pixel of its swatch drawable as ZCOLOR, and leaves the
        // selection in DONE.
        for (int i = 0; i < colours.length; i++) {
            click(activity, colours[i]);
            Bitmap swatch = BitmapFactory.decodeResource(activity.getResources(), swatches[i]);
            assertEquals(swatch.getPixel(swatch.getWidth() / 2, swatch.getHeight() / 2),
                    count(activity, "select ZCOLOR from ZAYAT_HIGHLIGHTS where ZAYA = 18001004"));
            assertEquals(SelectionState.DONE, activity.highlightController.state);
        }
        // Return flips the tools back to the first panel.
        click(activity, R.id.btn_return);
        assertEquals(0, tools.getDisplayedChild());
        click(activity, R.id.btn_colorize);
        // The no-colour choice deletes the highlight and closes the menu.
        click(activity, R.id.btn_color_no);
        assertEquals(0, count(activity, "select count(*) from ZAYAT_HIGHLIGHTS"));
        assertFalse(ReadingPageActivity.getAyaPopup(activity).isShowing());
    }

    @Test
    public void pageBookmarkToggles() throws Exception {
        ReadingPageActivity activity = openFromShelf("02-AlKabeer").get();
        View button = activity.findViewById(R.id.btn_bookmark_page);
        button.performClick();
        // A page bookmark stores 0 in Z_OPT, where an aya bookmark stores the aya id.
        assertEquals(1, count(activity, "select count(*) from ZPAGES_BOOKMARK where ZPAGE = 2001 and Z_OPT = 0"));
        button.performClick();
        assertEquals(0, count(activity, "select count(*) from ZPAGES_BOOKMARK"));
    }

    @Test
    public void textMushafShowsAyaTextWithItsSizeColourAndFrameSaved() throws Exception {
        ActivityController<ReadingPageActivity> reader = openFromShelf("02-AlKabeer");
        ReadingPageActivity activity = reader.get();
        TextView text = TestSupport.idleUntil(() -> shownText(activity));
        String page = text.getText().toString();
        assertTrue(page.contains("(7)"));
        // Text pages start at size 20.
        assertEquals(20f, text.getTextSize(), 0.1f);
        // long-press the text of the page's last aya, between the marks (6) and (7)
        int from = page.indexOf("(6)") + 4;
        int to = page.indexOf("(7)") - 1;
        int[] point = null;
        // Scans a 2 px grid for a point whose character offset falls strictly inside that range.
        for (int y = 0; point == null && y < text.getHeight(); y += 2) {
            for (int x = 0; point == null && x < text.getWidth(); x += 2) {
                int offset = text.getOffsetForPosition(x, y);
                point = offset > from && offset < to ? new int[] {x, y} : null;
            }
        }
        longPress(text, point[0], point[1]);
        // The menu is for aya 7. Back then closes it before the text options are opened.
        assertEquals(7, activity.highlightController.selectedAya.ayaNumber);
        assertTrue(ReadingPageActivity.getAyaPopup(activity).isShowing());
        activity.onBackPressed();

        activity.findViewById(R.id.btn_text_size).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View options = popup.getContentView();
        // The choices take effect before OK: one step up gives 25, and the black background shows
        // text in the text_white colour.
        options.findViewById(R.id.btn_increasTextSize).performClick();
        options.findViewById(R.id.btn_color_black).performClick();
        options.findViewById(R.id.chk_showFrame).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25f, shownText(activity).getTextSize(), 0.1f);
        assertEquals(activity.getColor(R.color.text_white), shownText(activity).getCurrentTextColor());
        // OK saves size step 1, the BLACK background and the frame flag.
        options.findViewById(R.id.btn_ok).performClick();
        assertFalse(popup.isShowing());
        SharedPreferences prefs = activity.getSharedPreferences("masahefPrefs", 0);
        assertEquals(1, prefs.getInt("pref_key_text_size_int", 0));
        assertEquals("BLACK", prefs.getString("pref_key_background_color", null));
        assertTrue(prefs.getBoolean("pref_key_frame_visible", false));

        // cancel puts back what was saved
        activity.findViewById(R.id.btn_text_size).performClick();
        options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Cancel drops the unsaved step: the size stays 25 and the saved step stays 1.
        options.findViewById(R.id.btn_increasTextSize).performClick();
        options.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25f, shownText(activity).getTextSize(), 0.1f);
        assertEquals(1, prefs.getInt("pref_key_text_size_int", 0));

        // turning the device with the aya menu open builds the reader again
        longPress(shownText(activity), point[0], point[1]);
        assertTrue(ReadingPageActivity.getAyaPopup(activity).isShowing());
        reader.recreate();
        assertEquals(25f, TestSupport.idleUntil(() -> shownText(reader.get())).getTextSize(), 0.1f);
    }

    @Test
    public void backClosesTheAyaMenuAndSelectionBeforeLeaving() throws Exception {
        ReadingPageActivity activity = longPressedAya();
        // The first back only closes the menu and the selection. The second back leaves.
        activity.onBackPressed();
        assertFalse(ReadingPageActivity.getAyaPopup(activity).isShowing());
        assertEquals(SelectionState.IDLE, activity.highlightController.state);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "sw720dp")
    public void backClosesTheTabletPanelFirst() throws Exception {
        ReadingPageActivity activity = longPressedAya();
        click(activity, R.id.btn_tafseer);
        View panel = activity.findViewById(R.id.fragmentContainer);
        assertTrue(panel.isShown());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof TafseerFragment);
        activity.onBackPressed();
        assertFalse(panel.isShown());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deletingASuraFromTheMenuRebuildsThePages() throws Exception {
        writePages(1, 2, 3);
        ActivityController<ReadingPageActivity> reader = openFromShelf("18-Standard");
        ReadingPageActivity activity = reader.get();
        TestSupport.idleUntil(() -> shownImagePage(activity));
        // pages 1 to 3 and one white page for the rest of the mushaf
        assertEquals(4, activity.pagerAdapter.getCount());
        // The download screen is started with request code 5030. It selects the second sura and
        // uses its second option, which deletes page 2's file.
        resultOf(reader, startedFromMenu(activity, R.id.btn_download_mushaf, 5030), DownloadSoraActivity.class, download -> {
            ListView suras = download.findViewById(R.id.sorua_listview);
            suras.performItemClick(suras.getAdapter().getView(1, null, suras), 1, 1);
            download.findViewById(R.id.btn_option2).performClick();
        });
        assertFalse(new File(CommonMethods.getDownloadDir(activity), "18-Standard/0002.jpg").exists());
        // page 1 and one white page for the rest, shown at the first deleted page
        assertEquals(2, activity.pagerAdapter.getCount());
        // The reader then shows a gap page at page 2, the first deleted page.
        assertTrue(currentPage(activity).getArguments().getBoolean("arg_gap_page"));
        assertEquals(2, shownPageNumber(activity));
    }

    /** Opens the side menu of the text mushaf and types the text into its search box. */
    static View searchInMenu(ReadingPageActivity activity, String text) throws Exception {
        // Waits for the text page, so the drawer opens over a loaded reader.
        TestSupport.idleUntil(() -> shownText(activity));
        ReadingPageActivity.drawerLayout.openDrawer(GravityCompat.START);
        settle(activity);
        View menu = activity.findViewById(R.id.fragment_space);
        ((EditText) menu.findViewById(R.id.search_box)).setText(text);
        return menu;
    }

    @Test
    public void searchResultOfASuraBeginningMidPageSelectsThatAya() throws Exception {
        ReadingPageActivity activity = openFromShelf("02-AlKabeer").get();
        // aya 1 of sura 5 goes to the foot of page 47, under the last 11 ayat of sura 4
        activity.database.execSQL("update ZAYAT_MASAHEF set ZCRD_Y = 1833, ZPAGE = (select Z_PK from ZPAGES_INFO"
                + " where ZMOSHAF = 2 and ZPAGEREALNUMBER = 47) where ZMOSHAF = 2 and ZAYA = (select ZAYATINFO.Z_PK"
                + " from ZAYATINFO, ZSURAS on ZSURAS.Z_PK = ZSURA where ZNUMBER = 5 and ZAYA_NUMBER = 1)");
        ListView results = searchInMenu(activity, "آية 1 من سورة 5").findViewById(R.id.search_results);
        // The query gives 11 results.
        TestSupport.idleUntil(() -> results.getAdapter().getCount() == 11);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        settle(activity);
        // Zero-based, the 11 ayat of sura 4 above it take indices 0 to 10, so aya 5:1 is at index
        // 11.
        assertEquals(11, activity.highlightController.ayaNumber);
    }

    @Test
    public void searchResultRowsBindAfterTheQueryOutgrowsTheirAya() throws Exception {
        View menu = searchInMenu(openFromShelf("02-AlKabeer").get(), "آية 5 من سورة 2");
        ListView results = menu.findViewById(R.id.search_results);
        TestSupport.idleUntil(() -> results.getAdapter().getCount() == 11);
        // one more letter, before the next search has run: aya 5 of sura 2 no longer holds the query
        ((EditText) menu.findViewById(R.id.search_box)).append("0");
        // The first row still shows its own aya text after the longer query no longer matches it.
        assertEquals("آية 5 من سورة 2", text(results.getAdapter().getView(0, null, results), R.id.aya_text));
    }

    @Test
    public void deletingDownToTwoLettersStopsTheRunningSearch() throws Exception {
        View menu = searchInMenu(openFromShelf("02-AlKabeer").get(), "آية 5 من سورة 2");
        // 900 ms is past the 800 ms delay, so the search has begun.
        Thread.sleep(900);
        shadowOf(Looper.getMainLooper()).idle();
        // the search has started
        ((EditText) menu.findViewById(R.id.search_box)).setText("آي");
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) menu.findViewById(R.id.search_results)).getAdapter().getCount());
        assertEquals("", text(menu, R.id.txt_total));
        assertEquals(View.GONE, menu.findViewById(R.id.search_progress_waiting).getVisibility());
    }

    @Test
    public void sideMenuOpensSearchesJumpsAndTogglesTheFavourite() throws Exception {
        writePages(1, 2, 3);
        ActivityController<MainActivity> main = startApp();
        ReadingPageActivity activity = openFromShelf(main, "18-Standard").get();
        TestSupport.idleUntil(() -> shownImagePage(activity));
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The menu button opens the drawer and closes it again.
        activity.findViewById(R.id.btn_menu).performClick();
        settle(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.findViewById(R.id.btn_menu).performClick();
        settle(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        View menu = activity.findViewById(R.id.fragment_space);
        EditText search = menu.findViewById(R.id.search_box);
        ListView results = menu.findViewById(R.id.search_results);
        drawer.openDrawer(GravityCompat.START);
        settle(activity);
        // Two letters give no results, even after the delay.
        search.setText("آي");
        Thread.sleep(900);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, results.getAdapter().getCount());
        // aya 5 of suras 2 and 20 to 29: the search runs 800 ms after the last letter
        search.setText("آية 5 من سورة 2");
        TestSupport.idleUntil(() -> results.getAdapter().getCount() == 11);
        assertTrue(text(menu, R.id.txt_total).contains("11"));
        // A tapped result closes the drawer, empties the box and moves to page 2, where aya 2:5 is
        // at index 4 and selected.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        settle(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("", search.getText().toString());
        TestSupport.idleUntil(() -> shownImagePage(activity) != null && shownPageNumber(activity) == 2);
        assertEquals(4, activity.highlightController.ayaNumber);
        assertEquals(SelectionState.SELECTED, activity.highlightController.state);
        assertEquals(NotesActivity.class.getName(),
                startedFromMenu(activity, R.id.btn_notes, 100).intent.getComponent().getClassName());

        // The favourite button sets ZISFAV on mushaf 18 and changes its label to the remove text.
        menu.findViewById(R.id.btn_fav).performClick();
        assertEquals(1, count(activity, "select ZISFAV from ZMASAHEFINFO where Z_PK = 18"));
        assertEquals(activity.getString(R.string.remove_mushaf_favourite), text(menu, R.id.btn_fav));
        // Home finishes the reader. The shelves' favourites tab then lists the book.
        menu.findViewById(R.id.btn_home).performClick();
        assertTrue(activity.isFinishing());
        main.get().findViewById(R.id.btn_favourite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView favourites = MainActivity.getCurrentFragment(main.get()).getView().findViewById(R.id.book_shelves);
        assertNotNull(TestSupport.findCover(favourites.getAdapter().getView(1, null, favourites), "18-Standard"));
    }
}
