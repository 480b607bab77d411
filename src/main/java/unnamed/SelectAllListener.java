/*
 * Toggles the select-all check in delete mode and copies its new state into every bookmark's
 * selected flag. It then refreshes the adapter, so each row's check box shows the change.
 */
package unnamed;

import android.view.View;

import com.gardenix.android.almasahef.ui.activities.BookmarksActivity;

import java.util.Iterator;

public final class SelectAllListener implements View.OnClickListener {
    final BookmarksActivity activity;

    public SelectAllListener(final BookmarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        view.setSelected(!view.isSelected());
        final Iterator<Bookmark> iterator = this.activity.bookmarks.iterator();
        while (iterator.hasNext()) {
            iterator.next().selected = view.isSelected();
        }
        this.activity.bookmarksAdapter.notifyDataSetChanged();
    }
}
