/*
 * Default availability check: a feature reports unavailable unless a subclass overrides it.
 */
package unnamed;

public abstract class BaseFeature {
    public boolean isAvailable() {
        return false;
    }
}
