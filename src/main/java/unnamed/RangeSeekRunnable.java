/*
 * Decides what follows the end of an ayah and runs on the service's handler. In repeat mode it
 * replays the same ayah while per-ayah repeats remain, otherwise it advances to the next ayah. At
 * the range's last ayah it either seeks back to the range start or stops the service when no range
 * repeats are left. Outside repeat mode it advances until the sura's ayah count is reached, then
 * stops. Afterwards it reports the resulting ayah through sendCurrentAyah and clears queued seek
 * callbacks if the player is not playing.
 */
package unnamed;

import android.util.Log;

import com.gardenix.android.almasahef.utils.QuranPlayerService;

public final class RangeSeekRunnable implements Runnable {
    final QuranPlayerService service;

    public RangeSeekRunnable(QuranPlayerService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // A null ayah skips every step, including the report and the callback cleanup at the end.
        AyahPosition currentAyah = QuranPlayerService.getSoundTrackSeeker(this.service).currentAyah;
        if (currentAyah == null) {
            Log.e("QuranPlayerService", "109>>seek currentAyah = NULL");
        } else {
            if (QuranPlayerService.isRepeating(this.service)) {
                Log.v("QuranPlayerService", "109>>seek  repeating [" + QuranPlayerService.getFromAya(this.service) + "-" + QuranPlayerService.getToAya(this.service) + "] (" + QuranPlayerService.getRangeRepeats(this.service) + ") times, " + QuranPlayerService.getAyahRepeats(this.service) + " times per Ayah");
                Log.v("QuranPlayerService", "1099>> (currentAyah.getAyahNumber() <= toAya)? --> " + currentAyah.ayah + " <= " + QuranPlayerService.getToAya(this.service) + "?");
                if (currentAyah.ayah <= QuranPlayerService.getToAya(this.service)) {
                    // A negative per-ayah count skips all moves, so the ayah is only reported
                    // below.
                    if (QuranPlayerService.getAyahRepeats(this.service) >= 0) {
                        Log.v("QuranPlayerService", "1099>> repeating single ayah: " + currentAyah.ayah + ", " + QuranPlayerService.getAyahRepeats(this.service) + " times ");
                        // Zero means the ayah has used its repeats. For a range 3 to 5, ayah 4
                        // advances to 5, while ayah 5 goes to the range-end handling.
                        if (QuranPlayerService.getAyahRepeats(this.service) == 0) {
                            if (currentAyah.ayah == QuranPlayerService.getToAya(this.service)) {
                                Log.v("QuranPlayerService", "1099>> range end reached at ayah: " + currentAyah.ayah + ", remaining:" + QuranPlayerService.getRangeRepeats(this.service));
                                // With no range repeats left the service stops; otherwise the
                                // seeker walks back to fromAya and the player restarts at that
                                // ayah's start time.
                                if (QuranPlayerService.getRangeRepeats(this.service) == 0) {
                                    Log.v("QuranPlayerService", "109>>seek>> range repeating done ~> END! <~");
                                    this.service.stopSelf();
                                } else {
                                    Log.v("QuranPlayerService", "109>>seek to range start at (" + QuranPlayerService.getFromAya(this.service) + ")");
                                    QuranPlayerService.getSoundTrackSeeker(this.service).seekToAyah(QuranPlayerService.getFromAya(this.service));
                                    AyahPosition ayahPosition = QuranPlayerService.getSoundTrackSeeker(this.service).currentAyah;
                                    if (ayahPosition != null) {
                                        Log.v("QuranPlayerService", "109>>seek to (" + ayahPosition.ayah + ")");
                                        this.service.mediaPlayer.seekTo((int) ayahPosition.startTime);
                                    } else {
                                        Log.e("QuranPlayerService", "109>>seek currentAyah = null");
                                    }
                                    // start is called even when the seeker has no ayah, in which
                                    // case playback resumes from the current position.
                                    this.service.mediaPlayer.start();
                                    currentAyah = QuranPlayerService.getSoundTrackSeeker(this.service).currentAyah;
                                    // Repeat mode 7 is applied again after each restart of the
                                    // range; other modes are left as they are.
                                    if (QuranPlayerService.getRepeatMode(this.service) == 7) {
                                        QuranPlayerService.applyRepeatMode(this.service, QuranPlayerService.getRepeatMode(this.service));
                                    }
                                }
                                // Runs for both the stop and the restart.
                                QuranPlayerService.onRangeFinished(this.service);
                            } else {
                                currentAyah = QuranPlayerService.getSoundTrackSeeker(this.service).nextAyah();
                                if (currentAyah != null) {
                                    Log.v("QuranPlayerService", "109>>seek range ~> NEXT! <~ (" + currentAyah.ayah + ")");
                                } else {
                                    Log.e("QuranPlayerService", "109>>seek range ~> NEXT! <~ NULL");
                                }
                            }
                            // The per-ayah counter is refilled from the configured count whenever
                            // the ayah changes or the range ends, so the next ayah gets its full
                            // number of repeats.
                            QuranPlayerService.setAyahRepeats(this.service, QuranPlayerService.getAyahRepeatCount(this.service));
                        } else {
                            Log.v("QuranPlayerService", "109>>seek ayah ~> REPEAT! <~ (" + currentAyah.ayah + ")");
                            // Replays the same ayah from its start time; the remaining-count
                            // bookkeeping is left to onAyahRepeated.
                            QuranPlayerService.onAyahRepeated(this.service);
                            this.service.mediaPlayer.seekTo((int) currentAyah.startTime);
                            this.service.mediaPlayer.start();
                        }
                    }
                } else {
                    // Reached when the ayah has already passed toAya; it is handled like a range
                    // end, restarting at fromAya or stopping.
                    Log.e("QuranPlayerService", "109>>seek invalid state: current> toAya, " + currentAyah.ayah + ">" + QuranPlayerService.getToAya(this.service));
                    if (QuranPlayerService.getRangeRepeats(this.service) == 0) {
                        Log.v("QuranPlayerService", "109>>seek range repeating <done> ~> END! <~ ");
                        this.service.stopSelf();
                    } else {
                        QuranPlayerService.getSoundTrackSeeker(this.service).seekToAyah(QuranPlayerService.getFromAya(this.service));
                        // currentAyah is refreshed first, so the player seeks to the range start.
                        currentAyah = QuranPlayerService.getSoundTrackSeeker(this.service).currentAyah;
                        this.service.mediaPlayer.seekTo((int) currentAyah.startTime);
                        this.service.mediaPlayer.start();
                        if (QuranPlayerService.getRepeatMode(this.service) == 7) {
                            QuranPlayerService.applyRepeatMode(this.service, QuranPlayerService.getRepeatMode(this.service));
                        }
                    }
                    QuranPlayerService.onRangeFinished(this.service);
                }
            } else if (currentAyah.ayah >= QuranPlayerService.getSoundTrackSeeker(this.service).suraAyatCount || !QuranPlayerService.getSoundTrackSeeker(this.service).hasAyahs()) {
                // Without repeat mode, playback stops once the ayah number reaches suraAyatCount
                // or the seeker has no ayahs, e.g. ayah 7 of a 7-ayah sura. Otherwise the next
                // ayah is taken.
                Log.v("QuranPlayerService", "109>>seek>> ~> END! <~");
                this.service.stopSelf();
            } else {
                Log.v("QuranPlayerService", "109>>seek>> ~> NEXT! <~");
                currentAyah = QuranPlayerService.getSoundTrackSeeker(this.service).nextAyah();
            }
            // The ayah is sent even when nextAyah returned null, so receivers get null in that
            // case.
            QuranPlayerService.sendCurrentAyah(this.service, currentAyah);
            if (currentAyah != null) {
                Log.v("QuranPlayerService", "109>>seek --> (" + currentAyah.ayah + ")");
            } else {
                Log.e("QuranPlayerService", "109>>seek nextAyah = NULL");
            }
            // When the player is not playing, queued seek runs are dropped so none fires
            // afterwards.
            if (!this.service.mediaPlayer.isPlaying()) {
                QuranPlayerService.getHandler(this.service).removeCallbacks(QuranPlayerService.getSeekRunnable(this.service));
            }
        }
    }
}
