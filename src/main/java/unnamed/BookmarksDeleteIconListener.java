package unnamed;

import android.view.View;

import com.gardenix.android.almasahef.ui.activities.BookmarksActivity;

/**
 * Forwards a click on the delete icon to the title view, so both share one handler.
 */
public final class BookmarksDeleteIconListener implements View.OnClickListener {
    final BookmarksActivity activity;

    public BookmarksDeleteIconListener(final BookmarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        BookmarksActivity.getTitleView(this.activity).callOnClick();
    }
}
