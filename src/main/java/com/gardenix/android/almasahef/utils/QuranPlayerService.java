/*
 * Plays a reciter's sura file <download dir>/audio/<folder>/NNN.mp3 aya by aya. The sura's ayat are
 * laid over the track by a SoundTrackSeeker whose AyahPointer gives each aya its start and end
 * offsets; ProgressUpdater polls the player every 250 ms and posts RangeSeekRunnable at the end of
 * each aya, which moves to the next aya, repeats it or restarts the chosen range. Player commands
 * arrive as local broadcasts through PlayerCommandReceiver, and the reader is told of the player's
 * state by the broadcasts ReadingPageReceiver handles.
 */
package com.gardenix.android.almasahef.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import unnamed.AyahPointer;
import unnamed.AyahPosition;
import unnamed.DatabaseHelper;
import unnamed.PlayerCommandReceiver;
import unnamed.ProgressUpdater;
import unnamed.RangeSeekRunnable;
import unnamed.ReciterOperator;
import unnamed.SoundTrackSeeker;

public class QuranPlayerService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * True from onCreate to onDestroy, so the reader knows whether a player is running.
     */
    public static boolean isRunning;

    public MediaPlayer mediaPlayer;
    public Handler handler;
    /**
     * ProgressUpdater: polls the position and reports it.
     */
    public Runnable ayahTrackingTask;
    /**
     * RangeSeekRunnable: runs at the end of each aya.
     */
    public Runnable playbackTask;
    public SoundTrackSeeker soundTrackSeeker;
    public String reciterName;
    /**
     * The range start while repeating, else 0; a reciter change restarts from it when positive.
     */
    public int startAyahNumber;
    public int suraNumber;
    /**
     * How often each aya is played again while repeating (0 plays it once).
     */
    public int repeatCount;
    /**
     * Set when the track has played to its end.
     */
    public boolean playerFinished;
    /**
     * Passes over the range still to play after this one.
     */
    public int rangeRepeats;
    /**
     * Repeats of the current aya still to play.
     */
    public int ayahRepeats;

    private int mushafId;
    private int rewaya;
    private boolean repeating;
    private int fromAya;
    private int toAya;
    /**
     * Position of the range spinner: 0 to 6 for one to seven passes, 7 for no stop.
     */
    private int repeatMode;
    private PlayerCommandReceiver commandReceiver;

    public static void start(Context context, Bundle extras) {
        context.startService(new Intent(context, QuranPlayerService.class).putExtras(extras));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, QuranPlayerService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        handler = new Handler();
        ayahTrackingTask = new ProgressUpdater(this);
        playbackTask = new RangeSeekRunnable(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // One receiver per service; a new start replaces the one of the previous start.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        if (commandReceiver != null) {
            broadcastManager.unregisterReceiver(commandReceiver);
        }
        commandReceiver = new PlayerCommandReceiver(this, startId);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_stop_player");
        filter.addAction("action_player_pause");
        filter.addAction("action_resume_player");
        filter.addAction("action_change_reciter");
        filter.addAction("action_change_aya_count");
        filter.addAction("action.stop.repeating");
        filter.addAction("action.change.current.mushaf");
        filter.addAction("action_requist_current_aya");
        filter.addAction("action.seek.player");
        broadcastManager.registerReceiver(commandReceiver, filter);

        int sura = extras.getInt("arg_sura_number", 1);
        int aya = extras.getInt("arg_aya_number", 1);
        mushafId = extras.getInt("arg_mushaf_id");
        rewaya = extras.getInt("arg_mushaf_rewaya", 2);
        reciterName = extras.getString("reciter_name");
        // A "to" aya means the repeat popup started this recitation.
        repeating = extras.containsKey("arg_to_aya_number");
        if (repeating) {
            fromAya = aya;
            toAya = extras.getInt("arg_to_aya_number", aya);
            repeatMode = extras.getInt("action_repeat_range_count", 0);
            applyRepeatMode(this, repeatMode);
            startAyahNumber = fromAya;
            play(extras.getString("arg_folder_name"), sura, aya, extras.getInt("action_repeat_aya_count", 0));
        } else {
            rangeRepeats = 0;
            startAyahNumber = 0;
            play(extras.getString("arg_folder_name"), sura, aya, 0);
        }
        return START_NOT_STICKY;
    }

    /**
     * Loads the sura's track of the given reciter folder and plays it from the start of the aya.
     * A missing file is reported as an action_error whose message names the mp3.
     */
    public void play(String folderName, int sura, int ayah, int repeatCount) {
        this.suraNumber = sura;
        this.repeatCount = repeatCount;
        this.ayahRepeats = repeatCount;
        handler.removeCallbacks(ayahTrackingTask);
        handler.removeCallbacks(playbackTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        ArrayList<Integer> ayahStarts;
        try {
            File audioFile = ReciterOperator.getAudioFile(this, sura, folderName, ".mp3");
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setDataSource(audioFile.getPath());
            mediaPlayer.prepare();
            ayahStarts = buildAyahStarts(sura, mediaPlayer.getDuration());
            AyahPointer pointer = new AyahPointer(this, sura, ayah, rewaya, mushafId, ayahStarts);
            soundTrackSeeker = new SoundTrackSeeker(this, countAyatInPage(pointer.position.printedPage), ayahStarts.size() - 2);
            soundTrackSeeker.ayahs = ayahStarts;
            soundTrackSeeker.playlist = pointer;
            soundTrackSeeker.currentAyah = pointer.position;
        } catch (Exception e) {
            Log.e("QuranPlayerService", "play>> " + e.getMessage());
            sendError(e.getMessage() != null ? e.getMessage() : e.toString());
            stopSelf();
            return;
        }
        playerFinished = false;
        mediaPlayer.seekTo(ayahStarts.get(Math.min(ayah, ayahStarts.size() - 1)));
        mediaPlayer.start();
        sendStarted();
        handler.post(ayahTrackingTask);
    }

    /**
     * Continues a paused recitation.
     */
    public void resume() {
        if (mediaPlayer != null && soundTrackSeeker != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            sendStarted();
            handler.removeCallbacks(ayahTrackingTask);
            handler.post(ayahTrackingTask);
        }
    }

    public int getMaxDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    /**
     * Start offsets in ms of every aya of the sura, indexed by aya number: entry 0 is the track
     * start, entry n the start of aya n and the last entry the track end, so aya n runs from entry
     * n to entry n + 1. The track is shared among the ayat by the length of their text.
     */
    private ArrayList<Integer> buildAyahStarts(int sura, int duration) {
        ArrayList<Integer> lengths = new ArrayList<>();
        SQLiteDatabase db = DatabaseHelper.openDatabase(this);
        Cursor cursor = db.rawQuery("select zaya_text from zayatinfo, zayat_masahef, zsuras"
                        + " on zayatinfo.z_pk = zayat_masahef.zaya and zsuras.z_pk = zayatinfo.zsura"
                        + " where zayat_masahef.zmoshaf = ? and zsuras.znumber = ? order by zaya_number",
                new String[]{String.valueOf(mushafId), String.valueOf(sura)});
        if (cursor.moveToFirst()) {
            do {
                String text = cursor.getString(0);
                lengths.add(Math.max(1, text != null ? text.trim().length() : 0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        long total = 0;
        for (int length : lengths) {
            total += length;
        }
        ArrayList<Integer> starts = new ArrayList<>();
        starts.add(0);
        long done = 0;
        for (int length : lengths) {
            starts.add((int) (total > 0 ? duration * done / total : 0));
            done += length;
        }
        starts.add(duration);
        Log.v("QuranPlayerService", "play>> sura:" + sura + ", ayat:" + lengths.size() + ", duration:" + duration);
        return starts;
    }

    private int countAyatInPage(int printedPage) {
        SQLiteDatabase db = DatabaseHelper.openDatabase(this);
        Cursor cursor = db.rawQuery("select count() from zayat_masahef, zpages_info on zpage = zpages_info.z_pk"
                        + " where zpagerealnumber = ? and zpages_info.zmoshaf = ?",
                new String[]{String.valueOf(printedPage), String.valueOf(mushafId)});
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        db.close();
        return count;
    }

    private void sendStarted() {
        AyahPosition position = soundTrackSeeker.currentAyah;
        Intent intent = new Intent("action_player_started");
        intent.putExtra("extended_data_player_is_repeating", repeating);
        intent.putExtra("extended_data_page_aya_number", position.indexInPage());
        intent.putExtra("extended_data_page_number", position.printedPage);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendError(String message) {
        Intent intent = new Intent("action_error");
        intent.putExtra("extended_data_message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        playerFinished = true;
        // With repeats left, ProgressUpdater takes the end of the track as the end of the aya.
        if (!repeating || rangeRepeats <= 0 && ayahRepeats <= 0) {
            stopSelf();
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        sendError("player error " + what + ", " + extra);
        stopSelf();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false;
        handler.removeCallbacks(ayahTrackingTask);
        handler.removeCallbacks(playbackTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        if (commandReceiver != null) {
            broadcastManager.unregisterReceiver(commandReceiver);
            commandReceiver = null;
        }
        broadcastManager.sendBroadcast(new Intent("action_player_finished"));
    }

    public static SoundTrackSeeker getSoundTrackSeeker(QuranPlayerService service) {
        return service.soundTrackSeeker;
    }

    public static Handler getHandler(QuranPlayerService service) {
        return service.handler;
    }

    public static Runnable getSeekRunnable(QuranPlayerService service) {
        return service.playbackTask;
    }

    public static boolean isRepeating(QuranPlayerService service) {
        return service.repeating;
    }

    public static int getFromAya(QuranPlayerService service) {
        return service.fromAya;
    }

    public static int getToAya(QuranPlayerService service) {
        return service.toAya;
    }

    public static int getAyahRepeats(QuranPlayerService service) {
        return service.ayahRepeats;
    }

    public static void setAyahRepeats(QuranPlayerService service, int repeats) {
        service.ayahRepeats = repeats;
    }

    public static int getAyahRepeatCount(QuranPlayerService service) {
        return service.repeatCount;
    }

    public static int getRangeRepeats(QuranPlayerService service) {
        return service.rangeRepeats;
    }

    public static int getRepeatMode(QuranPlayerService service) {
        return service.repeatMode;
    }

    /**
     * Range passes still to play for a spinner position; 7 (no stop) is applied again after each
     * pass, so it never runs out.
     */
    public static void applyRepeatMode(QuranPlayerService service, int mode) {
        service.rangeRepeats = mode;
    }

    public static String getReciterName(QuranPlayerService service) {
        return service.reciterName;
    }

    public static void onAyahRepeated(QuranPlayerService service) {
        if (service.ayahRepeats > 0) {
            service.ayahRepeats--;
        }
    }

    public static void onRangeFinished(QuranPlayerService service) {
        if (service.rangeRepeats > 0) {
            service.rangeRepeats--;
        }
    }

    /**
     * Plays on to the end of the sura without repeats.
     */
    public static void stopRepeating(QuranPlayerService service) {
        service.repeating = false;
        service.rangeRepeats = 0;
        service.ayahRepeats = 0;
    }

    /**
     * Moves the player to a position of the track and the seeker to the aya playing there.
     */
    public static void seekTo(QuranPlayerService service, long position) {
        SoundTrackSeeker seeker = service.soundTrackSeeker;
        if (position < 0 || service.mediaPlayer == null || seeker == null || seeker.currentAyah == null) {
            return;
        }
        service.mediaPlayer.seekTo((int) position);
        ArrayList<Integer> starts = seeker.ayahs;
        int lastAyah = starts.size() - 2;
        while (seeker.currentAyah.ayah < lastAyah && position >= starts.get(seeker.currentAyah.ayah + 1)) {
            seeker.nextAyah();
        }
        while (seeker.currentAyah.ayah > 1 && position < starts.get(seeker.currentAyah.ayah)) {
            seeker.previousAyah();
        }
        sendCurrentAyah(service, seeker.currentAyah);
    }

    /**
     * Tells the reader which aya is playing: its index on its page and the printed page.
     */
    public static void sendCurrentAyah(QuranPlayerService service, AyahPosition position) {
        if (position == null) {
            return;
        }
        Intent intent = new Intent("action_player_current_aya");
        intent.putExtra("extended_data_page_aya_number", position.indexInPage());
        intent.putExtra("extended_data_page_number", position.printedPage);
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
    }
}
