/*
 * Robolectric tests drive the main screen through its splash, shelves, filter tabs, riwaya and
 * language dialogs, about page, delete mode and the reading screen, then check views, preferences,
 * the info table and the intents that actions start. The helpers build a known state.
 * shelvesAfterDownloading starts the app once, leaves a page file and a downloaded flag for each
 * nickname, destroys that activity, and starts the app again. rows() reads the shelf adapter into
 * one string of cover names per row, and most assertions compare against that. Tests idle the main
 * looper after clicks so that posted work and animations finish before anything is checked.
 */
package com.gardenix.android.almasahef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.gardenix.android.almasahef.ui.activities.MainActivity;
import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;
import com.mowahedin.masahef.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.CommonMethods;
import unnamed.DatabaseHelper;
import unnamed.MasahefInfoTable;
import unnamed.ResultList;
import unnamed.ShelfItem;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /** The shelves shown, one string of nicknames per row. */
    static List<String> rows(MainActivity main) {
        // Idling first lets adapter changes posted by a click reach the list before it is read;
        // otherwise a filter tap could be checked against the previous rows.
        shadowOf(Looper.getMainLooper()).idle();
        ListView shelves = main.findViewById(R.id.book_shelves);
        List<String> rows = new ArrayList<>();
        // Each adapter item is one shelf row, a ResultList of ShelfItems. Cover names are joined
        // with spaces, so a full row reads "18-Standard 19-Pocket 20-Warsh", while row 0 holds
        // only the main mushaf.
        for (int i = 0; i < shelves.getAdapter().getCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (Object item : ((ResultList) shelves.getAdapter().getItem(i)).items) {
                row.append(((ShelfItem) item).coverName).append(' ');
            }
            // trim drops the space appended after the last name in the row.
            rows.add(row.toString().trim());
        }
        return rows;
    }

    /**
     * The app started once, a mushaf downloaded (its folder with a page image, and its flag, as the
     * download task leaves them), then the app started again with the shelves shown.
     */
    private static MainActivity shelvesAfterDownloading(String... nicknames) throws Exception {
        // This first start must be live while files are written, because getDownloadDir and
        // openDatabase are called on its activity.
        ActivityController<MainActivity> leftEarlier = TestSupport.startApp();
        MainActivity earlier = leftEarlier.get();
        for (String nickname : nicknames) {
            // The nickname is appended to the download directory string as it is; no separator is
            // added here.
            File folder = new File(CommonMethods.getDownloadDir(earlier) + nickname);
            folder.mkdirs();
            // An empty 0001.jpg is enough to give the folder a page file, alongside the table flag
            // set next.
            new File(folder, "0001.jpg").createNewFile();
            MasahefInfoTable.setDownloaded(DatabaseHelper.openDatabase(earlier), nickname, true);
        }
        // The earlier activity goes through pause, stop and destroy before the second start, so
        // only one MainActivity is live when the shelves are built from the changed folder and
        // table.
        leftEarlier.pause().stop().destroy();
        return shelves();
    }

    /** The book cover in the given shelf row and slot (row 0 holds the main mushaf alone). */
    private static View cover(MainActivity main, int row, int slot) {
        ListView shelves = main.findViewById(R.id.book_shelves);
        // Rows after 0 hold up to three covers, book_1 to book_3, picked by slot; for row 0 the
        // slot is ignored.
        int[] covers = {R.id.book_1, R.id.book_2, R.id.book_3};
        // getChildAt takes an index among the rows now on screen, so row matches the adapter
        // position only while the list sits at its top.
        return shelves.getChildAt(row).findViewById(row == 0 ? R.id.main_book_cover : covers[slot]);
    }

    /** Taps the splash away, unless its 3.2 s have passed already. */
    private static void tapSplash(MainActivity main) {
        View splash = main.findViewById(R.id.splash_content);
        // A null here means the splash is already out of the hierarchy, as it is after a tap (see
        // splashLeavesAfterItsTimeOrOnATap), so no click is made.
        if (splash != null) {
            splash.performClick();
        }
        // The one-second idle runs whether or not a tap was made, so callers always see the swap
        // animations at their end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The app started and its splash tapped away: the shelves are shown. */
    private static MainActivity shelves() throws Exception {
        MainActivity main = TestSupport.startApp().get();
        tapSplash(main);
        return main;
    }

    @Test
    public void splashLeavesAfterItsTimeOrOnATap() throws Exception {
        MainActivity waited = TestSupport.startApp().get();
        ViewFlipper waitedFlipper = waited.findViewById(R.id.splash_flipper);
        // The first start gets no tap, so the flipper reaches the fragment container only through
        // the splash's own timer.
        TestSupport.idleUntil(() -> waitedFlipper.getCurrentView().getId() == R.id.fragment_container);
        // Two children remain once the splash has left; aboutPageAndBack shows that index 1 is the
        // about page.
        assertEquals(2, waitedFlipper.getChildCount());
        assertEquals(View.VISIBLE, waited.findViewById(R.id.top_bar_buttons).getVisibility());
        assertEquals(View.VISIBLE, waited.findViewById(R.id.bottom_bar).getVisibility());

        // A second start is checked before any time passes, so the splash is still current and the
        // tap path can be tried.
        MainActivity main = TestSupport.startApp().get();
        ViewFlipper flipper = main.findViewById(R.id.splash_flipper);
        View splash = main.findViewById(R.id.splash_content);
        assertEquals(splash, flipper.getCurrentView());
        splash.performClick();
        // A null parent shows that the tap removed the splash from the flipper, rather than only
        // flipping past it.
        assertNull(splash.getParent());
        assertEquals(R.id.fragment_container, flipper.getCurrentView().getId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.top_bar_buttons).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_bar).getVisibility());
    }

    @Test
    public void shelvesShowCoversAndDownloadedState() throws Exception {
        MainActivity main = shelvesAfterDownloading("18-Standard");
        // With only 18-Standard downloaded and no filter, row 0 is the main mushaf, the next row
        // is full with three covers, and 22-Qaloon starts a third row.
        assertEquals(List.of("02-AlKabeer", "18-Standard 19-Pocket 20-Warsh", "22-Qaloon"), rows(main));
        ListView shelves = main.findViewById(R.id.book_shelves);
        ShelfItem standard = (ShelfItem) ((ResultList) shelves.getAdapter().getItem(1)).items.get(0);
        ShelfItem pocket = (ShelfItem) ((ResultList) shelves.getAdapter().getItem(1)).items.get(1);
        // isDownloaded follows the table flag, which was set for 18-Standard alone.
        assertTrue(standard.isDownloaded);
        assertFalse(pocket.isDownloaded);
        // covers: a downloaded mushaf has no download badge over its cover
        assertEquals(1, ((LayerDrawable) ((ImageView) cover(main, 1, 0)).getDrawable()).getNumberOfLayers());
        assertEquals(2, ((LayerDrawable) ((ImageView) cover(main, 1, 1)).getDrawable()).getNumberOfLayers());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_delete).getVisibility());
    }

    @Test
    public void filterTabsShowTheirShelves() throws Exception {
        MainActivity main = shelvesAfterDownloading("18-Standard");
        // Each tab replaces the rows, and row 0 keeps the main mushaf under every tab.
        main.findViewById(R.id.btn_downloaded).performClick();
        assertEquals(List.of("02-AlKabeer", "18-Standard"), rows(main));
        main.findViewById(R.id.btn_favourite).performClick();
        // This test marks nothing as favourite, so 19-Pocket under this tab comes from the data
        // the app starts with.
        assertEquals(List.of("02-AlKabeer", "19-Pocket"), rows(main));
        main.findViewById(R.id.btn_translated).performClick();
        assertEquals(List.of("02-AlKabeer", "18-Standard"), rows(main));
        main.findViewById(R.id.btn_all).performClick();
        assertEquals(List.of("02-AlKabeer", "18-Standard 19-Pocket 20-Warsh", "22-Qaloon"), rows(main));
    }

    @Test
    public void riwayaDialogFiltersTheShelvesAndAllShowsAll() throws Exception {
        MainActivity main = shelves();
        main.findViewById(R.id.btn_rewayat).performClick();
        // The idle lets the dialog's fragment transaction run, so findFragmentByTag finds it and
        // getView is not null.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("rewayat filter");
        dialog.getView().findViewById(R.id.choice_rewayat_warsh).performClick();
        // Choosing Warsh leaves only the main mushaf and 20-Warsh, and stores WARSH under
        // key_rewaya_filter in masahefPrefs.
        assertEquals(List.of("02-AlKabeer", "20-Warsh"), rows(main));
        SharedPreferences prefs = main.getSharedPreferences("masahefPrefs", Context.MODE_PRIVATE);
        assertEquals("WARSH", prefs.getString("key_rewaya_filter", null));

        main.findViewById(R.id.btn_rewayat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("rewayat filter");
        // Reopened, the dialog marks Warsh as selected, matching the choice saved a moment before.
        assertTrue(dialog.getView().findViewById(R.id.radioButton_warsh).isSelected());
        // Show All removes the riwaya filter, and the full rows come back.
        dialog.getView().findViewById(R.id.choice_rewayat_ShowAll).performClick();
        assertEquals(List.of("02-AlKabeer", "18-Standard 19-Pocket 20-Warsh", "22-Qaloon"), rows(main));
    }

    @Test
    public void languageDialogSwitchesArabicAndEnglish() throws Exception {
        // The controller is kept so that each activity is read through controller.get() after a
        // language choice. The splash is also tapped away again before the dialog is reopened.
        ActivityController<MainActivity> controller = TestSupport.startApp();
        tapSplash(controller.get());
        controller.get().findViewById(R.id.btn_languages).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The language dialog is looked up under the tag "dialog", not "rewayat filter".
        DialogFragment dialog = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getView().findViewById(R.id.lang_ar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity arabic = controller.get();
        // Choosing Arabic stores "ar" under default_app_language in the "language" preferences.
        // The resources then report the ar locale, a right-to-left layout direction, and the
        // Arabic label for the All tab.
        assertEquals("ar", arabic.getSharedPreferences("language", Context.MODE_PRIVATE).getString("default_app_language", null));
        assertEquals("ar", arabic.getResources().getConfiguration().locale.getLanguage());
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.getResources().getConfiguration().getLayoutDirection());
        assertEquals("الكل", ((TextView) arabic.findViewById(R.id.textView_btn_all)).getText().toString());

        tapSplash(arabic);
        arabic.findViewById(R.id.btn_languages).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (DialogFragment) arabic.getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getView().findViewById(R.id.lang_en).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing English switches the locale back, with a left-to-right direction and the label
        // "All".
        assertEquals("en", controller.get().getResources().getConfiguration().locale.getLanguage());
        assertEquals(View.LAYOUT_DIRECTION_LTR, controller.get().getResources().getConfiguration().getLayoutDirection());
        assertEquals("All", ((TextView) controller.get().findViewById(R.id.textView_btn_all)).getText().toString());
    }

    @Test
    public void aboutPageAndBack() throws Exception {
        MainActivity main = shelves();
        ViewFlipper flipper = main.findViewById(R.id.splash_flipper);
        main.findViewById(R.id.btn_about).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // About flips to child 1, shows the about top bar, and disables the about button while the
        // page is up.
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals(View.VISIBLE, main.findViewById(R.id.top_bar_about).getVisibility());
        assertFalse(main.findViewById(R.id.btn_about).isEnabled());
        main.findViewById(R.id.btn_return_about).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The return button brings back the fragment container and both the top and bottom bars.
        assertEquals(R.id.fragment_container, flipper.getCurrentView().getId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.top_bar_buttons).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_bar).getVisibility());
    }

    @Test
    public void deleteModeDeletesTheSelectedDownloads() throws Exception {
        MainActivity main = shelvesAfterDownloading("18-Standard");
        SharedPreferences prefs = main.getSharedPreferences("masahefPrefs", Context.MODE_PRIVATE);
        // These entries stand for saved reading state tied to 18-Standard: has_current_page names
        // it, and there is a boolean under the key 18-Standard1. The test checks that deletion
        // resets both.
        prefs.edit().putString("has_current_page", "18-Standard").putBoolean("18-Standard1", true).commit();
        main.findViewById(R.id.btn_delete).performClick();
        // Delete mode lists only downloaded mushafs, the same rows as the downloaded tab.
        assertEquals(List.of("02-AlKabeer", "18-Standard"), rows(main));
        // The check box is found through the cover's parent, so it belongs to the same shelf slot
        // as the cover.
        View check = ((View) cover(main, 1, 0).getParent()).findViewById(R.id.book1_check);
        assertEquals(View.VISIBLE, check.getVisibility());
        check.performClick();
        // After deletion the folder is gone, hasDownloads is false because this was the only
        // download, has_current_page is "", 18-Standard1 is false, continue is hidden, and the
        // full rows are shown again.
        main.findViewById(R.id.btn_delete_selected).performClick();

        assertFalse(new File(CommonMethods.getDownloadDir(main) + "18-Standard").exists());
        assertFalse(MasahefInfoTable.hasDownloads(DatabaseHelper.openDatabase(main)));
        assertEquals("", prefs.getString("has_current_page", null));
        assertFalse(prefs.getBoolean("18-Standard1", true));
        assertEquals(View.GONE, main.findViewById(R.id.btn_continue).getVisibility());
        assertEquals(List.of("02-AlKabeer", "18-Standard 19-Pocket 20-Warsh", "22-Qaloon"), rows(main));
    }

    @Test
    public void aCoverTappedInDeleteModeOpensItsMushaf() throws Exception {
        MainActivity main = shelvesAfterDownloading("18-Standard");
        main.findViewById(R.id.btn_delete).performClick();
        // rows is called here only for its idle, so the delete-mode rows are laid out before the
        // cover is looked up.
        rows(main);
        cover(main, 1, 0).performClick();
        assertEquals("18-Standard", TestSupport.nextStarted(main).getStringExtra("arg_mushaf_name"));
    }

    @Test
    @Config(qualifiers = "h240dp")
    public void aShelfRowScrolledIntoARecycledOneShowsOnlyItsOwnChecks() throws Exception {
        // The h240dp height keeps the screen short, so only part of the shelves fits on it.
        MainActivity main = shelvesAfterDownloading("18-Standard", "19-Pocket", "20-Warsh", "22-Qaloon");
        // the four mushafs twice over, so that the shelves scroll
        DatabaseHelper.openDatabase(main).execSQL("insert into ZMASAHEFINFO (Z_PK, ZORDER, ZNICKNAME, ZREWAYA, ZHASDOWNLOADS)"
                + " select Z_PK + 10, ZORDER + 10, ZNICKNAME, ZREWAYA, ZHASDOWNLOADS from ZMASAHEFINFO where Z_PK > 17");
        main.findViewById(R.id.btn_delete).performClick();
        assertEquals("20-Warsh 22-Qaloon", rows(main).get(3));
        ListView shelves = main.findViewById(R.id.book_shelves);
        // The list is scrolled 50 px at a time until row 1 is on screen, so that its view can be
        // captured.
        while (shelves.getLastVisiblePosition() < 1) {
            shelves.scrollListBy(50);
        }
        View fullRow = shelves.getChildAt(1 - shelves.getFirstVisiblePosition());
        while (shelves.getLastVisiblePosition() < 3) {
            shelves.scrollListBy(50);
        }
        View lastRow = shelves.getChildAt(3 - shelves.getFirstVisiblePosition());
        // The same View object for rows 1 and 3 shows that the list recycled row 1's view for row
        // 3.
        assertEquals(fullRow, lastRow);
        // Row 3 holds two mushafs, so its second check shows and its third stays INVISIBLE, even
        // though the recycled view came from a full row.
        assertEquals(View.VISIBLE, lastRow.findViewById(R.id.book2_check).getVisibility());
        assertEquals(View.INVISIBLE, lastRow.findViewById(R.id.book3_check).getVisibility());
    }

    @Test
    public void openMushafsFromTheShelvesAndAgainAfterComingBack() throws Exception {
        MainActivity main = shelvesAfterDownloading("18-Standard");
        cover(main, 0, 0).performClick();
        Intent open = TestSupport.nextStarted(main);
        assertEquals(ReadingPageActivity.class.getName(), open.getComponent().getClassName());
        // The main mushaf in row 0 opens with id 2 and arg_isext true.
        assertEquals(2, open.getIntExtra("arg_mushaf_id", 0));
        assertTrue(open.getBooleanExtra("arg_isext", false));
        ActivityController<ReadingPageActivity> reader = Robolectric.buildActivity(ReadingPageActivity.class, open).setup();
        // The reader is opened and then closed with back, so the next tap on the shelves happens
        // after coming back.
        reader.get().onBackPressed();
        reader.pause().stop().destroy();

        cover(main, 1, 0).performClick();
        open = TestSupport.nextStarted(main);
        // 18-Standard opens with id 18, arg_isext false, its nickname, riwaya 2, and shelf index 0
        // for the first slot of its row.
        assertEquals(18, open.getIntExtra("arg_mushaf_id", 0));
        assertFalse(open.getBooleanExtra("arg_isext", true));
        assertEquals("18-Standard", open.getStringExtra("arg_mushaf_name"));
        assertEquals(2, open.getIntExtra("arg_mushaf_rewaya", 0));
        assertEquals(0, open.getIntExtra("selected book index from shelf fragment", -1));
    }

    @Test
    public void continueReadingOpensTheLastMushafOnItsSavedPageInItsRiwaya() throws Exception {
        ActivityController<MainActivity> controller = TestSupport.startApp();
        MainActivity main = controller.get();
        tapSplash(main);
        // Continue stays hidden while no reading page has been saved.
        assertEquals(View.GONE, main.findViewById(R.id.btn_continue).getVisibility());
        // the main mushaf in another riwaya than the reader's default 2
        DatabaseHelper.openDatabase(main).execSQL("update ZMASAHEFINFO set ZREWAYA = 4 where Z_PK = 2");
        // A one-element array lets the anonymous receiver store a value the test reads, since a
        // captured local must be effectively final.
        int[] riwaya = {0};
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                riwaya[0] = intent.getIntExtra("extended.data.rewaya", 0);
            }
        }, new IntentFilter("action.change.current.mushaf"));

        cover(main, 0, 0).performClick();
        // The main screen is paused and stopped as when the reader covers it; restart().resume()
        // brings it back further down.
        controller.pause().stop();
        ActivityController<ReadingPageActivity> reader = Robolectric.buildActivity(ReadingPageActivity.class, TestSupport.nextStarted(main)).setup();
        ViewPager pager = reader.get().findViewById(R.id.mushaf_pager);
        // Paging three items back makes the reader save its place: the key "02-AlKabeer#text" and
        // page 4.
        pager.setCurrentItem(pager.getCurrentItem() - 3);
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences prefs = main.getSharedPreferences("masahefPrefs", Context.MODE_PRIVATE);
        String saved = prefs.getString("has_current_page", "");
        // The page is stored under "current_page_" plus the saved key, e.g.
        // current_page_02-AlKabeer#text.
        int page = prefs.getInt("current_page_" + saved, -1);
        assertEquals("02-AlKabeer#text", saved);
        assertEquals(4, page);
        reader.get().onBackPressed();
        reader.pause().stop().destroy();
        // Restarting and resuming lets the main screen reread the saved page before continue is
        // tapped.
        controller.restart().resume();

        main.findViewById(R.id.btn_continue).performClick();
        Intent resume = TestSupport.nextStarted(main);
        assertEquals(saved, resume.getStringExtra("arg_resume_mushaf"));
        assertEquals(page, resume.getIntExtra("arg_resume_page", 0));
        // The shelf index comes from current_mushaf_shelf_id plus the nickname, which here is
        // current_mushaf_shelf_id02-AlKabeer.
        assertEquals(prefs.getInt("current_mushaf_shelf_id02-AlKabeer", 0), resume.getIntExtra("selected book index from shelf fragment", 0));
        // Resetting the captured value means only a broadcast from the reader reopened below can
        // make the next assertion pass.
        riwaya[0] = 0;
        reader = Robolectric.buildActivity(ReadingPageActivity.class, resume).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast carries riwaya 4 from the table, not the reader's default 2.
        assertEquals(4, riwaya[0]);
        // Opening on the resumed page leaves the saved page unchanged.
        assertEquals(page, prefs.getInt("current_page_" + saved, -1));
    }

    @Test
    public void phoneBottomBarHidesWhileTheShelvesScrollAndShowsAgain() throws Exception {
        MainActivity main = shelves();
        ListView shelves = main.findViewById(R.id.book_shelves);
        View bar = main.findViewById(R.id.bottom_bar);
        long down = SystemClock.uptimeMillis();
        // A drag upward by 100 px over 400 ms counts as scrolling, and the bottom bar goes
        // INVISIBLE while it lasts.
        shelves.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 160, 300, 0));
        shelves.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_MOVE, 160, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, bar.getVisibility());
        // Lifting the finger ends the scroll, and the bar is VISIBLE again after the idle.
        shelves.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, 160, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void shelvesScrollAfterTheirViewIsMadeAgain() throws Exception {
        MainActivity main = shelves();
        Fragment shelvesFragment = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Detaching and reattaching with commitNow rebuilds the fragment's view at once, before
        // the list is looked up.
        main.getSupportFragmentManager().beginTransaction().detach(shelvesFragment).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(shelvesFragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The list is found again because reattaching creates a new ListView.
        ListView shelves = main.findViewById(R.id.book_shelves);
        long down = SystemClock.uptimeMillis();
        shelves.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 160, 300, 0));
        shelves.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_MOVE, 160, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The bar still hides, so scroll handling also works on the rebuilt list.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.bottom_bar).getVisibility());
    }

    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp")
    public void sevenInchTabletShowsTheTabBarAfterTheSplashAndItsTabsFilter() throws Exception {
        MainActivity waited = TestSupport.startApp().get();
        ViewFlipper flipper = waited.findViewById(R.id.splash_flipper);
        TestSupport.idleUntil(() -> flipper.getCurrentView().getId() == R.id.fragment_container);
        // On this tablet size the tab bar is visible after the splash's timer, as well as after a
        // tap.
        assertEquals(View.VISIBLE, waited.findViewById(R.id.bottom_bar).getVisibility());

        MainActivity main = shelves();
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_bar).getVisibility());
        main.findViewById(R.id.btn_rewayat).performClick();
        // Here the riwaya button opens a ListPopupWindow instead of the dialog; item 5 leaves
        // 20-Warsh, as the next assertion shows.
        shadowOf(main.getApplication()).getLatestListPopupWindow().performItemClick(5);
        assertEquals(List.of("02-AlKabeer", "20-Warsh"), rows(main));
        main.findViewById(R.id.btn_favourite).performClick();
        assertEquals(List.of("02-AlKabeer", "19-Pocket"), rows(main));
    }

    @Test
    @Config(qualifiers = "sw720dp")
    public void riwayaListOnTabletsFiltersTheShelves() throws Exception {
        MainActivity main = shelves();
        main.findViewById(R.id.btn_rewayat).performClick();
        ListPopupWindow popup = shadowOf(main.getApplication()).getLatestListPopupWindow();
        // On sw720dp, item 4 of the popup leaves 22-Qaloon and stores QALOON as the filter.
        popup.performItemClick(4);
        assertEquals(List.of("02-AlKabeer", "22-Qaloon"), rows(main));
        assertEquals("QALOON", main.getSharedPreferences("masahefPrefs", Context.MODE_PRIVATE).getString("key_rewaya_filter", null));
    }
}
