/*
 * Ends a bar slide-in started by showBar: the bar is made VISIBLE, and if the selection flag is on
 * at that moment, the page info bar is set GONE.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;

final class ShowBarAnimatorListener extends AnimatorListenerAdapter {
   final PlayerBarController barController;
   final View view;

   ShowBarAnimatorListener(final PlayerBarController barController, final View view) {
      super();
      this.barController = barController;
      this.view = view;
   }

   @Override
   public final void onAnimationEnd(Animator animation) {
      super.onAnimationEnd(animation);
      view.setVisibility(View.VISIBLE);
      // The flag is checked again at the end because it can change during the 250 ms slide.
      if (ReadingPageActivity.getSelectionActive(barController.activity)) {
         barController.pageInfoBar.setVisibility(View.GONE);
      }
   }
}
