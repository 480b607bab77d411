/*
 * One-shot pre-draw listener that adjusts transition targets and exclusions just before the next
 * frame is drawn. On its first call it unregisters itself. It passes each non-null enter, exit and
 * shared transition, with its view list, to TransitionHelper.removeTargets. It then gives each
 * view in namesMap its key as transition name and turns off the exclusion on every excluded view
 * and on excludedView.
 */
package unnamed;

import android.transition.Transition;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

final class TransitionPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final View view;
    final Transition enterTransition;
    final ArrayList enterViews;
    final Transition exitTransition;
    final ArrayList exitViews;
    final Transition sharedTransition;
    final ArrayList sharedViews;
    final Map namesMap;
    final ArrayList excludedViews;
    final Transition excludeTransition;
    final View excludedView;

    TransitionPreDrawListener(View view, Transition enterTransition, ArrayList enterViews, Transition exitTransition, ArrayList exitViews, Transition sharedTransition, ArrayList sharedViews, Map namesMap, ArrayList excludedViews, Transition excludeTransition, View excludedView) {
        this.view = view;
        this.enterTransition = enterTransition;
        this.enterViews = enterViews;
        this.exitTransition = exitTransition;
        this.exitViews = exitViews;
        this.sharedTransition = sharedTransition;
        this.sharedViews = sharedViews;
        this.namesMap = namesMap;
        this.excludedViews = excludedViews;
        this.excludeTransition = excludeTransition;
        this.excludedView = excludedView;
    }

    @Override
    public final boolean onPreDraw() {
        // Removed first so the work runs only once, although the tree observer calls pre-draw
        // listeners before every frame.
        this.view.getViewTreeObserver().removeOnPreDrawListener(this);
        if (this.enterTransition != null) {
            TransitionHelper.removeTargets(this.enterTransition, this.enterViews);
        }

        if (this.exitTransition != null) {
            TransitionHelper.removeTargets(this.exitTransition, this.exitViews);
        }

        if (this.sharedTransition != null) {
            TransitionHelper.removeTargets(this.sharedTransition, this.sharedViews);
        }

        // Keys are transition names and values are views; each view receives its key.
        Iterator iterator = this.namesMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry entry = (Entry) iterator.next();
            View targetView = (View) entry.getValue();
            targetView.setTransitionName((String) entry.getKey());
        }

        // excludedViews and excludeTransition are used without null checks, so the caller must
        // supply both.
        int count = this.excludedViews.size();

        for (int i = 0; i < count; ++i) {
            this.excludeTransition.excludeTarget((View) this.excludedViews.get(i), false);
        }

        this.excludeTransition.excludeTarget(this.excludedView, false);
        // Returning true lets the pending frame draw.
        return true;
    }
}
