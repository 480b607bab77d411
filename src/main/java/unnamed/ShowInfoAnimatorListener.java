/*
 * Attached once per shown box to an info-box round from animateInfoBoxes. At the start it makes
 * the box visible and schedules an InfoBoxTimerTask two seconds later on the controller's shared
 * timer, storing the task so the next round can cancel it. At the end it marks the box for hiding
 * and points the control arrow down, green for sajda and blue for quarter.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.mowahedin.masahef.R;

final class ShowInfoAnimatorListener extends AnimatorListenerAdapter {
   final InfoBox infoBox;
   final PlayerBarController barController;

   ShowInfoAnimatorListener(PlayerBarController barController, final InfoBox infoBox) {
      super();
      this.barController = barController;
      this.infoBox = infoBox;
   }

   @Override
   public final void onAnimationEnd(Animator animation) {
      super.onAnimationEnd(animation);
      Log.v("ReadingPageActivity", "animation>> show info, type: " + infoBox.type.name());
      // a shown box is hidden on its next animation round
      infoBox.visibilityState = 1;
      if (barController.infoBoxControl == null) return;
      switch (infoBox.type) {
         case SAJDA:
            barController.infoBoxControl.setImageDrawable(ContextCompat.getDrawable(barController.activity, R.drawable.btn_green_arrow_dwn));
            break;
         case QUARTER:
            barController.infoBoxControl.setImageDrawable(ContextCompat.getDrawable(barController.activity, R.drawable.btn_blue_arrow_dwn));
            break;
      }
   }

   @Override
   public final void onAnimationStart(Animator animation) {
      super.onAnimationStart(animation);
      // The view is made VISIBLE before its scale grows from 0, because a GONE view would not be
      // drawn.
      infoBox.view.setVisibility(View.VISIBLE);
      barController.infoTimerTask = new InfoBoxTimerTask(barController.activity, infoBox);
      barController.timer.schedule(barController.infoTimerTask, 2000L);
   }
}
