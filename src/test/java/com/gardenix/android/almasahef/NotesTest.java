/*
 * Robolectric tests that drive the reader's side-menu screens and the note editor, then check what
 * each hands back to the reader. Every test first calls openReader, which writes three plain page
 * images, starts the app, taps the 18-Standard cover and builds the reader into the shared fields
 * reader and activity. openFromMenu and openStarted take the intent the reader started and keep it
 * in request, stop the reader, and build that screen. returnToReader then brings the reader back
 * and gives it the finished screen's result under that same request, so it must follow the
 * openStarted it belongs to.
 */
package com.gardenix.android.almasahef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenix.android.almasahef.ui.activities.AddNoteActivity;
import com.gardenix.android.almasahef.ui.activities.BookmarksActivity;
import com.gardenix.android.almasahef.ui.activities.IndexActivity;
import com.gardenix.android.almasahef.ui.activities.MainActivity;
import com.gardenix.android.almasahef.ui.activities.NotesActivity;
import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;
import com.gardenix.android.almasahef.ui.views.ImagePageController;
import com.mowahedin.masahef.R;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AyaInfoFragment;
import unnamed.AyahHighlight;
import unnamed.AyahRegion;
import unnamed.CommonMethods;
import unnamed.DatabaseHelper;
import unnamed.Note;
import unnamed.PageFragment;
import unnamed.SelectionState;

/**
 * The reader's index, notes, bookmarks and note editor (issue 10): each opens from the reader of the
 * image mushaf 18-Standard (pages 1-3 downloaded: sura 1 on page 1, sura 2 from page 2, 15 ayat a page)
 * and hands its result back to it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    /** Aya 2:20 of mushaf 18: on page 3, the fifth aya of the page. */
    static final int AYA_2_20 = 18002020;

    /**
     * Controller that moves the reader through its lifecycle: openStarted stops it while another
     * screen covers it, and returnToReader restarts and resumes it.
     */
    ActivityController<ReadingPageActivity> reader;
    ReadingPageActivity activity;
    /**
     * The intent of the screen the reader started last. openStarted sets it, and returnToReader
     * hands the result back under it, so each return pairs with the latest start.
     */
    Intent request;

    @Test
    public void indexListsSurasAndOpensTheTappedOnesPage() throws Exception {
        // Set before openReader starts the app. The first row's colour checked below is read with
        // this flag in place.
        RuntimeEnvironment.getApplication().getSharedPreferences("masahefPrefs", 0).edit().putBoolean("18-Standard1", true).apply();
        openReader();
        ActivityController<IndexActivity> index = openFromMenu(R.id.btn_indexes, IndexActivity.class);
        ListView list = index.get().findViewById(R.id.index_listview);
        // One row for each of the 114 suras.
        assertEquals(114, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        // The second row joins the name, the start page and the aya count with spaces: sura 2
        // starts on page 2 and has 286 ayat.
        assertEquals("2- Al-Baqarah 2 286", text(second, R.id.soura_name) + " " + text(second, R.id.page_number) + " " + text(second, R.id.ayat_count));
        // sura 1 is downloaded, sura 2 is greyed
        assertEquals(0xFF1B5E20, ((TextView) first.findViewById(R.id.soura_name)).getCurrentTextColor());
        assertEquals(0xFF757575, ((TextView) second.findViewById(R.id.soura_name)).getCurrentTextColor());

        // Tapping the Al-Baqarah row finishes the index, and its result moves the reader to page
        // 2.
        shadowOf(list).performItemClick(1);
        returnToReader(index.get());
        assertEquals(2, shownPageNumber());
    }

    @Test
    public void notesListNotesAndHighlightsAndOpenTheTappedAya() throws Exception {
        openReader();
        // The id packs the mushaf, then the sura and aya as three digits each, so 18002020 is 2:20
        // and 18001003 below is 1:3.
        CommonMethods.saveNote(activity, AYA_2_20, "read again");
        // The highlight is written straight into its table, so the list shows a highlight that no
        // reader action made.
        DatabaseHelper.openDatabase(activity).execSQL("insert into ZAYAT_HIGHLIGHTS (ZAYA, ZCOLOR, ZDATE) values (18001003, -65536, 1)");
        ActivityController<NotesActivity> notes = openFromMenu(R.id.btn_notes, NotesActivity.class);
        ListView list = notes.get().findViewById(R.id.notes_listview);
        // The highlight comes first, then the note, and the rows read below depend on that order.
        assertEquals(2, list.getAdapter().getCount());
        View highlight = list.getAdapter().getView(0, null, list);
        View note = list.getAdapter().getView(1, null, list);
        assertEquals("Al-Fatihah", text(highlight, R.id.soura_name));
        // The row's text starts with the aya mark "(3)", for aya 1:3.
        assertTrue(text(highlight, R.id.current_read).startsWith("(3)"));
        // The list keeps the highlight's stored colour on its Note object.
        assertEquals(-65536, ((Note) notes.get().notes.get(0)).color);
        assertEquals("Al-Baqarah read again", text(note, R.id.soura_name) + " " + text(note, R.id.mark));
        assertTrue(text(note, R.id.current_read).startsWith("(20)"));

        // Tapping the note row sends the reader to the noted aya.
        shadowOf(list).performItemClick(1);
        returnToReader(notes.get());
        assertEquals(3, shownPageNumber());
        // The reader comes back with the aya selected, not only with its page shown.
        assertEquals(SelectionState.SELECTED, activity.highlightController.state);
        // ayaNumber counts from zero within the page: aya 2:20 is the fifth aya of page 3, so its
        // value is 4.
        assertEquals(4, activity.highlightController.ayaNumber);
        assertEquals(3, activity.highlightController.pageInFiles);
    }

    @Test
    public void notesDeleteModeSelectsAllAndDeletes() throws Exception {
        openReader();
        CommonMethods.saveNote(activity, AYA_2_20, "read again");
        DatabaseHelper.openDatabase(activity).execSQL("insert into ZAYAT_HIGHLIGHTS (ZAYA, ZCOLOR, ZDATE) values (18001003, -65536, 1)");
        NotesActivity notes = openFromMenu(R.id.btn_notes, NotesActivity.class).get();
        ListView list = notes.findViewById(R.id.notes_listview);
        TextView title = notes.findViewById(R.id.screen_title);
        View selectAll = notes.findViewById(R.id.chk_delete);

        // A tap on the title alone leaves the list as it was, with both rows still present.
        title.performClick();
        assertEquals(2, list.getAdapter().getCount());
        // The long press starts delete mode. The title changes, and the select-all box and each
        // row's checkbox appear.
        longClick(list, 0);
        assertEquals(notes.getString(R.string.delete_text), title.getText().toString());
        assertEquals(View.VISIBLE, selectAll.getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.chk_delete).getVisibility());
        // Select-all followed by delete removes both kinds of row, from the list and from both
        // tables. The title then returns to its normal text.
        selectAll.performClick();
        notes.findViewById(R.id.delete_icon).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, count("select count() from ZAYAT_NOTES") + count("select count() from ZAYAT_HIGHLIGHTS"));
        assertEquals(notes.getString(R.string.notes_and_markes), title.getText().toString());

        // The return button finishes the notes screen.
        notes.findViewById(R.id.notes_return).performClick();
        assertTrue(notes.isFinishing());
    }

    @Test
    public void bookmarksListPageAndAyaBookmarksAndOpenTheTappedAya() throws Exception {
        openReader();
        // Selects aya 2:20, the fifth aya of page 3, and bookmarks it from the aya menu.
        showPage(3);
        longPressAya(4);
        ReadingPageActivity.getAyaPopup(activity).getContentView().findViewById(R.id.btn_bookmark_aya).performClick();
        // Adds a page bookmark on page 1 from the reader's own button.
        showPage(1);
        activity.findViewById(R.id.btn_bookmark_page).performClick();
        ActivityController<BookmarksActivity> bookmarks = openFromMenu(R.id.btn_marks, BookmarksActivity.class);
        ListView list = bookmarks.get().findViewById(R.id.fawasel_listview);
        // The aya bookmark is listed first. Each row joins its row number and sura name with the
        // page that was bookmarked.
        assertEquals(2, list.getAdapter().getCount());
        View aya = list.getAdapter().getView(0, null, list);
        View page = list.getAdapter().getView(1, null, list);
        assertEquals("1- Al-Baqarah 3", text(aya, R.id.soura_name) + " " + text(aya, R.id.bookmark_page_number));
        assertEquals("2- Al-Fatihah 1", text(page, R.id.soura_name) + " " + text(page, R.id.bookmark_page_number));
        assertFalse(text(aya, R.id.bookmark_date).isEmpty());
        // The symbol drawable tells an aya bookmark from a page bookmark.
        assertEquals(R.drawable.ic_fasel_aya, shadowOf(((ImageView) aya.findViewById(R.id.imageView_bookmark_symbol)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_fasel_page, shadowOf(((ImageView) page.findViewById(R.id.imageView_bookmark_symbol)).getDrawable()).getCreatedFromResId());

        // Tapping the aya bookmark returns to page 3 with that aya selected at index 4.
        shadowOf(list).performItemClick(0);
        returnToReader(bookmarks.get());
        assertEquals(3, shownPageNumber());
        assertEquals(SelectionState.SELECTED, activity.highlightController.state);
        assertEquals(4, activity.highlightController.ayaNumber);
    }

    @Test
    public void bookmarksDeleteAllThenCloseRedrawsThePageBookmark() throws Exception {
        openReader();
        Button pageBookmark = activity.findViewById(R.id.btn_bookmark_page);
        // Bookmarking the page swaps the button's top drawable to its pressed form.
        pageBookmark.performClick();
        assertEquals(R.drawable.ic_btn_bookmarks_pressed, shadowOf(pageBookmark.getCompoundDrawables()[1]).getCreatedFromResId());
        BookmarksActivity bookmarks = openFromMenu(R.id.btn_marks, BookmarksActivity.class).get();
        ListView list = bookmarks.findViewById(R.id.fawasel_listview);
        // The only row is the page bookmark just added. A long press on it starts delete mode.
        longClick(list, 0);
        assertEquals(bookmarks.getString(R.string.delete_fawasel), ((TextView) bookmarks.findViewById(R.id.screen_title)).getText().toString());
        // The screen-level box selects every row before the delete.
        bookmarks.findViewById(R.id.chk_delete).performClick();
        bookmarks.findViewById(R.id.delete_icon).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, count("select count() from ZPAGES_BOOKMARK"));

        // Leaving with back sets result code 50015. Once the reader gets that result, it redraws
        // its page-bookmark button unpressed.
        bookmarks.onBackPressed();
        assertEquals(50015, shadowOf(bookmarks).getResultCode());
        returnToReader(bookmarks);
        assertEquals(R.drawable.ic_btn_bookmarks, shadowOf(pageBookmark.getCompoundDrawables()[1]).getCreatedFromResId());
    }

    @Test
    public void addNoteWritesTheNoteAndItsIconShowsOnThePage() throws Exception {
        openReader();
        showPage(3);
        // Before any note exists, page 3 draws no note icon.
        assertNull(noteIcon());
        longPressAya(4);
        ReadingPageActivity.getAyaPopup(activity).getContentView().findViewById(R.id.btn_note).performClick();
        // The aya menu's note button started the editor for the selected aya.
        ActivityController<AddNoteActivity> editor = openStarted(AddNoteActivity.class);
        ViewPager pager = editor.get().findViewById(R.id.viewPager_note);
        assertTrue(text(shownNote(pager).getView(), R.id.aya_number_sura_name).endsWith("Al-Baqarah (Aya 20)"));
        // The note is stored as it is typed: getNote sees it with no save button pressed.
        shownNote(pager).noteEdit.setText("read again");
        assertEquals("read again", CommonMethods.getNote(activity, AYA_2_20));
        // Next moves the pager to aya 21. Previous comes back and shows the stored text again.
        editor.get().findViewById(R.id.btn_next).performClick();
        assertTrue(text(shownNote(pager).getView(), R.id.aya_number_sura_name).endsWith("(Aya 21)"));
        editor.get().findViewById(R.id.btn_previous).performClick();
        assertEquals("read again", shownNote(pager).noteEdit.getText().toString());

        // Return finishes the editor with RESULT_OK, the page 3, the aya index 4 and an update
        // status.
        editor.get().findViewById(R.id.btn_return).performClick();
        Intent result = shadowOf(editor.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(editor.get()).getResultCode());
        assertEquals(3, result.getIntExtra("arg_page_number", 0));
        assertEquals(4, result.getIntExtra("arg_aya_number", 0));
        assertEquals("UPDATE_NOTE", result.getStringExtra("arg_add_note_status"));
        // After the result, the page draws the icon for aya 2:20 and keeps index 4 selected.
        returnToReader(editor.get());
        assertEquals(AYA_2_20, noteIcon().ayah.ayaId);
        assertEquals(4, activity.highlightController.ayaNumber);
    }

    @Test
    public void tappingTheNoteIconOpensTheNoteAndClearingDeletesIt() throws Exception {
        openReader();
        CommonMethods.saveNote(activity, AYA_2_20, "read again");
        showPage(3);
        AyahRegion icon = noteIcon();
        // A down and an up at the icon's centre make a tap on the icon, which opens the editor on
        // that note.
        View page = (View) shownPage().pageView;
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, icon.bounds.centerX(), icon.bounds.centerY(), 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, icon.bounds.centerX(), icon.bounds.centerY(), 0));
        ActivityController<AddNoteActivity> editor = openStarted(AddNoteActivity.class);
        ViewPager pager = editor.get().findViewById(R.id.viewPager_note);
        assertEquals("read again", shownNote(pager).noteEdit.getText().toString());

        // On a phone, delete asks for confirmation first. The editor finishes only after the
        // positive button, so the test waits for it to finish.
        editor.get().findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(editor.get()::isFinishing);
        assertEquals("", CommonMethods.getNote(activity, AYA_2_20));
        returnToReader(editor.get());
        assertNull(noteIcon());
    }

    @Test
    @Config(qualifiers = "sw800dp-w800dp-h1280dp-port")
    public void onTenInchTabletsTheNoteIsEditedInTheReadersPanel() throws Exception {
        openReader();
        assertEquals("10tablet", CommonMethods.getScreenType(activity));
        showPage(3);
        longPressAya(4);
        ReadingPageActivity.getAyaPopup(activity).getContentView().findViewById(R.id.btn_note).performClick();
        // Gives posted work a turn so the panel is filled before it is checked.
        TestSupport.idleUntil(() -> true);
        View panel = activity.findViewById(R.id.fragmentContainer);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(text(panel, R.id.aya_number_sura_name).endsWith("Al-Baqarah (Aya 20)"));
        ((TextView) panel.findViewById(R.id.aya_note)).setText("read again");
        assertEquals("read again", CommonMethods.getNote(activity, AYA_2_20));
        assertEquals(AYA_2_20, noteIcon().ayah.ayaId);

        // Next moves both the panel and the reader's selection, to aya 21 at page index 5.
        panel.findViewById(R.id.btn_next).performClick();
        assertTrue(text(panel, R.id.aya_number_sura_name).endsWith("(Aya 21)"));
        assertEquals(5, activity.highlightController.ayaNumber);
        panel.findViewById(R.id.btn_previous).performClick();
        assertEquals("read again", text(panel, R.id.aya_note));
        // In the panel, delete clears the note with no dialog, and the icon goes at once.
        panel.findViewById(R.id.btn_delete).performClick();
        assertEquals("", CommonMethods.getNote(activity, AYA_2_20));
        assertNull(noteIcon());
        // Return hides the panel with GONE.
        panel.findViewById(R.id.btn_return).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** Starts the app with pages 1-3 of 18-Standard downloaded and taps its book on the shelves. */
    void openReader() throws Exception {
        // Pages go in an 18-Standard folder under the app's download dir.
        File dir = new File(CommonMethods.getDownloadDir(RuntimeEnvironment.getApplication()), "18-Standard");
        dir.mkdirs();
        // One white 1456 x 2060 image is written as each of the three pages. %04d gives names such
        // as 0003.jpg.
        BufferedImage image = new BufferedImage(1456, 2060, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 1456, 2060);
        for (int page = 1; page <= 3; page++) {
            ImageIO.write(image, "jpg", new File(dir, String.format("%04d.jpg", page)));
        }
        ActivityController<MainActivity> main = TestSupport.startApp();
        // the splash timer has run: none is left to fire into the next test
        View splash = main.get().findViewById(R.id.splash_content);
        TestSupport.idleUntil(() -> splash.getParent() == null);
        ListView shelves = main.get().findViewById(R.id.book_shelves);
        View cover = null;
        // Scans the shelf rows from the top until one holds the 18-Standard cover.
        for (int row = 0; cover == null; row++) {
            cover = TestSupport.findCover(shelves.getAdapter().getView(row, null, shelves), "18-Standard");
        }
        cover.performClick();
        // The cover tap only records the intent it starts, so the reader is built from that intent
        // here, then resumed and made visible.
        reader = Robolectric.buildActivity(ReadingPageActivity.class, TestSupport.nextStarted(main.get())).setup().visible();
        activity = reader.get();
        // Waits until the pager has a fragment for its current item.
        TestSupport.idleUntil(() -> shownPage() != null);
    }

    /**
     * Null until the pager adapter exists, so idleUntil callers can poll it.
     */
    PageFragment shownPage() {
        ViewPager pager = activity.findViewById(R.id.mushaf_pager);
        // Looks up the fragment the adapter keeps for the pager's current position.
        return activity.pagerAdapter == null ? null
                : (PageFragment) activity.pagerAdapter.fragmentsByPosition.get(pager.getCurrentItem());
    }

    /** Taps a button of the reader's side menu and builds the screen it starts; the reader goes to the back. */
    <T extends Activity> ActivityController<T> openFromMenu(int button, Class<T> screen) throws Exception {
        // The side menu must be open before its button can be clicked.
        activity.findViewById(R.id.btn_menu).performClick();
        activity.findViewById(button).performClick();
        return openStarted(screen);
    }

    <T extends Activity> ActivityController<T> openStarted(Class<T> screen) throws Exception {
        // Checks that the reader started the screen the caller expects.
        request = TestSupport.nextStarted(activity);
        assertEquals(screen.getName(), request.getComponent().getClassName());
        // Stops the reader as it would be when covered, then builds and shows the started screen.
        reader.pause().stop();
        return Robolectric.buildActivity(screen, request).setup().visible();
    }

    /** Hands the finished screen's result to the reader, which comes back to the front. */
    void returnToReader(Activity screen) throws Exception {
        // The screen must have finished itself before the result is passed on.
        assertTrue(screen.isFinishing());
        // Restart, result, resume: the reader gets the result before it resumes, so its resume
        // code sees the result's effects.
        reader.restart();
        shadowOf(activity).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        reader.resume();
        TestSupport.idleUntil(() -> true);
    }

    /** Moves the reader to a page, as its seek bar does, and waits until the page shows its ayat. */
    void showPage(int page) throws Exception {
        // Moves the page through the reader's static seekTo, the same entry the seek bar uses.
        ReadingPageActivity.seekTo(page);
        // Waits until the shown fragment is the requested page and its view has ayat. longPressAya
        // and noteIcon need those ayat.
        TestSupport.idleUntil(() -> shownPage() != null && shownPage().getArguments().getInt("arg_page_number") == page
                && shownPage().pageView != null && shownPage().pageView.getAyaCount() > 0);
    }

    /** A long press on an aya of the shown page: the reader selects it and opens the aya menu. */
    void longPressAya(int index) {
        PageFragment page = shownPage();
        // Calls the reader's long-press handler directly, skipping touch. It passes the page
        // number, the aya's index, the aya object at that index and the page's aya count; the two
        // zeros go to its first two parameters.
        activity.onAyaLongPressed(0, 0, page.getArguments().getInt("arg_page_number"), index,
                (AyahHighlight) page.pageView.getPageAyat().get(index), page.pageView.getAyaCount());
    }

    /** Draws the shown page and looks for a note icon where a tap would hit it. */
    AyahRegion noteIcon() throws Exception {
        // Each poll runs 20 ms of main-looper time. It returns the view only once it is an image
        // page with a drawable and a laid-out height.
        ImagePageController page = TestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return shownPage().pageView instanceof ImagePageController && ((ImagePageController) shownPage().pageView).getDrawable() != null
                    && ((View) shownPage().pageView).getHeight() > 0 ? (ImagePageController) shownPage().pageView : null;
        });
        // Draws the page once so hitTest can find where the icons are.
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        // Scans a 4 px grid from the top left and returns the first region hit. It returns null
        // when nothing on the page can be hit.
        for (int y = 0; y < page.getHeight(); y += 4) {
            for (int x = 0; x < page.getWidth(); x += 4) {
                if (page.hitTest(x, y) != null) {
                    return page.hitTest(x, y);
                }
            }
        }
        return null;
    }

    static AyaInfoFragment shownNote(ViewPager pager) throws Exception {
        return TestSupport.idleUntil(() -> {
            // instantiateItem gives the fragment for the current item, and polling goes on until
            // that fragment has its view.
            AyaInfoFragment fragment = (AyaInfoFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
            return fragment.getView() != null ? fragment : null;
        });
    }

    int shownPageNumber() throws Exception {
        return TestSupport.idleUntil(this::shownPage).getArguments().getInt("arg_page_number");
    }

    static void longClick(ListView list, int position) {
        // Calls the list's long-click listener directly, with the position also used as the row
        // id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static long count(String sql) {
        // Counts rows in the database the app itself opens through DatabaseHelper.
        return DatabaseUtils.longForQuery(DatabaseHelper.openDatabase(RuntimeEnvironment.getApplication()), sql, null);
    }
}
