/*
 * Drives the tafseer and translation views reached from the reader's aya menu. Every test first
 * opens the main mushaf, long-presses aya 3 of sura 1 and taps one menu button. On the default
 * screen that button starts a separate activity, which is built only after pausing the reader.
 * Under the sw800dp landscape qualifiers it fills a panel fragment in the reader's
 * fragmentContainer instead. Books are changed through a dialog (activities) or a popup (panels).
 * Downloads depend on FtpStandIn being started or stopped, and each test waits for the
 * ProgressDialog to close before checking files, preferences or text.
 */
package com.gardenix.android.almasahef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gardenix.android.almasahef.ui.activities.MainActivity;
import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;
import com.gardenix.android.almasahef.ui.activities.TafseerActivity;
import com.gardenix.android.almasahef.ui.activities.TranslationActivity;
import com.mowahedin.masahef.R;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.FtpStandIn;
import unnamed.CommonMethods;

@RunWith(RobolectricTestRunner.class)
public class TafseerTest {
    /**
     * Set by pressAyaMenu and closed after each test. It stays null when a test fails before the
     * reader opens.
     */
    private ActivityController<ReadingPageActivity> reader;

    @After
    public void leaveTheReader() {
        // Skipped when no reader was built, so a failure early in pressAyaMenu does not end in a
        // NullPointerException here.
        if (reader != null) {
            reader.close();
        }
    }

    /** The user's way in: the main mushaf from the shelves, a long press on aya 3 of sura 1, a tap on the aya menu button. */
    private void pressAyaMenu(int button) throws Exception {
        ActivityController<MainActivity> main = TestSupport.startApp();
        ListView shelves = main.get().findViewById(R.id.book_shelves);
        // Row 0 holds the main mushaf's cover, and clicking it asks MainActivity to start the
        // reader.
        TestSupport.findCover(shelves.getAdapter().getView(0, null, shelves), "02-AlKabeer").performClick();
        reader = Robolectric.buildActivity(ReadingPageActivity.class, TestSupport.nextStarted(main.get())).setup().visible();
        // Lets the pager create its page fragments before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = reader.get().findViewById(R.id.mushaf_pager);
        // instantiateItem hands back the fragment already made for the current position instead of
        // a new one.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        // The page's text is the TextView placed directly inside a ScrollView.
        TextView text = (TextView) TestSupport.find(page.getView(), v -> v instanceof TextView && v.getParent() instanceof ScrollView);
        String content = text.getText().toString();
        // An aya's number follows its text, so aya 3 lies between the end of "(2)" and the start
        // of "(3)". "(2)" is three characters, and +4 also skips the character after it.
        int from = content.indexOf("(2)") + 4, to = content.indexOf("(3)");
        float x = -1, y = -1;
        // Scans the view in a 4-pixel grid and stops at the first point whose offset falls
        // strictly inside aya 3, one character away from either edge. If no point matches, x and y
        // stay at -1.
        for (int yy = 0; yy < text.getHeight() && x < 0; yy += 4) {
            for (int xx = 0; xx < text.getWidth() && x < 0; xx += 4) {
                int offset = text.getOffsetForPosition(xx, yy);
                if (offset > from + 1 && offset < to - 1) {
                    x = xx;
                    y = yy;
                }
            }
        }
        long down = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // A real half-second wait with the finger down. The move event at the same spot that
        // follows lets the press count as long.
        Thread.sleep(520);
        text.dispatchTouchEvent(MotionEvent.obtain(down, down + 520, MotionEvent.ACTION_MOVE, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The aya menu is the latest PopupWindow, and the requested button is tapped there.
        latestPopup().getContentView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The aya screen the reader started, built as Android does (the reader pauses first). */
    private <T extends Activity> ActivityController<T> openAyaScreen(Class<T> type) throws Exception {
        // Fails at once if the menu button started another screen than the one expected.
        Intent intent = TestSupport.nextStarted(reader.get());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Pausing before building the new screen follows the order Android uses. The return test
        // later resumes the reader from this state.
        reader.pause();
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * The shadow application records every PopupWindow shown, so the aya menu, size chooser and
     * book popups are all read from here.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The text of the aya page the pager shows. */
    private static TextView shownView(Activity activity, int pagerId) {
        ViewPager pager = activity.findViewById(pagerId);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        // aya_info is the text of one aya inside a pager page.
        return page.getView().findViewById(R.id.aya_info);
    }

    private static String shown(Activity activity, int pagerId) {
        return shownView(activity, pagerId).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a row of the 10" panel's book popup and presses one of its buttons. */
    private static String bookPopup(Fragment panel, int opener, int row, int button) {
        // The opener shows the popup. Picking a row then sets the label of its select button.
        panel.getView().findViewById(opener).performClick();
        View popup = latestPopup().getContentView();
        ListView books = popup.findViewById(R.id.listView_choices);
        books.performItemClick(books.getAdapter().getView(row, null, books), row, row);
        // The label is read before the button is pressed. It reads "Download and select" for a
        // book not yet on the device and "Select" for one already there.
        String action = ((TextView) popup.findViewById(R.id.button_select)).getText().toString();
        popup.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return action;
    }

    /** Picks a row of the book dialog (SingleItemSelectDialog) and presses one of its buttons. */
    private static String bookDialog(AppCompatActivity activity, int opener, int row, int button) {
        click(activity, opener);
        // The book dialog is the fragment added under the tag "TAG". Its views live in its Dialog,
        // not in the activity.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG");
        ListView books = dialog.getDialog().findViewById(R.id.tafseer_list);
        books.performItemClick(books.getAdapter().getView(row, null, books), row, row);
        String action = ((TextView) dialog.getDialog().findViewById(R.id.btn_action)).getText().toString();
        dialog.getDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return action;
    }

    /**
     * Uses only the built-in tafseer, so this test needs no FtpStandIn.
     */
    @Test
    public void readsTafseerAyaByAyaSharesSizesAndReturnsWithTheAya() throws Exception {
        pressAyaMenu(R.id.btn_tafseer);
        TafseerActivity tafseer = openAyaScreen(TafseerActivity.class).get();
        int pager = R.id.viewPager_translation;
        assertEquals("تفسير تجريبي للآية 3 من سورة 1", shown(tafseer, pager));
        // Next moves from aya 3 to aya 4. Two taps on previous then land on aya 2.
        click(tafseer, R.id.btn_tafseer_next);
        assertEquals("تفسير تجريبي للآية 4 من سورة 1", shown(tafseer, pager));
        click(tafseer, R.id.btn_tafseer_previous);
        click(tafseer, R.id.btn_tafseer_previous);
        assertEquals("تفسير تجريبي للآية 2 من سورة 1", shown(tafseer, pager));

        click(tafseer, R.id.btn_tafseer_share);
        Intent chooser = TestSupport.nextStarted(tafseer);
        // Sharing starts a chooser, and the ACTION_SEND intent is carried inside it as
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("--------\nتفسير تجريبي للآية 2 من سورة 1"));

        click(tafseer, R.id.btn_tafseer_text_size);
        PopupWindow sizes = latestPopup();
        assertTrue(sizes.isShowing());
        // Increasing takes the size from 20 to 25. Cancel puts back 20 and closes the popup, so a
        // change is not kept without confirming it.
        sizes.getContentView().findViewById(R.id.btn_increasTextSize).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25f, shownView(tafseer, pager).getTextSize(), 0.01);
        sizes.getContentView().findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20f, shownView(tafseer, pager).getTextSize(), 0.01);
        assertTrue(!sizes.isShowing());

        click(tafseer, R.id.btn_tafseer_return);
        assertTrue(tafseer.isFinishing());
        Intent result = shadowOf(tafseer).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(tafseer).getResultCode());
        // The result holds aya number 1 while aya 2 is shown. In the same way, reciting aya 8 in
        // RecitationTest leaves ayaNumber 7.
        assertEquals(1, result.getIntExtra("arg_page_number", -1));
        assertEquals(1, result.getIntExtra("arg_aya_number", -1));
        // The result is delivered to the reader by hand, and the reader is then resumed so that it
        // handles the result the way it would on returning.
        shadowOf(reader.get()).receiveResult(tafseer.getIntent(), Activity.RESULT_OK, result);
        reader.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The highlight moves to the aya carried back, on page 1.
        assertEquals(1, reader.get().highlightController.ayaNumber);
        assertEquals(1, reader.get().highlightController.pageInFiles);
    }

    @Test
    public void downloadsSelectsReadsAndDeletesATafseerBook() throws Exception {
        // The server must be up for row 1's book to download.
        FtpStandIn.start();
        pressAyaMenu(R.id.btn_tafseer);
        TafseerActivity tafseer = openAyaScreen(TafseerActivity.class).get();
        TextView title = tafseer.findViewById(R.id.tafseer_title_textView);
        // The downloaded book is written under the download folder, in books/, with its name as
        // the file name.
        File book = new File(CommonMethods.getDownloadDir(tafseer), "books/tafseer_extra.sqlite");

        assertEquals("Download and select", bookDialog(tafseer, R.id.btn_tafseer_change_source, 1, R.id.btn_action));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> !progress.isShowing());
        // The file on disk, the saved preference and the title all have to switch to the new book.
        assertTrue(book.exists());
        assertEquals("tafseer_extra", tafseer.getSharedPreferences("masahefPrefs", 0).getString("key_selected_tafseer2", null));
        assertEquals("tafseer_extra", title.getText().toString());
        // Text from the downloaded book is prefixed with its name, which tells it apart from the
        // main book's text for the same aya.
        assertEquals("tafseer_extra: تفسير تجريبي للآية 3 من سورة 1", shown(tafseer, R.id.viewPager_translation));

        // Once downloaded, row 1 reads "Select". Delete removes the file and falls back to
        // tafseer_main, both in the preference and on screen.
        assertEquals("Select", bookDialog(tafseer, R.id.btn_tafseer_change_source, 1, R.id.btn_delete));
        assertTrue(!book.exists());
        assertEquals("File deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("tafseer_main", tafseer.getSharedPreferences("masahefPrefs", 0).getString("key_selected_tafseer2", null));
        assertEquals("tafseer_main", title.getText().toString());
        assertEquals("تفسير تجريبي للآية 3 من سورة 1", shown(tafseer, R.id.viewPager_translation));
    }

    @Test
    public void readsTranslationAndChangesItsBookWithTheLanguagePicker() throws Exception {
        // Needed for the translation book download further down.
        FtpStandIn.start();
        pressAyaMenu(R.id.btn_translate);
        TranslationActivity translation = openAyaScreen(TranslationActivity.class).get();
        int pager = R.id.translationPager;
        TextView title = translation.findViewById(R.id.translation_title_textView);
        // The built-in translation's title comes first, before any book is chosen.
        assertEquals("English (built in)", title.getText().toString());
        assertEquals("Test translation of aya 3 of sura 1", shown(translation, pager));
        // Next, then previous twice, leaves aya 2, and the downloaded and fallback texts below are
        // checked at that aya.
        click(translation, R.id.btn_translation_next);
        click(translation, R.id.btn_translation_previous);
        click(translation, R.id.btn_translation_previous);
        assertEquals("Test translation of aya 2 of sura 1", shown(translation, pager));

        File book = new File(CommonMethods.getDownloadDir(translation), "books/translation_extra.sqlite");
        assertEquals("Download and select", bookDialog(translation, R.id.btn_translation_change_language, 1, R.id.btn_action));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> !progress.isShowing());
        assertTrue(book.exists());
        assertEquals("translation_extra", translation.getSharedPreferences("masahefPrefs", 0).getString("key_selected_translation2", null));
        // The title shows the book's language label, not its file name, unlike the tafseer title.
        assertEquals("English (download)", title.getText().toString());
        assertEquals("translation_extra: Test translation of aya 2 of sura 1", shown(translation, pager));

        assertEquals("Select", bookDialog(translation, R.id.btn_translation_change_language, 1, R.id.btn_delete));
        assertTrue(!book.exists());
        // After the delete, the preference points back to translation_main and the text loses its
        // prefix.
        assertEquals("translation_main", translation.getSharedPreferences("masahefPrefs", 0).getString("key_selected_translation2", null));
        assertEquals("Test translation of aya 2 of sura 1", shown(translation, pager));

        click(translation, R.id.btn_translation_return);
        assertTrue(translation.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(translation).getResultCode());
        // Aya 2 was shown, so the result carries 1, counted the same way as in the tafseer result.
        assertEquals(1, shadowOf(translation).getResultIntent().getIntExtra("arg_aya_number", -1));
    }

    @Test
    public void bookDownloadWithTheServerDownShowsItsErrorAndTheListStays() throws Exception {
        // With the server stopped, the download fails. The checks below show that nothing of the
        // failed book is kept.
        FtpStandIn.stop();
        pressAyaMenu(R.id.btn_tafseer);
        TafseerActivity tafseer = openAyaScreen(TafseerActivity.class).get();
        bookDialog(tafseer, R.id.btn_tafseer_change_source, 1, R.id.btn_action);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> !progress.isShowing());
        // showedToast finds the message among all toasts shown, not only the latest.
        assertTrue(ShadowToast.showedToast("Connection error"));
        assertTrue(!new File(CommonMethods.getDownloadDir(tafseer), "books/tafseer_extra.sqlite").exists());
        // Title and text stay on the main book because no selection took effect.
        assertEquals("tafseer_main", ((TextView) tafseer.findViewById(R.id.tafseer_title_textView)).getText().toString());
        assertEquals("تفسير تجريبي للآية 3 من سورة 1", shown(tafseer, R.id.viewPager_translation));
        // The row still offers "Download and select", since no file was written.
        assertEquals("Download and select", bookDialog(tafseer, R.id.btn_tafseer_change_source, 1, R.id.btn_delete));
    }

    /** The 10" panel in the reader (landscape: opening it turns the pager from page 1 to its pair, page 2): aya by aya, share, the size cycle, return. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tafseerPanelOnTenInchTablets() throws Exception {
        // Under these qualifiers the aya menu opens a panel in the reader instead of starting
        // TafseerActivity.
        pressAyaMenu(R.id.btn_tafseer);
        View container = reader.get().findViewById(R.id.fragmentContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        Fragment panel = reader.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        TextView text = panel.getView().findViewById(R.id.aya_tafseer);
        assertEquals("tafseer_main", ((TextView) panel.getView().findViewById(R.id.textView_tafseerName)).getText().toString());
        assertEquals("تفسير تجريبي للآية 3 من سورة 1", text.getText().toString());
        // The panel updates its text within the click itself, so no looper idling is needed
        // between these taps.
        panel.getView().findViewById(R.id.btn_tafseer_next).performClick();
        assertEquals("تفسير تجريبي للآية 4 من سورة 1", text.getText().toString());
        panel.getView().findViewById(R.id.btn_tafseer_previous).performClick();
        panel.getView().findViewById(R.id.btn_tafseer_previous).performClick();
        assertEquals("تفسير تجريبي للآية 2 من سورة 1", text.getText().toString());

        panel.getView().findViewById(R.id.btn_tafseer_share).performClick();
        Intent send = TestSupport.nextStarted(reader.get()).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("--------\nتفسير تجريبي للآية 2 من سورة 1"));

        // The size button cycles instead of opening a chooser. One tap gives 25, and two more
        // return to 20, so the cycle has three steps.
        panel.getView().findViewById(R.id.btn_tafseer_text_size).performClick();
        assertEquals(25f, text.getTextSize(), 0.01);
        panel.getView().findViewById(R.id.btn_tafseer_text_size).performClick();
        panel.getView().findViewById(R.id.btn_tafseer_text_size).performClick();
        assertEquals(20f, text.getTextSize(), 0.01);

        File book = new File(CommonMethods.getDownloadDir(reader.get()), "books/tafseer_extra.sqlite");
        // The server is started only here, because the earlier steps use the built-in book.
        FtpStandIn.start();
        assertEquals("Download and select", bookPopup(panel, R.id.btn_tafseer_change_source, 1, R.id.button_select));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> !progress.isShowing());
        assertTrue(book.exists());
        // The panel stays on aya 2 across the book change and shows the downloaded book's text for
        // it.
        assertEquals("tafseer_extra: تفسير تجريبي للآية 2 من سورة 1", text.getText().toString());
        // Deleting the selected book returns the panel to tafseer_main and keeps the same aya.
        bookPopup(panel, R.id.btn_tafseer_change_source, 1, R.id.button_delete);
        assertTrue(!book.exists());
        assertEquals("tafseer_main", ((TextView) panel.getView().findViewById(R.id.textView_tafseerName)).getText().toString());
        assertEquals("تفسير تجريبي للآية 2 من سورة 1", text.getText().toString());

        panel.getView().findViewById(R.id.btn_tafseer_return).performClick();
        // Return hides the panel's container rather than finishing an activity.
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void translationPanelOnTenInchTablets() throws Exception {
        pressAyaMenu(R.id.btn_translate);
        Fragment panel = reader.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        TextView text = panel.getView().findViewById(R.id.aya_tafseer);
        // The language label shows the built-in translation before any download.
        assertEquals("English (built in)", ((TextView) panel.getView().findViewById(R.id.textView_languageName)).getText().toString());
        assertEquals("Test translation of aya 3 of sura 1", text.getText().toString());
        panel.getView().findViewById(R.id.btn_translation_previous).performClick();
        assertEquals("Test translation of aya 2 of sura 1", text.getText().toString());
        // One tap on the size button gives the same 25 as in the tafseer panel.
        panel.getView().findViewById(R.id.btn_translation_text_size).performClick();
        assertEquals(25f, text.getTextSize(), 0.01);
        FtpStandIn.start();
        assertEquals("Download and select", bookPopup(panel, R.id.btn_translation_change_language, 1, R.id.button_select));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> !progress.isShowing());
        assertEquals("English (download)", ((TextView) panel.getView().findViewById(R.id.textView_languageName)).getText().toString());
        assertEquals("translation_extra: Test translation of aya 2 of sura 1", text.getText().toString());
        // The panel saves the choice under the same preference key as TranslationActivity.
        assertEquals("translation_extra", reader.get().getSharedPreferences("masahefPrefs", 0).getString("key_selected_translation2", null));
        panel.getView().findViewById(R.id.btn_translation_return).performClick();
        assertEquals(View.GONE, reader.get().findViewById(R.id.fragmentContainer).getVisibility());
    }

    /** A second tap on a 10" panel's book button, with its popup still showing, leaves one popup. */
    private void secondTapOnTheBookButton(int menuButton, int opener) throws Exception {
        // Each caller passes its own menu button and book opener, so one body covers both panels.
        pressAyaMenu(menuButton);
        View panel = reader.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
        panel.findViewById(opener).performClick();
        PopupWindow first = latestPopup();
        // Tapping the opener again while its popup is showing must close the old popup before
        // showing a new one.
        panel.findViewById(opener).performClick();
        // The first popup is gone and the latest is showing, so exactly one remains on screen.
        assertTrue(!first.isShowing());
        assertTrue(latestPopup().isShowing());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void secondTapOnTheTafseerBookButtonLeavesOnePopup() throws Exception {
        secondTapOnTheBookButton(R.id.btn_tafseer, R.id.btn_tafseer_change_source);
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void secondTapOnTheTranslationBookButtonLeavesOnePopup() throws Exception {
        secondTapOnTheBookButton(R.id.btn_translate, R.id.btn_translation_change_language);
    }

    /** After a delete the panel reads no more from the deleted book, even once its new download fails. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void translationPanelReadsNoDeletedBook() throws Exception {
        // Opens on aya 3, so the next tap at the end shows aya 4.
        pressAyaMenu(R.id.btn_translate);
        Fragment panel = reader.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        FtpStandIn.start();
        bookPopup(panel, R.id.btn_translation_change_language, 1, R.id.button_select);
        ProgressDialog download = (ProgressDialog) ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> !download.isShowing());
        bookPopup(panel, R.id.btn_translation_change_language, 1, R.id.button_delete);
        // The server is stopped after the delete, so the new download below fails.
        FtpStandIn.stop();
        // After the delete the row offers a download again, because the file is gone.
        assertEquals("Download and select", bookPopup(panel, R.id.btn_translation_change_language, 1, R.id.button_select));
        ProgressDialog failed = (ProgressDialog) ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> !failed.isShowing());
        panel.getView().findViewById(R.id.btn_translation_next).performClick();
        // Aya 4's text has no "translation_extra:" prefix, which shows the failed download left
        // the panel on the built-in translation.
        assertEquals("Test translation of aya 4 of sura 1", ((TextView) panel.getView().findViewById(R.id.aya_tafseer)).getText().toString());
    }
}
