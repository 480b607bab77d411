/*
 * Static helpers that work on framework transitions passed as Object and cast to Transition or
 * TransitionSet. They clone transitions, set an epicenter from a view's place on screen, and add
 * or remove targets. Target changes recurse through nested sets and touch only leaf transitions
 * that have no id, name or type filters. setupTargets rebuilds the set's own target list from the
 * named shared-element views and their descendants, then hands those views plus the root to
 * addTargets. gatherViews and captureNamedViews walk only visible subtrees.
 */
package unnamed;

import android.graphics.Rect;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class TransitionHelper {
    
    /**
     * Position comes from getLocationOnScreen and size from the view's width and height, so the
     * result is in screen coordinates.
     */
    static Rect getViewRect(View view) {
        Rect rect = new Rect();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect;
    }

    /**
     * Returns a clone of the specified transition or null if the specified transition is null.
     */
    public static Object cloneTransition(Object transition) {
        return (transition != null) ? ((Transition) transition).clone() : transition;
    }

    public static void setEpicenter(Object transition, View view) {
        Transition transition2 = (Transition) transition;
        // The rectangle is measured once, here, so later movement of the view does not change the
        // epicenter.
        transition2.setEpicenterCallback(new EpicenterRectCallback(getViewRect(view)));
    }

    public static void setupTargets(Object transitionSet, View sharedElementsRoot, Map namedViews,
            ArrayList<View> sharedElementTargets) {
        TransitionSet set = (TransitionSet) transitionSet;
        // sharedElementTargets is reused scratch storage and is cleared first.
        sharedElementTargets.clear();
        sharedElementTargets.addAll(namedViews.values());
        List<View> targets = set.getTargets();
        // Empties the set's own target list before rebuilding it from the shared elements.
        targets.clear();
        int count = sharedElementTargets.size();
        for (int i = 0; i < count; i++) {
            View view = sharedElementTargets.get(i);
            int numViews = targets.size();
            // Skips a shared view that is already among the entries added before this pass.
            if (containsView(targets, view, numViews)) {
                continue;
            }
            // We need to avoid adding child views of added views in the targets,
            // so we recursively check for these views and only add those if
            // no parents are also already added.
            targets.add(view);
            // The bound is re-read on each pass, so children appended in the loop are scanned too,
            // and the view's whole subtree is added breadth-first.
            for (int index = numViews; index < targets.size(); index++) {
                View target = targets.get(index);
                if (target instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) target;
                    int childCount = viewGroup.getChildCount();
                    for (int childIndex = 0; childIndex < childCount; childIndex++) {
                        View child = viewGroup.getChildAt(childIndex);
                        // The duplicate check covers only entries added before this view's batch.
                        if (!containsView(targets, child, numViews)) {
                            targets.add(child);
                        }
                    }
                }
            }
        }
        // The root is added after the loop, so it reaches the leaf transitions through addTargets
        // but not the set's own list.
        sharedElementTargets.add(sharedElementsRoot);
        addTargets(set, sharedElementTargets);
    }

    public static void excludeTarget(Object transition, View view, boolean exclude) {
        Transition transition2 = (Transition) transition;
        transition2.excludeTarget(view, exclude);
    }

    /**
     * A leaf loses its targets only when they match views exactly, in any order. Example: targets
     * [a, b] with views [b, a] are removed, while [a, b, c] is left as it is.
     */
    public static void removeTargets(Object transitionObject, ArrayList views) {
        Transition transition = (Transition) transitionObject;
        if (transition instanceof TransitionSet) {
            TransitionSet set = (TransitionSet) transition;
            int count = set.getTransitionCount();
            for (int i = 0; i < count; i++) {
                removeTargets(set.getTransitionAt(i), views);
            }
        } else if (!hasTargetFilters(transition)) {
            // Only remove targets if no target filters are set.
            List targets = transition.getTargets();
            if (targets != null && targets.size() == views.size() &&
                    targets.containsAll(views)) {
                // Removal runs from the end of views to the start.
                for (int i = views.size() - 1; i >= 0; i--) {
                    transition.removeTarget((View) views.get(i));
                }
            }
        }
    }

    /**
     * Recursively searches view and all children, adding all visible views;
     * a transition group is added as a whole.
     *
     * @param views      The list into which to add the views.
     * @param view       The start view to search.
     */
    static void gatherViews(ArrayList views, View view) {
        // A view that is INVISIBLE or GONE is skipped along with its whole subtree.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                if (viewGroup.isTransitionGroup()) {
                    views.add(viewGroup);
                } else {
                    int count = viewGroup.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View child = viewGroup.getChildAt(i);
                        gatherViews(views, child);
                    }
                }
            } else {
                views.add(view);
            }
        }
    }

    /**
     * Fills namedViews with the visible views keyed by transition name. When two views share a
     * name, Map.put keeps the one visited later.
     */
    public static void captureNamedViews(Map namedViews, View view) {
        if (view.getVisibility() == View.VISIBLE) {
            String transitionName = view.getTransitionName();
            if (transitionName != null) {
                namedViews.put(transitionName, view);
            }
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int count = viewGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    captureNamedViews(namedViews, viewGroup.getChildAt(i));
                }
            }
        }
    }

    /**
     * True if the transition narrows its targets by id, name or type.
     */
    private static boolean hasTargetFilters(Transition transition) {
        return !isNullOrEmpty(transition.getTargetIds()) ||
                !isNullOrEmpty(transition.getTargetNames()) ||
                !isNullOrEmpty(transition.getTargetTypes());
    }

    private static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * Returns true if view is contained in the first numViews views in list.
     */
    private static boolean containsView(List<View> list, View view, int numViews) {
        for (int i = 0; i < numViews; i++) {
            // Compares by identity, not equals.
            if (list.get(i) == view) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds views only to leaf transitions with no filters and no targets, so a transition that
     * already has explicit targets keeps them.
     */
    public static void addTargets(Object transitionObject, ArrayList views) {
        Transition transition = (Transition) transitionObject;
        if (transition instanceof TransitionSet) {
            TransitionSet set = (TransitionSet) transition;
            int count = set.getTransitionCount();
            for (int i = 0; i < count; i++) {
                addTargets(set.getTransitionAt(i), views);
            }
        } else if (!hasTargetFilters(transition) && isNullOrEmpty(transition.getTargets())) {
            int count = views.size();
            for (int i = 0; i < count; i++) {
                transition.addTarget((View) views.get(i));
            }
        }
    }
}
