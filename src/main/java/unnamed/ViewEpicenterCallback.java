/*
 * Supplies a transition's epicenter as the owner view's rectangle, obtained from
 * TransitionHelper.getViewRect.
 */
package unnamed;

import android.graphics.Rect;
import android.transition.Transition;

final class ViewEpicenterCallback extends Transition.EpicenterCallback {
    private Rect epicenterCache;
    final ViewHolder owner;

    ViewEpicenterCallback(ViewHolder viewHolder) {
        super();
        owner = viewHolder;
    }

    @Override
    public final Rect onGetEpicenter(Transition transition) {
        // The rectangle is computed once and cached, so later moves of the view are ignored. While
        // the view is null, null is returned and the next call tries again.
        if (epicenterCache == null && owner.view != null) {
            epicenterCache = TransitionHelper.getViewRect(owner.view);
        }
        return epicenterCache;
    }
}
