package com.gardenix.android.almasahef;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets ViewAnimator (MainActivity's flipper) run its own code: Robolectric's default shadow keeps the
 * shown child in a field of its own, which the real removeView does not update, so the flipper lands
 * on another page than on a device. Named in robolectric.properties.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
