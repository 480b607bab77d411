/*
 * Blocks the activity's drawer while a finger is pressed or dragged on the bottom bar. ACTION_DOWN
 * and ACTION_MOVE disable the static drawerLayout, and any other action, such as ACTION_UP or
 * ACTION_CANCEL, enables it again.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;

final class BarTouchListener implements View.OnTouchListener {
   final PlayerBarController barController;
   final ReadingPageActivity activity;

   BarTouchListener(final PlayerBarController barController, final ReadingPageActivity readingPageActivity) {
      super();
      this.barController = barController;
      activity = readingPageActivity;
   }

   @Override
   public final boolean onTouch(View v, MotionEvent event) {
      switch (event.getAction()) {
         case MotionEvent.ACTION_MOVE:
         case MotionEvent.ACTION_DOWN:
            ReadingPageActivity.drawerLayout.setEnabled(false);
            break;
         default:
            ReadingPageActivity.drawerLayout.setEnabled(true);
            break;
      }
      // Returning true consumes every touch, so the bar's own touch handling never receives it.
      return true;
   }
}
