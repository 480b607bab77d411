/*
 * Toggles one bookmark's delete check on each click and copies the new selected state into that
 * bookmark, where the delete action later reads it.
 */
package unnamed;

import android.view.View;

final class BookmarkCheckListener implements View.OnClickListener {
	final BookmarksAdapter adapter;
	final Bookmark         bookmark;

	BookmarkCheckListener(final BookmarksAdapter adapter, final Bookmark bookmark) {
		this.adapter = adapter;
		this.bookmark = bookmark;
	}

	@Override
	public final void onClick(final View view) {
		view.setSelected(!view.isSelected());
		this.bookmark.selected = view.isSelected();
	}
}
