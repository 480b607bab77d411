/*
 * Lets a component hand out the root view it builds.
 */
package unnamed;

import android.view.View;

public interface ViewSupplier {
    public View getRootView();
}
