/*
 * Records each fragment the state pager hands back, keyed by page position, and forgets it when
 * that page is destroyed. The cache therefore holds only the pages the pager has live.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class FragmentCacheAdapter extends FragmentStatePagerAdapter {
    private SparseArray fragmentCache = new SparseArray();

    public FragmentCacheAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Final, so every created page passes through the cache.
     */
    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int i) {
        Fragment fragment = (Fragment) super.instantiateItem(viewGroup, i);
        this.fragmentCache.put(i, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        this.fragmentCache.remove(i);
        super.destroyItem(viewGroup, i, obj);
    }
}
