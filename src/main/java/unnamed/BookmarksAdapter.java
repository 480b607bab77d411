/*
 * Feeds the activity's bookmarks list into a ListView, reading the list live on each call, so
 * replacing or changing activity.bookmarks and then calling notifyDataSetChanged is enough to
 * refresh it. Each row shows a symbol chosen by zOpt, a numbered sura name, the date and the page
 * number. In delete mode each row also shows a check box bound to its bookmark's selected flag
 * through BookmarkCheckListener. Rows are recycled with a view holder stored in the view's tag.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenix.android.almasahef.ui.activities.BookmarksActivity;
import com.mowahedin.masahef.R;

import java.util.Locale;

public final class BookmarksAdapter extends BaseAdapter {
    final BookmarksActivity activity;
    private LayoutInflater inflater;

    public BookmarksAdapter(final BookmarksActivity activity) {
        this.activity = activity;
        this.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return this.activity.bookmarks.size();
    }

    @Override
    public final Object getItem(final int position) {
        return null;
    }

    @Override
    public final long getItemId(final int position) {
        // Ids are plain positions, so they shift when bookmarks are deleted and the list is
        // reloaded.
        return position;
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup viewGroup) {
        // Only a fresh row is inflated and has its child views looked up; a recycled row reuses
        // the holder from its tag.
        if (view == null) {
            view = this.inflater.inflate(R.layout.rcd_one_fawasel, viewGroup, false);
            final LinearLayout linearLayout = (LinearLayout)view;
            view.setTag(new BookmarkViewHolder((ImageView)linearLayout.findViewById(R.id.imageView_bookmark_symbol),
                                                  (ImageView)linearLayout.findViewById(R.id.chk_delete),
                                                  (TextView)linearLayout.findViewById(R.id.soura_name),
                                                  (TextView)linearLayout.findViewById(R.id.bookmark_date),
                                                  (TextView)linearLayout.findViewById(R.id.bookmark_page_number)));
        }
        final BookmarkViewHolder bookmarkViewHolder = (BookmarkViewHolder)view.getTag();
        final Bookmark bookmark = this.activity.bookmarks.get(position);
        // A zOpt above zero gets the aya symbol; zero or below gets the page symbol.
        if (bookmark.zOpt > 0) bookmarkViewHolder.bookmarkSymbol.setImageDrawable(ContextCompat.getDrawable(
                        this.activity, R.drawable.ic_fasel_aya)); else bookmarkViewHolder.bookmarkSymbol.setImageDrawable(ContextCompat.getDrawable(
                                    this.activity, R.drawable.ic_fasel_page));
        if (this.activity.deleteMode) {
            bookmarkViewHolder.deleteCheck.setVisibility(View.VISIBLE);
            bookmarkViewHolder.deleteCheck.setSelected(bookmark.selected);
            // A new listener is attached on each bind, so a recycled check box toggles the
            // bookmark now at this position and not the one it showed before.
            bookmarkViewHolder.deleteCheck.setOnClickListener(new BookmarkCheckListener(this, bookmark));
        } else {
            // INVISIBLE keeps the row layout stable; leaving delete mode also
            // drops any selection.
            bookmarkViewHolder.deleteCheck.setVisibility(View.INVISIBLE);
            bookmarkViewHolder.deleteCheck.setSelected(false);
            bookmark.selected = false;
        }
        // The prefix counts rows from one and uses the device locale for digits: position 0 shows
        // "1- " before the sura name.
        final int rowNumber = position + 1;
        final StringBuilder sb = new StringBuilder();
        sb.append(String.format(Locale.getDefault(), "%d- ", rowNumber));
        // suraNumber is one-based into the sura name array, so sura 1 reads index 0; it must lie
        // between 1 and the array length.
        sb.append(this.activity.getResources().getStringArray(R.array.sura_name_array)[bookmark.suraNumber -
                  1]);
        bookmarkViewHolder.suraName.setText(sb.toString());
        bookmarkViewHolder.date.setText(bookmark.date);
        bookmarkViewHolder.pageNumber.setText(String.valueOf(bookmark.pageNumber));
        return view;
    }
}
