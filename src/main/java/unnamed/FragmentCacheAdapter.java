package unnamed;

import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Keeps the fragments that currently exist, keyed by position, for as long as the pager holds
 * them.
 */
public abstract class FragmentCacheAdapter extends ak {
    private SparseArray fragmentCache = new SparseArray();

    public FragmentCacheAdapter(w fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public final Object a(ViewGroup viewGroup, int i) {
        l fragment = (l) super.a(viewGroup, i);
        this.fragmentCache.put(i, fragment);
        return fragment;
    }

    @Override
    public void a(ViewGroup viewGroup, int i, Object obj) {
        // Drops the cache entry before the superclass destroys the item.
        this.fragmentCache.remove(i);
        super.a(viewGroup, i, obj);
    }
}
