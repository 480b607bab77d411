/*
 * Handles a tap on a bookmark row by returning that bookmark's resume page to the calling activity
 * and closing the bookmarks screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gardenix.android.almasahef.ui.activities.BookmarksActivity;

public final class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
    final BookmarksActivity activity;

    public BookmarkItemClickListener(final BookmarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        final Intent intent = new Intent();
        intent.putExtra("arg_resume_page", this.activity.bookmarks.get(position).resumePage);
        // Bookmarks with a positive zOpt also carry their aya number and use result code 5001; the
        // rest return only the page with result code 100, the same code the index screen uses.
        if (this.activity.bookmarks.get(position).zOpt > 0) {
            intent.putExtra("arg_aya_number", this.activity.bookmarks.get(position).ayaNumber);
            this.activity.setResult(5001, intent);
        }
        else {
            this.activity.setResult(100, intent);
        }
        this.activity.finish();
    }
}
