package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Keeps the views of one bookmarks row so they are looked up only when the row is inflated.
 */
final class BookmarkViewHolder {
    final ImageView bookmarkSymbol;
    final ImageView deleteCheck;
    final TextView suraName;
    final TextView date;
    final TextView pageNumber;

    BookmarkViewHolder(ImageView bookmarkSymbol, ImageView deleteCheck, TextView suraName, TextView date, TextView pageNumber) {
        this.bookmarkSymbol = bookmarkSymbol;
        this.deleteCheck = deleteCheck;
        this.suraName = suraName;
        this.date = date;
        this.pageNumber = pageNumber;
    }
}
