/*
 * Single-method callback that receives a MushafBook through onPointerChanged.
 */
package unnamed;

public interface PointerListener {
    void onPointerChanged(MushafBook mushafBook);
}
