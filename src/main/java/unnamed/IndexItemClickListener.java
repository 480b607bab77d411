/*
 * On a sura tap, returns that sura's resume page to the caller with result code 100 and closes the
 * index. It reads the activity's sura list by position, so that list must follow the same order as
 * the adapter's items.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gardenix.android.almasahef.ui.activities.IndexActivity;

public final class IndexItemClickListener implements AdapterView.OnItemClickListener {
    final IndexActivity activity;

    public IndexItemClickListener(final IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        final Intent intent = new Intent();
        intent.putExtra("arg_resume_page", ((IndexItem) IndexActivity.getSuras(this.activity).get(position)).resumePage);
        this.activity.setResult(100, intent);
        this.activity.finish();
    }
}
