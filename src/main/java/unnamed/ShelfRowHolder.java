/*
 * Holds, for the four book slots of a shelf row, the view ids of each slot's cover, title, fence,
 * progress bar, download label and check button. Index i of every array is slot i, so the arrays
 * must keep the same length and order, and their length caps booksPerRow. BookShelfAdapter appends
 * one BookViewHolder per slot to rows in slot order, and its binding loop reads them back by that
 * same index.
 */
package unnamed;

import com.mowahedin.masahef.R;

import java.util.ArrayList;

final class ShelfRowHolder {
    public final int[] checkIds;
    public final int[] progressIds;
    public final int[] downloadIds;

    public final int[] coverIds;
    public final int[] titleIds;
    public final int[] fenceIds;
    final BookShelfAdapter adapter;
    ArrayList<BookViewHolder> rows;

    ShelfRowHolder(BookShelfAdapter adapter) {
        this.adapter = adapter;
        rows = new ArrayList<>();
        coverIds = new int[]{R.id.book_1, R.id.book_2, R.id.book_3, R.id.book_4};
        titleIds = new int[]{R.id.book_1_title, R.id.book_2_title, R.id.book_3_title, R.id.book_4_title};
        fenceIds = new int[]{R.id.book1_fence, R.id.book2_fence, R.id.book3_fence, R.id.book4_fence};
        progressIds = new int[]{R.id.book1_progress, R.id.book2_progress, R.id.book3_progress, R.id.book4_progress};
        downloadIds = new int[]{R.id.book_1_download_sura, R.id.book_2_download_sura, R.id.book_3_download_sura, R.id.book_4_download_sura};
        checkIds = new int[]{R.id.book1_check, R.id.book2_check, R.id.book3_check, R.id.book4_check};
    }
}
