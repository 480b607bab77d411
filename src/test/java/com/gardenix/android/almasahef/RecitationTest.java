package com.gardenix.android.almasahef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gardenix.android.almasahef.ui.activities.DownloadService;
import com.gardenix.android.almasahef.ui.activities.DownloadSoraActivity;
import com.gardenix.android.almasahef.ui.activities.MainActivity;
import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;
import com.gardenix.android.almasahef.utils.QuranPlayerService;
import com.mowahedin.masahef.R;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import unnamed.AyahHighlight;
import unnamed.CommonMethods;
import unnamed.HighlightController;
import unnamed.PageFragment;
import unnamed.ReciterOperator;
import unnamed.RepeatPopup;
import unnamed.TextPageController;

/** Recitation from the reader of the main (text) mushaf: the player service, its bar, repeats and reciters. */
@RunWith(RobolectricTestRunner.class)
public class RecitationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;
    private ActivityController<ReadingPageActivity> reader;
    private ReadingPageActivity activity;
    private ViewPager pager;

    /** Puts a reciter's sura mp3 where a download leaves it, with the length the player reports. */
    private File audio(String reciter, int sura, int durationMs) throws Exception {
        File file = new File(CommonMethods.getDownloadDir(app) + "audio/" + reciter + "/" + String.format("%03d.mp3", sura));
        file.getParentFile().mkdirs();
        file.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return file;
    }

    /** Starts the app and opens the main mushaf from the first shelf. */
    private void openReader() throws Exception {
        main = TestSupport.startApp();
        reopenReader();
    }

    /** Opens the main mushaf again from the main screen already started. */
    private void reopenReader() throws Exception {
        ListView shelves = main.get().findViewById(R.id.book_shelves);
        TestSupport.findCover(shelves.getAdapter().getView(0, null, shelves), "02-AlKabeer").performClick();
        reader = Robolectric.buildActivity(ReadingPageActivity.class, TestSupport.nextStarted(main.get())).setup().visible();
        activity = reader.get();
        pager = activity.findViewById(R.id.mushaf_pager);
    }

    /** Swipes to a page (the pager runs right to left: page 1 is its last item). */
    private void showPage(int number) throws Exception {
        pager.setCurrentItem(pager.getAdapter().getCount() - number);
        assertEquals(number, page().pageData.number);
    }

    private PageFragment page() throws Exception {
        return TestSupport.idleUntil(() -> {
            PageFragment fragment = (PageFragment) activity.pagerAdapter.fragmentsByPosition.get(pager.getCurrentItem());
            return fragment != null && fragment.pageData != null ? fragment : null;
        });
    }

    /** Holds a finger on the text of an aya of the page shown for half a second: the aya menu opens. */
    private void longPress(int aya) throws Exception {
        TextView text = ((TextPageController) page().pageView).textView;
        String shown = text.getText().toString();
        int end = shown.indexOf("(" + aya + ")");
        int start = shown.lastIndexOf(")", end) + 1;
        Layout layout = text.getLayout();
        int line = layout.getLineForOffset(end);
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + text.getTotalPaddingTop();
        float x = 0;
        while (!(text.getOffsetForPosition(x, y) > start && text.getOffsetForPosition(x, y) < end) && x < text.getWidth()) {
            x++;
        }
        long time = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        Thread.sleep(510);
        text.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ReadingPageActivity.getAyaPopup(activity).isShowing());
    }

    private void clickInMenu(int id) {
        ReadingPageActivity.getAyaPopup(activity).getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the player service the reader asked for, with the intent it sent. */
    private ServiceController<QuranPlayerService> startedPlayer() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(QuranPlayerService.class.getName(), intent.getComponent().getClassName());
        ServiceController<QuranPlayerService> service = Robolectric.buildService(QuranPlayerService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** Long-presses an aya and taps "recite" in its menu. */
    private ServiceController<QuranPlayerService> recite(int aya) throws Exception {
        longPress(aya);
        clickInMenu(R.id.btn_recite);
        return startedPlayer();
    }

    private void play(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private HighlightController selection() {
        return ReadingPageActivity.getSelectionHelper(activity);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reciteFromAyaHighlightsEachAyaAndTurnsThePage() throws Exception {
        audio("test_reciter", 2, 286000);
        openReader();
        showPage(2);
        ServiceController<QuranPlayerService> player = recite(8);
        assertTrue(player.get().mediaPlayer.isPlaying());
        assertTrue(ReadingPageActivity.isPlayerActive(activity));
        assertEquals(7, selection().ayaNumber);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_view).getVisibility());

        for (int i = 0; i < 80 && selection().selectedAya.ayaNumber == 8; i++) {
            play(250);
        }
        assertEquals(9, selection().selectedAya.ayaNumber);
        assertEquals(8, selection().ayaNumber);
        for (int i = 0; i < 80 && selection().selectedAya.ayaNumber < 16; i++) {
            play(250);
        }
        // Aya 16 is the first of page 3: the pager turns and the aya is highlighted there.
        AyahHighlight aya = selection().selectedAya;
        assertEquals(16, aya.ayaNumber);
        assertEquals(2, aya.suraNumber);
        assertEquals(3, page().pageData.number);
        assertEquals(0, selection().ayaNumber);
        assertEquals(3, selection().pageInFiles);
    }

    @Test
    public void playerBarPausesResumesSeeksAndStops() throws Exception {
        // Sura 1: seven ayat of the same text length, so each has one second of the seven.
        audio("test_reciter", 1, 7000);
        openReader();
        showPage(1);
        ServiceController<QuranPlayerService> player = recite(6);
        play(250);
        TextView pauseButton = activity.findViewById(R.id.btn_pause_player);
        assertEquals(activity.getString(R.string.pause_text), pauseButton.getText());

        click(R.id.btn_pause_player);
        int pausedAt = player.get().mediaPlayer.getCurrentPosition();
        play(2000);
        assertFalse(player.get().mediaPlayer.isPlaying());
        assertEquals(pausedAt, player.get().mediaPlayer.getCurrentPosition());
        assertFalse(ReadingPageActivity.isPlayerActive(activity));
        assertEquals(activity.getString(R.string.play_text), pauseButton.getText());
        assertEquals(5, selection().ayaNumber);

        click(R.id.btn_pause_player);
        play(250);
        assertTrue(player.get().mediaPlayer.isPlaying());
        assertTrue(player.get().mediaPlayer.getCurrentPosition() > pausedAt);

        // Drag the player's seek bar to 2.5 s: aya 3 plays and is highlighted.
        View seekBar = activity.findViewById(R.id.player_seekbar);
        float x = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) * 2500f / 7000;
        if (seekBar.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            x = seekBar.getWidth() - x;
        }
        long time = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 5, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        int position = player.get().mediaPlayer.getCurrentPosition();
        assertTrue(position + "", position >= 2000 && position < 3000);
        assertEquals(2, selection().ayaNumber);
        assertEquals(3, selection().selectedAya.ayaNumber);
        assertTrue(player.get().mediaPlayer.isPlaying());

        click(R.id.btn_close_player);
        assertEquals(QuranPlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        player.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(QuranPlayerService.isRunning);
        assertFalse(ReadingPageActivity.isPlayerActive(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.player_view).getVisibility());
    }

    /**
     * Sura 2 on page 2 with a track of 950.8 s: ayat 1-9 (15 letters each of its 4754) get 3 s each,
     * so aya n starts at (n - 1) * 3 s. (The ayat are far from the track's end: Robolectric's player
     * keeps the end time it computed before a seek when started again before the seek completes.)
     */
    private ServiceController<QuranPlayerService> repeatFromPopup(int fromPosition, int ayaRepeat, int rangeRepeat) throws Exception {
        audio("test_reciter", 2, 950800);
        openReader();
        showPage(2);
        longPress(7);
        clickInMenu(R.id.btn_recite_to);
        RepeatPopup popup = ReadingPageActivity.getReciteDialog(activity);
        assertTrue(popup.isShowing());
        View view = popup.getContentView();
        ((Spinner) view.findViewById(R.id.spinner_from_aya)).setSelection(fromPosition);
        ((Spinner) view.findViewById(R.id.spinner_repeat_single_aya)).setSelection(ayaRepeat);
        ((Spinner) view.findViewById(R.id.spinner_repeat_selected_ayat)).setSelection(rangeRepeat);
        shadowOf(Looper.getMainLooper()).idle();
        view.findViewById(R.id.dialog_buttonOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        return startedPlayer();
    }

    /**
     * The ayat heard, sampled every quarter second until the service stops itself or the time is
     * up; a play is an aya heard at least twice in a row (the player checks for the end of an aya
     * every quarter second, so it may run into the next one briefly).
     */
    private String heard(ServiceController<QuranPlayerService> player, int seconds) {
        StringBuilder heard = new StringBuilder();
        int lastPosition = Integer.MAX_VALUE;
        int lastAya = 0;
        int samples = 0;
        for (int i = 0; i < seconds * 4 && !shadowOf(player.get()).isStoppedBySelf(); i++) {
            int position = player.get().mediaPlayer.getCurrentPosition();
            int aya = position / 3000 + 1;
            samples = position < lastPosition || aya != lastAya ? 1 : samples + 1;
            if (samples == 2) {
                heard.append(aya);
            }
            lastPosition = position;
            lastAya = aya;
            play(250);
        }
        return heard.toString();
    }

    @Test
    public void repeatPopupRepeatsEachAyaThenTheRange() throws Exception {
        // From aya 6 to 7, each aya twice, the range twice (spinner positions count from 0).
        ServiceController<QuranPlayerService> player = repeatFromPopup(5, 1, 1);
        assertEquals("66776677", heard(player, 60));
        assertTrue(shadowOf(player.get()).isStoppedBySelf());
        player.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.player_view).getVisibility());
    }

    @Test
    public void rangeWithoutStopRepeatsUntilRepeatIsSwitchedOff() throws Exception {
        // From aya 6 to 7, each aya once, the range "no stop" (the last position).
        ServiceController<QuranPlayerService> player = repeatFromPopup(5, 0, 7);
        assertEquals("67676767", heard(player, 24));
        // The repeat button of the player bar switches repeating off: it plays on past the range.
        assertTrue(ReadingPageActivity.getBottomBar(activity).repeating);
        click(R.id.btn_repeat_player);
        assertFalse(ReadingPageActivity.getBottomBar(activity).repeating);
        play(12000);
        int position = player.get().mediaPlayer.getCurrentPosition();
        assertTrue(position + "", position >= 27000);
        assertTrue(player.get().mediaPlayer.isPlaying());
    }

    @Test
    public void seekOutOfTheRangeWhileRepeatingGoesBackToItsStart() throws Exception {
        // From aya 6 to 7 without stop; a seek command puts the player in aya 9 (24 to 27 s).
        ServiceController<QuranPlayerService> player = repeatFromPopup(5, 0, 7);
        play(1000);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("action.seek.player").putExtra("arg.player.position", 25000));
        assertEquals("967", heard(player, 6));
        player.destroy();
    }

    /** Taps "change reciter" on the player bar and a row of the reciter list it opens. */
    private View chooseReciter(int row) {
        click(R.id.btn_change_reciter);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("Reciter dialog").getView();
        ListView list = dialog.findViewById(R.id.tafseer_list);
        assertEquals(2, list.getAdapter().getCount());
        View item = list.getAdapter().getView(row, null, list);
        list.performItemClick(item, row, row);
        return dialog;
    }

    @Test
    public void changeReciterSwitchesThePlayerAndRemovesAudio() throws Exception {
        audio("test_reciter", 1, 7000);
        openReader();
        showPage(1);
        ServiceController<QuranPlayerService> player = recite(6);
        assertEquals(DataSource.toDataSource(audio("test_reciter", 1, 7000).getPath()), shadowOf(player.get().mediaPlayer).getDataSource());
        File second = audio("second_reciter", 1, 7000);

        // The list holds the reciters of the mushaf's riwaya (ZRECITERS); the second one has this sura.
        View dialog = chooseReciter(1);
        ListView list = dialog.findViewById(R.id.tafseer_list);
        assertEquals("Test Reciter", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        assertEquals("Second Reciter", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        Button action = dialog.findViewById(R.id.btn_action);
        assertEquals(activity.getString(R.string.select_text), action.getText());
        action.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(second.getPath()), shadowOf(player.get().mediaPlayer).getDataSource());
        assertTrue(player.get().mediaPlayer.isPlaying());
        assertEquals("Second Reciter", player.get().reciterName);
        assertEquals(5, selection().ayaNumber);
        assertEquals("second_reciter", app.getSharedPreferences("masahefPrefs", 0).getString("2-key_selected_reciter", null));

        // Delete removes the chosen reciter's file of this sura, forgets the choice and stops the player.
        dialog = chooseReciter(1);
        dialog.findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.exists());
        assertTrue(audio("test_reciter", 1, 7000).exists());
        assertEquals(activity.getString(R.string.reciter_deleted), ShadowToast.getTextOfLatestToast());
        assertFalse(app.getSharedPreferences("masahefPrefs", 0).contains("2-key_selected_reciter"));
        assertTrue(shadowOf(player.get()).isStoppedBySelf());
    }

    @Test
    public void missingAudioIsRequestedForDownload() throws Exception {
        openReader();
        showPage(1);
        // No reciter has this sura yet: "recite" opens the reciter list and nothing plays.
        longPress(6);
        clickInMenu(R.id.btn_recite);
        assertNull(shadowOf(app).getNextStartedService());
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Reciter dialog")).dismiss();
        audio("test_reciter", 1, 7000);
        ServiceController<QuranPlayerService> player = recite(6);

        // A reciter without this sura offers "download and select": the reader opens the sura list.
        View dialog = chooseReciter(1);
        Button action = dialog.findViewById(R.id.btn_action);
        assertEquals(activity.getString(R.string.download_and_select_text), action.getText());
        action.performClick();
        Intent suras = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DownloadSoraActivity.class.getName(), suras.getComponent().getClassName());
        assertEquals(3003, suras.getIntExtra("arg_download_activity_type", 0));
        assertEquals("second_reciter", suras.getStringExtra("arg_mushaf_name"));
        assertEquals("Recitation of Second Reciter", suras.getStringExtra("arg_download_activity_title"));
        assertEquals(1, suras.getIntExtra("arq_download_activity_sura_number", 0));
        assertEquals("second_reciter", app.getSharedPreferences("masahefPrefs", 0).getString("2-key_selected_reciter", null));
        player.destroy();
        shadowOf(Looper.getMainLooper()).idle();

        // Reciting a sura whose mp3 the chosen reciter lacks: the player reports it and the reader
        // asks (on mobile data, after a confirmation) for that sura's audio.
        showPage(2);
        player = recite(8);
        assertTrue(shadowOf(player.get()).isStoppedBySelf());
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(3003, download.getIntExtra("arg_download_activity_type", 0));
        assertEquals("second_reciter", download.getStringExtra("arg_mushaf_name"));
        assertEquals(2, download.getIntExtra("arg_mushaf_id", 0));
        assertEquals(Arrays.asList(2), download.getIntegerArrayListExtra("arg_download_list"));
    }

    @Test
    public void ayaCountOfAPlayerWithoutTrackIsIgnored() throws Exception {
        // Only sura 1 has audio: reciting in sura 2 starts a player that finds no track.
        audio("test_reciter", 1, 7000);
        openReader();
        showPage(1);
        recite(6).destroy();
        showPage(2);
        ServiceController<QuranPlayerService> player = recite(8);
        assertNull(player.get().soundTrackSeeker);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("action_change_aya_count").putExtra("extended_data_page_aya_count", 10));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(player.get()).isStoppedBySelf());
    }

    @Test
    public void reciterListKeepsNoClosedReader() throws Exception {
        // The reciters are kept for the whole process, but not the reader that first listed them.
        openReader();
        click(R.id.btn_change_reciter);
        ReadingPageActivity closed = activity;
        reader.pause().stop().destroy();
        reopenReader();
        assertNotSame(closed, ReciterOperator.loadReciters(activity, 2).context);
    }
}
