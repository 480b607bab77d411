/*
 * Connects the player's seek bar to playback through local broadcasts. Touching the bar sends a
 * pause and sets the controller's isSeeking, each user move sends the new position, and releasing
 * sends a resume and clears isSeeking.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.SeekBar;

import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;

final class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {
   final PlayerBarController barController;
   final ReadingPageActivity activity;
   final Intent seekIntent;

   PlayerSeekBarListener(
         final PlayerBarController barController, final ReadingPageActivity readingPageActivity,
         final Intent seekIntent) {
      super();
      this.barController = barController;
      this.activity = readingPageActivity;
      this.seekIntent = seekIntent;
   }

   @Override
   public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      Log.v("ReadingPageActivity", "repeat>>slider>> isRepeating: " + barController.repeating);
      // Moves made by code (fromUser false) are not sent back, and user moves are ignored while
      // repeating. Each send reuses one Intent, replacing its position extra.
      if (fromUser && !barController.repeating) {
         seekIntent.putExtra("arg.player.position", progress);
         LocalBroadcastManager.getInstance(barController.activity).sendBroadcast(seekIntent);
      }
   }

   @Override
   public final void onStartTrackingTouch(SeekBar seekBar) {
      barController.isSeeking = true;
      LocalBroadcastManager.getInstance(barController.activity).sendBroadcast(new Intent("action_player_pause"));
   }

   @Override
   public final void onStopTrackingTouch(SeekBar seekBar) {
      barController.isSeeking = false;
      LocalBroadcastManager.getInstance(barController.activity).sendBroadcast(new Intent("action_resume_player"));
   }
}
