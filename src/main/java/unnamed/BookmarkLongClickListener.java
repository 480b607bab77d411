/*
 * Enters delete mode on a long press: it sets the activity's deleteMode flag, retitles the screen,
 * shows the delete icon and select-all check, and refreshes the list so each row shows its check
 * box.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.gardenix.android.almasahef.ui.activities.BookmarksActivity;
import com.mowahedin.masahef.R;

public final class BookmarkLongClickListener implements AdapterView.OnItemLongClickListener {
    final BookmarksActivity activity;

    public BookmarkLongClickListener(final BookmarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(final AdapterView adapterView, final View view, final int position, final long id) {
        this.activity.deleteMode = true;
        BookmarksActivity.getTitleView(this.activity).setText(this.activity.getString(R.string.delete_fawasel));
        // The adapter reads deleteMode in getView, so this refresh is what makes every row draw
        // its delete check.
        this.activity.bookmarksAdapter.notifyDataSetChanged();
        BookmarksActivity.getDeleteIcon(this.activity).setVisibility(View.VISIBLE);
        BookmarksActivity.getDeleteCheckButton(this.activity).setVisibility(View.VISIBLE);
        BookmarksActivity.getTitleView(this.activity).setCompoundDrawablesWithIntrinsicBounds(null, null, this.activity.getResources().getDrawable(R.drawable.highlight_color_no_color), null);
        // Returning true consumes the long press, so the item click listener does not also fire
        // and close the screen.
        return true;
    }
}
