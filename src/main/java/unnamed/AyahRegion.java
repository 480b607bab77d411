/*
 * Pairs an ayah highlight with its on-screen bounds and an index; the bounds can be replaced
 * later.
 */
package unnamed;

import android.graphics.RectF;

public final class AyahRegion {
    public final AyahHighlight ayah;
    public RectF bounds;
    public final int index;

    public AyahRegion(int index, RectF bounds, AyahHighlight ayah) {
        this.index = index;
        this.bounds = bounds;
        this.ayah = ayah;
    }
}
