/*
 * Gives a transition a fixed epicenter: every call returns the rectangle passed to the
 * constructor.
 */
package unnamed;

import android.graphics.Rect;
import android.transition.Transition;

final class EpicenterRectCallback extends Transition.EpicenterCallback {
    final Rect rect;

    EpicenterRectCallback(final Rect rect) {
        this.rect = rect;
    }

    @Override
    public final Rect onGetEpicenter(final Transition transition) {
        return this.rect;
    }
}
