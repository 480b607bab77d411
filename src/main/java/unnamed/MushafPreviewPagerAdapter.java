/*
 * Pages a mushaf's preview images for a ViewPager. Each page inflates preview_pager_item and shows
 * one drawable from the activity's page list, taken in reverse order. The list is read from the
 * activity on every call, so the count and the images follow its current contents.
 * PreviewPageChangeListener mirrors positions the same way for its indicators.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardenix.android.almasahef.ui.activities.MushafPreviewActivity;
import com.mowahedin.masahef.R;

public final class MushafPreviewPagerAdapter extends PagerAdapter implements Countable {
    final MushafPreviewActivity activity;
    Context context;
    LayoutInflater inflater;

    public MushafPreviewPagerAdapter(MushafPreviewActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        // The inflater comes from the context passed in, which can differ from the activity.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return MushafPreviewActivity.getPages(this.activity).size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View itemView = this.inflater.inflate(R.layout.preview_pager_item, container, false);
        // Pages are bound in reverse: with 4 images, position 0 shows index 3 and position 3 shows
        // index 0.
        Log.v("MushafPreviewActivity", "previewList.size(): " + MushafPreviewActivity.getPages(this.activity).size() + ", position: " + position);
        ((ImageView) itemView.findViewById(R.id.mushaf_preview_image)).setImageDrawable(MushafPreviewActivity.getPages(this.activity).get((MushafPreviewActivity.getPages(this.activity).size() - 1) - position));
        container.addView(itemView);
        return itemView;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The cast needs the root of preview_pager_item to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }
}
