/*
 * Carries out the deletion when the title view is clicked in delete mode. It leaves delete mode in
 * the UI, deletes each selected bookmark from the ZPAGES_BOOKMARK table, reloads the bookmarks for
 * the mushaf and refreshes the adapter. Delete mode is recognised by the title text that the
 * long-press handler sets.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;

import com.gardenix.android.almasahef.ui.activities.BookmarksActivity;
import com.mowahedin.masahef.R;

public final class DeleteBookmarksListener implements View.OnClickListener
{
    final BookmarksActivity activity;
    final int mushafId;

    public DeleteBookmarksListener(final BookmarksActivity activity, final int mushafId) {
        this.activity = activity;
        this.mushafId = mushafId;
    }

    @Override
    public final void onClick(final View view) {
        // Outside delete mode the title shows another string and the click does nothing.
        if (BookmarksActivity.getTitleView(this.activity).getText().equals(this.activity.getString(R.string.delete_fawasel))) {
            // Marking the activity lets the close button report a deletion, even when no bookmark
            // was selected.
            BookmarksActivity.markBookmarksDeleted(this.activity);
            BookmarksActivity.getTitleView(this.activity).setText(this.activity.getString(R.string.fawasel));
            BookmarksActivity.getTitleView(this.activity).setCompoundDrawables(null, null, null, null);
            BookmarksActivity.getDeleteIcon(this.activity).setVisibility(View.GONE);
            BookmarksActivity.getDeleteCheckButton(this.activity).setVisibility(View.GONE);
            final SQLiteDatabase database = DatabaseHelper.openDatabase(
                                                this.activity);
            for (Bookmark bookmark : this.activity.bookmarks) {
                // Rows are matched on both page id and zOpt, so two bookmarks on one page with
                // different zOpt values are removed only if each was selected.
                if (bookmark.selected && database != null) {
                    Log.v("CommonMethods", "bookmark>>delete>>page>> pageId:" + bookmark.pageId +
                          ", pageNumber:" + bookmark.pageNumber + ", bookmark.getZ_OPT()=>" +
                          bookmark.zOpt);
                    database.delete("ZPAGES_BOOKMARK", String.format(
                                        "%s = %s AND %s = %s",
                                        "ZPAGE", bookmark.pageId, "Z_OPT", bookmark.zOpt), null);
                }
            }
            if (database != null) database.close();
            this.activity.deleteMode = false;
            // Reloading replaces the list, so the deleted bookmarks and every old selected flag
            // are gone before the adapter redraws.
            this.activity.bookmarks = CommonMethods.getBookmarks(this.activity, this.mushafId);
            this.activity.bookmarksAdapter.notifyDataSetChanged();
        }
    }
}
