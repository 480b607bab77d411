/*
 * Polls the playback service every 250 ms while audio plays or repeats remain. It reads the
 * current ayah from the service's SoundTrackSeeker and the position from its mediaPlayer. When the
 * position reaches the ayah's end, the seeker sits on its last ayah, or the position reaches the
 * maximum duration, it posts the service's seek runnable to move on. Each tick also broadcasts
 * position, duration text, repeat state, reciter name and page details so the player view can
 * redraw. It reads and clears the playerFinished flag it shares with the service.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.gardenix.android.almasahef.utils.QuranPlayerService;
import com.mowahedin.masahef.R;

public final class ProgressUpdater implements Runnable {
     final QuranPlayerService service;

    public ProgressUpdater(QuranPlayerService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        AyahPosition currentAyah = QuranPlayerService.getSoundTrackSeeker(this.service).currentAyah;
        if (currentAyah == null) {
            Log.e("QuranPlayerService", "109>>seek updateTime => currentAyah:NULL");
        }
        // Keeps polling while the player is playing, or while repeats remain even if it is paused
        // between ayahs; a null ayah or player always stops it.
        if (this.service.mediaPlayer != null && (this.service.mediaPlayer.isPlaying() && currentAyah != null || (QuranPlayerService.getRangeRepeats(this.service) > 0 || QuranPlayerService.getAyahRepeats(this.service) > 0) && currentAyah != null)) {
            int position;
            if (service.mediaPlayer != null) {
                Log.v("QuranPlayerService", "109>>seek playerFinished: " + service.playerFinished + ", ranges: " + service.rangeRepeats + ", ayat: " + service.ayahRepeats);
                // After the player finishes while repeats remain, the position is reported as the
                // full duration so the end-of-ayah test below fires. Clearing playerFinished makes
                // later ticks use the real position again.
                if (service.playerFinished && (service.rangeRepeats > 0 || service.ayahRepeats > 0)) {
                    service.playerFinished = false;
                    position = service.mediaPlayer.getDuration();
                } else {
                    position = service.mediaPlayer.getCurrentPosition();
                }
            } else {
                position = 0;
            }
            Log.d("QuranPlayerService", "109>>seek updateTime => currentAyah:" + currentAyah.ayah + ", playerPos:" + position + ", " + currentAyah.endTime + ", last?" + QuranPlayerService.getSoundTrackSeeker(this.service).isLastAyah());
            String positionText = CommonMethods.formatDuration(position);
            String durationText = CommonMethods.formatDuration(this.service.getMaxDuration());
            // Example: position 12500 with endTime 12000 means the ayah is over, so the seek
            // runnable is posted. Nothing is posted when the seeker has no ayahs.
            if ((position >= currentAyah.endTime || QuranPlayerService.getSoundTrackSeeker(this.service).isLastAyah() || position >= this.service.getMaxDuration()) && QuranPlayerService.getSoundTrackSeeker(this.service).hasAyahs()) {
                Log.d("QuranPlayerService", "109>>seek update [" + position + " >= " + currentAyah.endTime + "], duration: " + this.service.getMaxDuration());
                QuranPlayerService.getHandler(this.service).post(QuranPlayerService.getSeekRunnable(this.service));
            }
            Intent intent = new Intent("action_refresh_player_view");
            intent.putExtra("extended_data_player_is_repeating", QuranPlayerService.isRepeating(this.service));
            intent.putExtra("extended_data_player_max_duration", this.service.getMaxDuration());
            intent.putExtra("extended_data_player_progress", position);
            intent.putExtra("extended_data_player_text", String.format(this.service.getString(R.string.media_position_duration), positionText, durationText));
            intent.putExtra("extended.data.player.reciter.name", QuranPlayerService.getReciterName(this.service));
            intent.putExtra("extended_data_page_aya_number", currentAyah.indexInPage());
            intent.putExtra("extended_data_page_number", currentAyah.printedPage);
            // Sends the UI refresh; the extra keys must match the receiver.
            LocalBroadcastManager.getInstance(this.service).sendBroadcast(intent);
            // Reposting with a 250 ms delay gives about four refreshes a second until the
            // condition above fails.
            QuranPlayerService.getHandler(this.service).postDelayed(this, 250);
        } else {
            // removeCallbacks drops any tick already queued, so polling ends until something posts
            // this runnable again.
            QuranPlayerService.getHandler(this.service).removeCallbacks(this);
        }
    }
}
