/*
 * Turns broadcast intents into actions on a running QuranPlayerService, switching on the intent's
 * action string. It reaches into the service's seeker, media player, handler and playback fields
 * directly, so it relies on the service having set them. Unknown actions are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.gardenix.android.almasahef.utils.QuranPlayerService;

public final class PlayerCommandReceiver extends BroadcastReceiver {


    /**
     * Passed to stopSelf, so the stop takes effect only if this is still the service's latest
     * start request.
     */
    final int startId;
    final QuranPlayerService service;

    public PlayerCommandReceiver(QuranPlayerService service, int startId) {
        this.service = service;
        this.startId = startId;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null action makes the String switch throw NullPointerException, so senders must set
        // one.
        switch (intent.getAction()) {
            case "action_stop_player":
                this.service.stopSelf(startId);
                break;

            // The media player pauses only when a seeker with a current ayah exists. The paused
            // broadcast and the removal of both handler tasks happen in every case, which stops
            // ayah tracking and playback callbacks.
            case "action_player_pause": {
                QuranPlayerService playerService = this.service;
                Log.v("QuranPlayerService", "109>>seek PAUSE!");
                if (playerService.soundTrackSeeker != null) {
                    AyahPosition pausedAyah = playerService.soundTrackSeeker.currentAyah;
                    if (pausedAyah != null) {
                        Log.v("QuranPlayerService", "109>>seek>> pause at ayah: " + pausedAyah.ayah);
                        if (playerService.mediaPlayer != null) {
                            playerService.mediaPlayer.pause();
                        }
                    }
                }
                LocalBroadcastManager.getInstance(playerService).sendBroadcast(new Intent("action_player_paused"));
                playerService.handler.removeCallbacks(playerService.ayahTrackingTask);
                playerService.handler.removeCallbacks(playerService.playbackTask);
                break;
            }

            case "action_resume_player":
                this.service.resume();
                break;

            case "action_change_reciter":
                // there was change in the reciter, so play the copy of current ayah of the current reciter
                QuranPlayerService mService = this.service;

                String oldFileName = intent.getStringExtra("extended_data_file_name");
                String reciterName = intent.getStringExtra("extended.data.player.reciter.name");

                if (mService.soundTrackSeeker != null && mService.soundTrackSeeker.currentAyah != null) {
                    AyahPosition pos = mService.soundTrackSeeker.currentAyah;
                    if (pos != null) {
                        mService.reciterName = reciterName;
                        // A positive startAyahNumber wins over the tracked ayah. Example:
                        // startAyahNumber 5 with current ayah 9 restarts at 5; startAyahNumber 0
                        // restarts at 9.
                        int ayahNumber = mService.startAyahNumber > 0 ? mService.startAyahNumber : pos.ayah;

                        mService.play(oldFileName, mService.suraNumber, ayahNumber, mService.repeatCount);
                    }
                }
                break;
            case "action_change_aya_count":
                // Missing extras read as 0.
                int ayatCountInPage = intent.getIntExtra("extended_data_page_aya_count", 0);
                int suraAyatCount = intent.getIntExtra("extended_data_sura_aya_count", 0);

                // Without a seeker there is nothing to update.
                if (this.service.soundTrackSeeker != null) {
                    this.service.soundTrackSeeker.ayatInPage = ayatCountInPage;
                    this.service.soundTrackSeeker.suraAyatCount = suraAyatCount;
                    Log.v("QuranPlayerService", "ayatCountInPage: " + ayatCountInPage + ", RemainingAyatInPage: " + this.service.soundTrackSeeker.getRemainingAyatInPage());
                }
                break;
            case "action.stop.repeating":

                QuranPlayerService.stopRepeating(this.service);
                break;
            case "action.change.current.mushaf":
                // Reloads the seeker's pointer in place for the new mushaf at the same sura and
                // ayah, rebuilding its position and both navigators from the database.
                if (QuranPlayerService.getSoundTrackSeeker(this.service) != null && QuranPlayerService.getSoundTrackSeeker(this.service).currentAyah != null) {
                    AyahPosition ayahPosition = QuranPlayerService.getSoundTrackSeeker(this.service).currentAyah;

                    if (ayahPosition != null) {
                        SoundTrackSeeker seeker = QuranPlayerService.getSoundTrackSeeker(this.service);
                        int newMushafRewaya = intent.getIntExtra("extended.data.rewaya", 0);
                        int mushafId = intent.getIntExtra("extended_data_mushaf_id", 0);
                        int suraNumber = ayahPosition.sura;
                        int ayahNumber = ayahPosition.ayah;
                        Log.v("SoundTrackSeeker", "track>> rewaya: " + newMushafRewaya + ", mushafId: " + mushafId
                                + ", suraNumber: " + suraNumber + ", ayahNumber: " + ayahNumber);
                        // load throws NullPointerException when the ayah has no page in the new
                        // mushaf.
                        seeker.playlist.load(seeker.context, newMushafRewaya, mushafId, suraNumber, ayahNumber);

                        // Sends the pointer's position built by the reload, in the new mushaf.
                        QuranPlayerService.sendCurrentAyah(this.service, seeker.playlist.position);
                    }
                }
                break;

            // Answers a request for the current ayah; the position sent may be null when the
            // seeker has none yet.
            case "action_requist_current_aya":
                if (QuranPlayerService.getSoundTrackSeeker(this.service) != null) {

                    QuranPlayerService.sendCurrentAyah(this.service, QuranPlayerService.getSoundTrackSeeker(this.service).currentAyah);
                }
                break;

            case "action.seek.player":

                // A missing position extra is passed on as -1.
                QuranPlayerService.seekTo(this.service,
                        intent.getIntExtra("arg.player.position", -1));
                break;
        }
    }
}
