/*
 * Robolectric tests that drive the app's download flows against FtpStandIn. They cover a mushaf's
 * preview, whole-mushaf and per-sura downloads, pause, resume and cancel from a shelf item or from
 * the reader's floating bubble, sura deletion, the wifi check and reciter audio. Helpers build
 * each screen by clicking real views and answering the latest AlertDialog. They then start
 * DownloadService by hand from the intent the activity queued, since Robolectric only records
 * started services. Outcomes are read from page files in the download dir, ShelfItem fields,
 * toasts, shared preferences and the ZMASAHEFINFO table.
 */
package com.gardenix.android.almasahef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.gardenix.android.almasahef.ui.activities.DownloadService;
import com.gardenix.android.almasahef.ui.activities.DownloadSoraActivity;
import com.gardenix.android.almasahef.ui.activities.MainActivity;
import com.gardenix.android.almasahef.ui.activities.MushafPreviewActivity;
import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;
import com.mowahedin.masahef.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import standin.FtpStandIn;
import unnamed.CommonMethods;
import unnamed.DatabaseHelper;
import unnamed.DownloadState;
import unnamed.ReciterOperator;
import unnamed.ShelfItem;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadsTest.FrameworkViewAnimator.class)
public class DownloadsTest {
    /** The framework's own ViewAnimator in place of Robolectric's shadow, whose child index neither wraps nor follows removals. */
    @Implements(ViewAnimator.class)
    public static class FrameworkViewAnimator extends ShadowViewGroup {
    }

    /**
     * Controllers in the order the screens were built: index 0 is always the shelves from
     * shelves(), and index 1 is the first screen opened from them, which some tests fetch or
     * remove directly.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * The service last built by runService, kept so tests can ask whether it stopped itself; it
     * stays null in tests that never call runService.
     */
    private DownloadService service;

    /** Each test downloads from the running stand-in, with no request held. */
    @Before
    public void serve() throws Exception {
        // A hold left by an earlier test is dropped before the server starts, so no request of
        // this test waits unexpectedly.
        FtpStandIn.release();
        // Some tests stop the server partway, so it is started again before every test.
        FtpStandIn.start();
    }

    /** Leaves the screens of the test, so that the app's static state (shelves fragment, guards) starts over. */
    @After
    public void leave() {
        // Going backwards destroys screens opened later before the screens that opened them.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).destroy();
        }
    }

    @Test
    public void previewOfAMushafNotDownloadedOffersItsDownload() throws Exception {
        MainActivity main = shelves();
        MushafPreviewActivity preview = preview(main, "18-Standard");
        assertEquals(3, MushafPreviewActivity.getPages(preview).size());
        // The download buttons are enabled only once the preview's server check has passed, so the
        // test waits for them instead of checking at once.
        TestSupport.idleUntil(() -> preview.findViewById(R.id.btn_option2).isEnabled()
                && preview.findViewById(R.id.btn_download_parts).isEnabled());
        // No dialog at all means the server check raised no error for this mushaf.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
    }

    @Test
    public void previewTellsWhenTheServerIsDownOrLacksTheMushaf() throws Exception {
        MainActivity main = shelves();
        // 19-Pocket is the mushaf the server does not offer, so its check ends in the unavailable
        // dialog.
        MushafPreviewActivity pocket = preview(main, "19-Pocket");
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(main.getString(R.string.error_title_mushaf_unavailable), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertFalse(pocket.findViewById(R.id.btn_option2).isEnabled());
        pocket.findViewById(R.id.btn_info_return).performClick();
        // The controller is taken out of screens as it is destroyed, so leave() does not destroy
        // the same preview twice.
        screens.remove(1).pause().stop().destroy();
        // Clearing the old dialog lets the next wait notice only a dialog raised by the new
        // preview.
        ShadowAlertDialog.reset();
        // With the server down, the same check must now report a network error instead of a
        // missing mushaf.
        FtpStandIn.stop();
        MushafPreviewActivity standard = preview(main, "18-Standard");
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(main.getString(R.string.error_title_network), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertFalse(standard.findViewById(R.id.btn_option2).isEnabled());
    }

    @Test
    public void aDownloadWhenTheServerGoesDownEndsWithAnErrorAndNothingDownloaded() throws Exception {
        MainActivity main = shelves();
        MushafPreviewActivity preview = preview(main, "18-Standard");
        // The server is stopped only after the check passed, so the click starts a download rather
        // than another check.
        TestSupport.idleUntil(() -> preview.findViewById(R.id.btn_option2).isEnabled());
        FtpStandIn.stop();
        preview.findViewById(R.id.btn_option2).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        runService(preview);
        ShelfItem standard = (ShelfItem) cover(main, "18-Standard").getTag();
        // The state reaches FINISHED even when the download failed, so isDownloaded and
        // ZHASDOWNLOADS are what tell the failure apart.
        TestSupport.idleUntil(() -> standard.downloadState == DownloadState.FINISHED);
        assertEquals(main.getString(R.string.text_message_connection_error), ShadowToast.getTextOfLatestToast());
        assertFalse(standard.isDownloaded);
        assertEquals(0, hasDownloads(main, "18-Standard"));
    }

    @Test
    public void downloadTheWholeMushafFromItsPreview() throws Exception {
        MainActivity main = shelves();
        MushafPreviewActivity preview = preview(main, "18-Standard");
        TestSupport.idleUntil(() -> preview.findViewById(R.id.btn_option2).isEnabled());
        // Holding at 3 keeps the running download in DOWNLOADING long enough for its progress text
        // to be seen on the shelves.
        FtpStandIn.hold(3);
        preview.findViewById(R.id.btn_option2).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        runService(preview);
        ShelfItem standard = (ShelfItem) cover(main, "18-Standard").getTag();
        // the third sura's last progress, named after the third or the fourth (the task's sura at delivery time)
        TestSupport.idleUntil(() -> standard.downloadState == DownloadState.DOWNLOADING && standard.description.matches("[34]- .+")
                && TestSupport.find(main.getWindow().getDecorView(), view -> view.isShown() && view instanceof TextView
                && ((TextView) view).getText().toString().equals(standard.description + "\n100%")) != null);
        // Releasing the held request lets the download run to its end.
        FtpStandIn.release();
        TestSupport.idleUntil(() -> standard.isDownloaded);
        // A finished download also closes the preview it was started from.
        assertTrue(preview.isFinishing());
        // Every page from 1 to 466, the whole mushaf, must be on disk as its own file.
        for (int page = 1; page <= 466; page++) {
            assertTrue(page + "", page(main, page).exists());
        }
        // The ZHASDOWNLOADS flag of the mushaf row is set to 1 once anything is downloaded.
        assertEquals(1, hasDownloads(main, "18-Standard"));
    }

    @Test
    public void chooseSurasInThePreviewAndDownloadThem() throws Exception {
        MainActivity main = shelves();
        DownloadSoraActivity choose = chooseSuras(main, 2, 3);
        ShelfItem standard = (ShelfItem) cover(main, "18-Standard").getTag();
        TestSupport.idleUntil(() -> standard.downloadState == DownloadState.FINISHED);
        // Pages 2 to 35 belong to suras 2 and 3, while pages 1 and 36 lie just outside them and
        // must stay absent.
        assertTrue(page(main, 2).exists() && page(main, 21).exists() && page(main, 35).exists());
        assertFalse(page(main, 1).exists() || page(main, 36).exists());
        // 111 is the result the choose screen sets after starting a download; passing it back to
        // the preview must close the preview as well.
        assertEquals(111, shadowOf(choose).getResultCode());
        MushafPreviewActivity preview = (MushafPreviewActivity) screens.get(1).get();
        shadowOf(preview).receiveResult(choose.getIntent(), 111, null);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void pauseAndResumeADownloadFromItsShelfItem() throws Exception {
        MainActivity main = shelves();
        View cover = pausedOnTheShelf(main);
        // The partial zip of sura 2 in masaheftemp shows the paused download kept its bytes, and
        // it must be shorter than the server's copy.
        long partial = new File(main.getFilesDir(), "masaheftemp/18-Standard/002.zip").length();
        assertTrue(partial > 0 && partial < new File(FtpStandIn.root(), "18-Standard/002.zip").length());
        assertFalse(page(main, 2).exists());
        cover.performClick();
        // On a paused cover the dialog's positive button resumes the download.
        answer(AlertDialog.BUTTON_POSITIVE);
        TestSupport.idleUntil(() -> ((ShelfItem) cover.getTag()).isDownloaded);
        assertTrue(page(main, 2).exists() && page(main, 35).exists());
    }

    @Test
    public void cancelAPausedDownloadFromItsShelfItem() throws Exception {
        MainActivity main = shelves();
        View cover = pausedOnTheShelf(main);
        cover.performClick();
        // On the same dialog the negative button cancels the paused download instead of resuming
        // it.
        answer(AlertDialog.BUTTON_NEGATIVE);
        ShelfItem standard = (ShelfItem) cover.getTag();
        // Both the CANCELED state and the service stopping itself are awaited before the files are
        // checked.
        TestSupport.idleUntil(() -> standard.downloadState == DownloadState.CANCELED && shadowOf(service).isStoppedBySelf());
        assertFalse(standard.isDownloaded || page(main, 2).exists());
    }

    /** Suras 2 and 3 chosen for download, then paused from the shelf item (its dialog) while the first waits on the server. */
    View pausedOnTheShelf(MainActivity main) throws Exception {
        // Holding at 0 stops the very first request, so the download sits in STARTED until
        // released.
        FtpStandIn.hold(0);
        chooseSuras(main, 2, 3);
        View cover = cover(main, "18-Standard");
        ShelfItem standard = (ShelfItem) cover.getTag();
        TestSupport.idleUntil(() -> standard.downloadState == DownloadState.STARTED);
        cover.performClick();
        // Answering the cover's dialog while the download is STARTED asks for a pause.
        answer(AlertDialog.BUTTON_POSITIVE);
        // Release comes after the pause request, so the service finds the pause and settles in
        // PAUSED.
        FtpStandIn.release();
        TestSupport.idleUntil(() -> standard.downloadState == DownloadState.PAUSED);
        return cover;
    }

    @Test
    public void downloadTheMissingSuraFromItsBlankPage() throws Exception {
        // Every page but page 1 is on disk, so page 1 is the only blank page and shows its own
        // download button.
        ReadingPageActivity reader = reader(2, 466);
        // The pager is searched for the shown btn_option2, the download button of the blank page.
        View download = TestSupport.find(reader.findViewById(R.id.mushaf_pager), view -> view.getId() == R.id.btn_option2 && view.isShown());
        download.performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        runService(reader);
        // The list of white pages empties once page 1 has arrived.
        TestSupport.idleUntil(() -> ReadingPageActivity.getWhitePageIndices(reader).isEmpty());
        assertTrue(page(reader, 1).exists());
        // screens.get(0) is the shelves, still alive under the reader.
        ShelfItem standard = (ShelfItem) cover((Activity) screens.get(0).get(), "18-Standard").getTag();
        assertEquals(DownloadState.FINISHED, standard.downloadState);
    }

    @Test
    public void downloadSurasFromTheReaderSideMenu() throws Exception {
        // Pages 1 to 21 are written, the pages of suras 1 and 2.
        ReadingPageActivity reader = reader(1, 21);
        DownloadSoraActivity choose = partsOf(reader, 3);
        // In a choose screen opened from the reader, btn_option1 downloads and btn_option2
        // deletes.
        choose.findViewById(R.id.btn_option1).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        runService(choose);
        // Once page 35 exists, the test expects exactly one white page index to remain.
        TestSupport.idleUntil(() -> page(reader, 35).exists() && ReadingPageActivity.getWhitePageIndices(reader).size() == 1);
        assertTrue(page(reader, 22).exists());
    }

    @Test
    public void deleteChosenSurasFromTheReaderSideMenu() throws Exception {
        ReadingPageActivity reader = reader(1, 21);
        DownloadSoraActivity choose = partsOf(reader, 2);
        // Only downloaded suras are chosen, so the download button stays disabled.
        assertFalse(choose.findViewById(R.id.btn_option1).isEnabled());
        choose.findViewById(R.id.btn_option2).performClick();
        assertTrue(page(reader, 1).exists());
        assertFalse(page(reader, 2).exists() || page(reader, 21).exists());
        // The per-sura flag is keyed as nickname plus sura number; a default of true makes a
        // missing key fail the check.
        assertFalse(reader.getSharedPreferences("masahefPrefs", 0).getBoolean("18-Standard2", true));
        // 113 is the result the choose screen sets after deleting, and it is returned with a
        // result intent.
        assertEquals(113, shadowOf(choose).getResultCode());
        // Passing the result back to the reader makes it count the deleted pages as white pages
        // again.
        shadowOf(reader).receiveResult(choose.getIntent(), 113, shadowOf(choose).getResultIntent());
        assertEquals(1, ReadingPageActivity.getWhitePageIndices(reader).size());
    }

    @Test
    public void deleteAfterADeclinedDownloadDeletesOnlyTheSurasChosenNow() throws Exception {
        ReadingPageActivity reader = reader(1, 21);
        DownloadSoraActivity choose = partsOf(reader, 1, 3);
        choose.findViewById(R.id.btn_option1).performClick();
        // Declining the download leaves the choose screen open with suras 1 and 3 still chosen.
        answer(AlertDialog.BUTTON_NEGATIVE);
        // Clicking 1 and 3 again unchooses them and 2 is chosen, so only sura 2 should be deleted.
        for (int sura : new int[]{1, 3, 2}) {
            shadowOf((ListView) choose.findViewById(R.id.sorua_listview)).performItemClick(sura - 1);
        }
        choose.findViewById(R.id.btn_option2).performClick();
        assertTrue(page(reader, 1).exists());
        assertFalse(page(reader, 2).exists());
    }

    @Test
    public void deleteASuraOfOnePage() throws Exception {
        ReadingPageActivity reader = reader(1, 21);
        // Sura 1 spans page 1 only.
        partsOf(reader, 1).findViewById(R.id.btn_option2).performClick();
        assertFalse(page(reader, 1).exists());
        assertFalse(reader.getSharedPreferences("masahefPrefs", 0).getBoolean("18-Standard1", true));
    }

    @Test
    public void theWifiCheckSeesTheNetworkChange() throws Exception {
        ReadingPageActivity reader = reader(1, 21);
        DownloadSoraActivity choose = partsOf(reader, 3);
        choose.findViewById(R.id.btn_option1).performClick();
        // The first click brings up a dialog, which is declined so the choose screen stays open.
        answer(AlertDialog.BUTTON_NEGATIVE);
        // Clearing the dialog makes any dialog from the second click visible to the assertion.
        ShadowAlertDialog.reset();
        // The active network now becomes a connected wifi network.
        shadowOf((ConnectivityManager) reader.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        choose.findViewById(R.id.btn_option1).performClick();
        // On wifi the click shows no dialog and the choose screen finishes at once.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null && choose.isFinishing());
    }

    @Test
    public void theServerCheckOfAPreviewLeavesNoConnectionOpen() throws Exception {
        // The server is restarted before any screen opens, since connections() is read at the end.
        FtpStandIn.stop();
        FtpStandIn.start();
        MainActivity main = shelves();
        MushafPreviewActivity preview = preview(main, "18-Standard");
        TestSupport.idleUntil(() -> preview.findViewById(R.id.btn_option2).isEnabled());
        // The check must close every FTP connection it opened; the wait allows for the close to
        // happen after the buttons are enabled.
        TestSupport.idleUntil(() -> FtpStandIn.connections() == 0);
    }

    @Test
    public void cancelADownloadUnderATurkishLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // In Turkish, default-locale case mapping turns 'i' into a dotted capital and 'I' into a
        // dotless small letter, which exposes any key or action compared after such a mapping.
        Locale.setDefault(new Locale("tr"));
        try {
            ReadingPageActivity reader = reader(1, 21);
            bubbleDownload(reader, 3, 4);
            reader.findViewById(R.id.btn_cancel_floating_download).performClick();
            answer(AlertDialog.BUTTON_POSITIVE);
            // The held request is released so the service can act on the cancel.
            FtpStandIn.release();
            TestSupport.idleUntil(() -> reader.getString(R.string.download_canceled).equals(ShadowToast.getTextOfLatestToast()));
            // Page 36 is the first page of sura 4, which is held and must never be written.
            assertFalse(page(reader, 36).exists());
        } finally {
            // The default locale is restored so later tests do not run under Turkish.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void pauseAndResumeADownloadFromTheReaderBubble() throws Exception {
        ReadingPageActivity reader = reader(1, 21);
        bubbleDownload(reader, 3, 4);
        // Pausing from the bubble asks nothing, so no dialog is answered.
        reader.findViewById(R.id.btn_pause_floating_download).performClick();
        // Idling the main looper delivers the pause before the held request goes on.
        shadowOf(Looper.getMainLooper()).idle();
        FtpStandIn.release();
        TestSupport.idleUntil(() -> reader.getString(R.string.download_paused).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page(reader, 36).exists());
        // The same bubble button resumes the paused download.
        reader.findViewById(R.id.btn_pause_floating_download).performClick();
        // Page 47 is the last page sura 4 must bring.
        TestSupport.idleUntil(() -> page(reader, 47).exists() && ReadingPageActivity.getWhitePageIndices(reader).size() == 1);
    }

    @Test
    public void cancelADownloadFromTheReaderBubble() throws Exception {
        ReadingPageActivity reader = reader(1, 21);
        bubbleDownload(reader, 3, 4);
        reader.findViewById(R.id.btn_cancel_floating_download).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        FtpStandIn.release();
        // Cancelling ends with the service stopping itself.
        TestSupport.idleUntil(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(reader.getString(R.string.download_canceled), ShadowToast.getTextOfLatestToast());
        // The bubble is gone once the cancel has finished.
        assertEquals(View.GONE, reader.findViewById(R.id.circular_progress_container).getVisibility());
        // Neither the first page of sura 4 nor its partial zip may be left behind.
        assertFalse(page(reader, 36).exists() || new File(reader.getFilesDir(), "masaheftemp/18-Standard/004.zip").exists());
    }

    @Test
    public void downloadAReciterAudioWhenItIsMissing() throws Exception {
        ReadingPageActivity reader = reader(1, 1);
        ReciterOperator.loadReciters(reader, 18);
        ReciterOperator.getReciter(0);
        // Sura 1's audio is asked for; the dialog confirms its download.
        ReadingPageActivity.requestSuraDownload(reader, 1);
        answer(AlertDialog.BUTTON_POSITIVE);
        runService(reader);
        File mp3 = new File(CommonMethods.getDownloadDir(reader), "audio/test_reciter/001.mp3");
        SharedPreferences prefs = reader.getSharedPreferences("masahefPrefs", 0);
        // The flag keyed by reciter name plus sura number is set once the mp3 is saved.
        TestSupport.idleUntil(() -> prefs.getBoolean("test_reciter1", false));
        // The saved file must hold exactly the bytes the server gave.
        assertEquals("stand-in mp3 001", new String(Files.readAllBytes(mp3.toPath()), StandardCharsets.UTF_8));
        // The chosen reciter is stored under a key made from the number 18 and
        // key_selected_reciter.
        assertEquals("test_reciter", prefs.getString("18-key_selected_reciter", null));
    }

    /** Downloads the given suras from the reader's side menu, the first one only, and taps the bubble for its controls. */
    void bubbleDownload(ReadingPageActivity reader, int... suras) throws Exception {
        // Holding at 1 lets one request through, so sura 3 can arrive while sura 4 waits at the
        // server.
        FtpStandIn.hold(1);
        DownloadSoraActivity choose = partsOf(reader, suras);
        choose.findViewById(R.id.btn_option1).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        runService(choose);
        View container = reader.findViewById(R.id.circular_progress_container);
        // The bubble is ready once its waiting spinner is gone and its progress container shows.
        TestSupport.idleUntil(() -> reader.findViewById(R.id.circular_progress_waiting).getVisibility() != View.VISIBLE
                && container.getVisibility() == View.VISIBLE);
        // A down event then an up event at a point just inside the container's corner make one tap
        // that opens the bubble's controls.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            reader.findViewById(R.id.circular_progress).dispatchTouchEvent(
                    MotionEvent.obtain(0, 0, action, container.getX() + 1, container.getY() + 1, 0));
        }
        // The shown pause button proves the tap opened the controls.
        assertTrue(reader.findViewById(R.id.btn_pause_floating_download).isShown());
    }

    /** The reader's side menu: "download parts" of this mushaf, with the given suras chosen. */
    DownloadSoraActivity partsOf(ReadingPageActivity reader, int... suras) throws Exception {
        // The side menu's "download parts" button queues the choose screen that open() then
        // builds.
        reader.findViewById(R.id.btn_download_mushaf).performClick();
        DownloadSoraActivity choose = open(DownloadSoraActivity.class, reader);
        for (int sura : suras) {
            // List positions count from 0 and suras from 1, so sura 3 is item 2.
            shadowOf((ListView) choose.findViewById(R.id.sorua_listview)).performItemClick(sura - 1);
        }
        return choose;
    }

    /** From the shelf: 18-Standard opened in the reader, with the given pages on disk. */
    ReadingPageActivity reader(int firstPage, int lastPage) throws Exception {
        for (int page = firstPage; page <= lastPage; page++) {
            // The page files are written before the app starts, so the reader sees them as already
            // downloaded.
            File file = page(RuntimeEnvironment.getApplication(), page);
            file.getParentFile().mkdirs();
            // Three placeholder bytes per page; the tests only check whether files exist.
            Files.write(file.toPath(), new byte[]{1, 2, 3});
        }
        MainActivity main = shelves();
        // With pages on disk, a tap on the cover leads to the reader rather than to the preview.
        cover(main, "18-Standard").performClick();
        return open(ReadingPageActivity.class, main);
    }

    /** From the shelf: the preview of 18-Standard, its "choose suras" screen, the given suras chosen and downloaded. */
    DownloadSoraActivity chooseSuras(MainActivity main, int... suras) throws Exception {
        MushafPreviewActivity preview = preview(main, "18-Standard");
        // The parts button is usable only after the preview's server check has passed.
        TestSupport.idleUntil(() -> preview.findViewById(R.id.btn_download_parts).isEnabled());
        preview.findViewById(R.id.btn_download_parts).performClick();
        DownloadSoraActivity choose = open(DownloadSoraActivity.class, preview);
        for (int sura : suras) {
            shadowOf((ListView) choose.findViewById(R.id.sorua_listview)).performItemClick(sura - 1);
        }
        // In a choose screen opened from the preview, btn_option2 is the download button.
        choose.findViewById(R.id.btn_option2).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        runService(choose);
        return choose;
    }

    /** Taps a button of the dialog on screen; its listener runs on the main looper. */
    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper runs whatever the answer posted before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File page(Context activity, int page) {
        // %04d pads the page number to four digits, so page 21 becomes 18-Standard/0021.jpg under
        // the download dir.
        return new File(CommonMethods.getDownloadDir(activity), String.format("18-Standard/%04d.jpg", page));
    }

    static View cover(Activity activity, String nickname) {
        return TestSupport.findCover(activity.getWindow().getDecorView(), nickname);
    }

    /** The shelves, after a tap on the splash. */
    MainActivity shelves() throws Exception {
        ActivityController<MainActivity> app = TestSupport.startApp();
        // The shelves are added first, which keeps them at index 0 of screens.
        screens.add(app);
        MainActivity main = app.get();
        View splash = main.findViewById(R.id.splash_content);
        // The splash may be absent, and a tap dismisses it when it is shown.
        if (splash != null) {
            splash.performClick();
        }
        // The wait lasts until the 18-Standard cover is found on the shelves.
        TestSupport.idleUntil(() -> cover(main, "18-Standard"));
        return main;
    }

    /** Runs the download service with the intent the activity started it with. */
    DownloadService runService(Activity activity) throws Exception {
        // getNextStartedService takes the intent off the activity's queue, so each call consumes
        // one service start.
        Intent intent = TestSupport.idleUntil(() -> shadowOf(activity).getNextStartedService());
        // The service gets the intent through create and one startCommand with flags 0 and start
        // id 1.
        service = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
        return service;
    }

    static int hasDownloads(Activity activity, String nickname) {
        // The cursor closes at the end of the try block; the query reads one row by nickname.
        try (Cursor cursor = DatabaseHelper.openDatabase(activity).rawQuery("SELECT ZHASDOWNLOADS FROM ZMASAHEFINFO WHERE ZNICKNAME = ?", new String[]{nickname})) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /** The screen the given one started, which pauses the given one. */
    <T extends Activity> T open(Class<T> type, Activity from) throws Exception {
        for (ActivityController<?> screen : screens) {
            if (screen.get() == from) {
                // The starting screen is paused first, as a real start would pause it before the
                // new screen resumes.
                screen.pause();
            }
        }
        // The new screen gets the intent the starting screen queued, and setup runs it up to
        // resumed.
        ActivityController<T> screen = Robolectric.buildActivity(type, TestSupport.nextStarted(from)).setup();
        screens.add(screen);
        return screen.get();
    }

    MushafPreviewActivity preview(MainActivity main, String nickname) throws Exception {
        // A tap on the cover queues the preview screen, which open() then builds.
        cover(main, nickname).performClick();
        return open(MushafPreviewActivity.class, main);
    }
}
