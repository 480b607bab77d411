package unnamed;

import android.view.View;

import com.gardenix.android.almasahef.ui.activities.BookmarksActivity;

/**
 * Closes the bookmarks screen, reporting 50015 when bookmarks were deleted so the caller can
 * react.
 */
public final class CloseBookmarksListener implements View.OnClickListener
{
    final BookmarksActivity activity;

    public CloseBookmarksListener(final BookmarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        if (BookmarksActivity.wereBookmarksDeleted(this.activity)) this.activity.setResult(50015);
        this.activity.finish();
    }
}
