/*
 * Keeps the preview pager's dot indicators in step with the selected page; on each selection one
 * child of the indicator layout is marked selected and the rest are cleared.
 */
package unnamed;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.widget.LinearLayout;

import com.gardenix.android.almasahef.ui.activities.MushafPreviewActivity;

public final class PreviewPageChangeListener implements OnPageChangeListener {
    final MushafPreviewActivity activity;
    final LinearLayout indicatorLayout;

    public PreviewPageChangeListener(MushafPreviewActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.indicatorLayout = layout;
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        Log.v("MushafPreviewActivity", "pager>> position:" + position);

        // pages are shown in reverse order, so the indicator index is mirrored
        int index = (MushafPreviewActivity.getPages(this.activity).size() - position) - 1;

        // With 4 pages, selecting position 0 gives index 3, so only child 3 is selected. The
        // layout needs at least as many children as there are pages, because getChildAt returns
        // null past its last child.
        for (int i = 0; i < MushafPreviewActivity.getPages(this.activity).size(); i++) {
            this.indicatorLayout.getChildAt(i).setSelected(index == i);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }
}
