/*
 * Finishes a bottom-bar slide-out that PlayerBarController.hideBar starts, setting the bar view it
 * was given to its final visibility when the animation ends.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class HideBarAnimatorListener extends AnimatorListenerAdapter {
   final PlayerBarController barController;
   final boolean goneOnEnd;
   final View view;

   HideBarAnimatorListener(PlayerBarController barController, View view) {
      super();
      this.barController = barController;
      this.goneOnEnd = false;
      this.view = view;
   }

   @Override
   public final void onAnimationEnd(Animator animation) {
      super.onAnimationEnd(animation);
      if (goneOnEnd) {
         view.setVisibility(View.GONE);
      } else {
         // INVISIBLE, unlike GONE, keeps the view's space in the layout, so its height stays
         // measured for the next slide distance.
         view.setVisibility(View.INVISIBLE);
      }
   }
}
