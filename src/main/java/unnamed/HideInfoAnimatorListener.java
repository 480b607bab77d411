/*
 * Finishes the hide of one info box when the round built by animateInfoBoxes ends. The box's view
 * becomes GONE, the box leaves the controller's visibleInfoBoxes queue, and the control arrow is
 * switched to point up.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.mowahedin.masahef.R;

final class HideInfoAnimatorListener extends AnimatorListenerAdapter {
   final InfoBox infoBox;
   final PlayerBarController barController;

   HideInfoAnimatorListener(PlayerBarController barController, final InfoBox infoBox) {
      super();
      this.barController = barController;
      this.infoBox = infoBox;
   }

   @Override
   public final void onAnimationEnd(Animator animation) {
      super.onAnimationEnd(animation);
      Log.v("ReadingPageActivity", "animation>> hide info, type: " + infoBox.type.name());
      infoBox.view.setVisibility(View.GONE);
      // The box leaves the queue only once its hide has run to the end; a cancelled round has its
      // listeners removed first and never reaches this point.
      barController.visibleInfoBoxes.remove(infoBox);
      if (barController.infoBoxControl != null) {
         barController.infoBoxControl.setImageDrawable(ContextCompat.getDrawable(barController.activity, R.drawable.btn_green_arrow_up));
      }
   }
}
