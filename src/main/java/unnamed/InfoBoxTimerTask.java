/*
 * Runs on the shared java.util.Timer's background thread two seconds after an info box starts
 * showing, and hands DelayedPageRefresh to the UI thread with runOnUiThread, since views may only
 * be changed there.
 */
package unnamed;

import android.util.Log;

import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;

import java.util.TimerTask;

public final class InfoBoxTimerTask extends TimerTask {
   final ReadingPageActivity activity;
   final InfoBox infoBox;

   public InfoBoxTimerTask(final ReadingPageActivity readingPageActivity, final InfoBox infoBox) {
      super();
      this.activity = readingPageActivity;
      this.infoBox = infoBox;
   }

   @Override
   public final void run() {
      Log.v("ReadingPageActivity", "infoBox>>timer>> run");
      activity.runOnUiThread(new DelayedPageRefresh(this));
   }
}
