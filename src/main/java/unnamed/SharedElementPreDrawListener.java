/*
 * One-shot pre-draw callback that sets up shared elements and enter-transition targets from the
 * root view that viewSupplier returns. It unregisters itself, gives the named views under that
 * root the transition names the sharedElements map asks for, and points the enter transition at
 * the views TransitionHelper gathers from the root, minus those shared-element views, plus
 * targetView.
 */
package unnamed;

import android.transition.Transition;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

final class SharedElementPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final View sourceView;
    final Transition enterTransition;
    final View targetView;
    final ViewSupplier viewSupplier;
    final Map sharedElements;
    final Map namedViews;
    final ArrayList sharedElementList;
    
    SharedElementPreDrawListener (View view, Transition enterTransition, View targetView, ViewSupplier supplier,
            Map sharedElements, Map namedViews, ArrayList sharedElementList) {
        this.sourceView = view;
        this.enterTransition = enterTransition;
        this.targetView = targetView;
        this.viewSupplier = supplier;
        this.sharedElements = sharedElements;
        this.namedViews = namedViews;
        this.sharedElementList = sharedElementList;
    }

    @Override
    public final boolean onPreDraw() {
        // Removed first, so this work runs for a single frame even though the callback returns
        // true.
        sourceView.getViewTreeObserver().removeOnPreDrawListener(this);
        if(enterTransition != null)
            enterTransition.removeTarget(targetView);
        View root = viewSupplier.getRootView();
        // With a null root nothing is renamed or targeted, and targetView stays off the
        // transition.
        if(root != null) {
            if(!sharedElements.isEmpty()) {
                TransitionHelper.captureNamedViews(namedViews, root);
                // Keeps only namedViews entries whose key appears among the sharedElements values.
                // Each entry then renames its matching view: an entry mapping "hero" to "photo"
                // gives the view stored under "photo" the transition name "hero".
                namedViews.keySet().retainAll(sharedElements.values());
                for (Map.Entry entry : (Set<Map.Entry>) sharedElements.entrySet()) {
                    String name = (String) entry.getValue();
                    View newerView = (View)namedViews.get(name);
                    if(newerView != null)
                        newerView.setTransitionName((String)entry.getKey());
                }
            }
            if(enterTransition != null) {
                TransitionHelper.gatherViews(sharedElementList, root);
                // The shared-element views are dropped from the gathered list so the enter
                // transition leaves them out, and then targetView is added.
                sharedElementList.removeAll(namedViews.values());
                sharedElementList.add(targetView);
                TransitionHelper.addTargets(enterTransition, sharedElementList);
            }
        }
        // Returning true lets the pending frame draw.
        return true;
    }
}
