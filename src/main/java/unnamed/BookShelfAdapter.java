/*
 * Binds ResultList rows to shelf views, where each row's items list holds the ShelfItems it shows.
 * getView inflates one of three layouts by view type and tags the row with a ShelfRowHolder so
 * recycled rows skip the lookups. It then fills covers, titles, check buttons and download
 * progress. The adapter is itself the click listener for covers and check buttons: onClick reads
 * the ShelfItem from the clicked view's tag and forwards it to the BookShelfListener.
 * selectionMode is read only while binding, so a change shows only after the rows are bound again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mowahedin.masahef.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shelf grid adapter: row 0 is the main book, the other rows each hold up to booksPerRow books with
 * download state and optional selection checks.
 */
public final class BookShelfAdapter extends ArrayAdapter<ResultList> implements View.OnClickListener {

    private final List<ResultList> items;
    private final int shelfLayout;
    public boolean selectionMode = false;
    private Typeface typeface;
    private boolean ready = false;
    /**
     * A single adapter-wide holder for the main row rather than one kept in the row tag; case 0 of
     * the binding step reads it.
     */
    private BookViewHolder mainHolder;
    private Context context;
    private final BookShelfListener listener;
    /**
     * Number of slots built and bound in each book row; it may not exceed the four ids per array
     * in ShelfRowHolder.
     */
    private final int booksPerRow;

    public BookShelfAdapter(final Context context, List<ResultList> shelfItems, BookShelfListener listener, int itemsPerRow) {
        super(context, R.layout.book_shelf, shelfItems);
        this.context = context;
        items = shelfItems;
        shelfLayout = R.layout.book_shelf;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/cocorn_next_arabic_lite.otf");
        ready = true;
        this.listener = listener;
        booksPerRow = itemsPerRow;
    }

    @Override
    public final int getViewTypeCount() {
        return 3;
    }

    @Override
    public final int getItemViewType(final int position) {
        // Row 0 takes type 0 while ready is set, otherwise the padding type 2; every other row
        // takes type 1.
        return position == 0 ? (ready ? 0 : 2) : 1;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        final View rowView;
        final ArrayList<ShelfItem> row = items.get(position).items;
        final ShelfRowHolder holder;
        final int type = getItemViewType(position);

        if (convertView == null) {
            holder = new ShelfRowHolder(this);
            switch (type) {
                case 0:
                    rowView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.main_shelf, parent, false);
                    // The main row's views go into mainHolder, not into the tagged holder's rows
                    // list.
                    mainHolder = new BookViewHolder(holder);
                    mainHolder.title = (TextView) rowView.findViewById(R.id.main_book_title);
                    mainHolder.cover = (ImageView) rowView.findViewById(R.id.main_book_cover);
                    break;
                case 1:
                    rowView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(shelfLayout, null);
                    // booksPerRow may be at most 4, the length of the id arrays in ShelfRowHolder.
                    for (int i = 0; i < booksPerRow; i++) {
                        BookViewHolder bookHolder = new BookViewHolder(holder);
                        bookHolder.cover = (ImageView) rowView.findViewById(holder.coverIds[i]);
                        bookHolder.title = (TextView) rowView.findViewById(holder.titleIds[i]);
                        bookHolder.fence = rowView.findViewById(holder.fenceIds[i]);
                        bookHolder.progressBar = (ProgressBar) rowView.findViewById(holder.progressIds[i]);
                        bookHolder.downloadLabel = (TextView) rowView.findViewById(holder.downloadIds[i]);
                        bookHolder.checkButton = (ImageButton) rowView.findViewById(holder.checkIds[i]);
                        holder.rows.add(bookHolder);
                    }
                    break;
                case 2:
                    rowView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.padding_shelf, parent, false);
                    break;
                default:
                    rowView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(shelfLayout, null);
                    break;
            }
            // The tag lets a recycled view hand back its holder in the else branch below.
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            // The recycled view has the same view type as this row, so its holder has the slots
            // this type needs.
            holder = (ShelfRowHolder) rowView.getTag();
        }
        switch (type) {
            case 0:
                // The main row shows only the first item of its list.
                final ShelfItem item = row.get(0);
                mainHolder.title.setText(item.title);
                mainHolder.cover.setImageDrawable(item.buildShelfDrawable(context));
                mainHolder.cover.setOnClickListener(this);
                mainHolder.cover.setTag(item);
                break;
            case 1:
                // All booksPerRow slots are bound; slots past the row's size get the placeholder so a
                // recycled row shows no old book.
                for (int index = 0; index < booksPerRow; index++) {
                    ShelfItem shelfItem;
                    if (index < row.size())
                        shelfItem = row.get(index);
                    else
                        shelfItem = null;
                    final BookViewHolder bookHolder = holder.rows.get(index);
                    if (shelfItem != null) {
                        // A slot whose layout has no cover view is left unbound.
                        if (bookHolder.cover != null) {
                            bookHolder.cover.setOnClickListener(this);
                            bookHolder.cover.setImageDrawable(shelfItem.buildShelfDrawable(context));
                            bookHolder.title.setText(shelfItem.title);
                            bookHolder.title.setTypeface(typeface);
                            bookHolder.fence.setSelected(true);
                            bookHolder.checkButton.setOnClickListener(this);
                            bookHolder.cover.setTag(shelfItem);
                            // In selection mode downloaded books also carry their item on the
                            // check button.
                            if (selectionMode && shelfItem.isDownloaded) {
                                bookHolder.checkButton.setVisibility(View.VISIBLE);
                                bookHolder.checkButton.setTag(shelfItem);
                            } else {
                                bookHolder.checkButton.setVisibility(View.INVISIBLE);
                            }
                            // downloadState is 1-based into the state table; 0 there falls to the
                            // default branch, which hides progress and label.
                            switch (DownloadStateSwitch.cases[shelfItem.downloadState - 1]) {
                                case 1:
                                    bookHolder.progressBar.setVisibility(View.VISIBLE);
                                    bookHolder.progressBar.setIndeterminate(true);
                                    bookHolder.downloadLabel.setVisibility(View.GONE);
                                    break;
                                case 2:
                                    bookHolder.progressBar.setVisibility(View.VISIBLE);
                                    bookHolder.progressBar.setIndeterminate(false);
                                    bookHolder.progressBar.setProgress(shelfItem.progress);
                                    bookHolder.downloadLabel.setVisibility(View.VISIBLE);
                                    bookHolder.downloadLabel.setText(shelfItem.description + "\n" + shelfItem.progress + "%");
                                    break;
                                case 3:
                                    bookHolder.progressBar.setVisibility(View.VISIBLE);
                                    bookHolder.progressBar.setIndeterminate(true);
                                    bookHolder.downloadLabel.setText(shelfItem.description);
                                    bookHolder.downloadLabel.setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    bookHolder.progressBar.setVisibility(View.INVISIBLE);
                                    bookHolder.downloadLabel.setText("");
                                    bookHolder.downloadLabel.setVisibility(View.GONE);
                                    break;
                            }
                        }
                    } else {
                     
                        // The empty slot drops its listener, tag, check and download state so a
                        // click cannot report a book from an earlier bind.
                        bookHolder.cover.setOnClickListener(null);
                        bookHolder.cover.setTag(null);
                        bookHolder.cover.setImageResource(R.drawable.m0_place_holder);
                        bookHolder.title.setText("");
                        bookHolder.fence.setSelected(false);
                        bookHolder.checkButton.setVisibility(View.INVISIBLE);
                        bookHolder.progressBar.setVisibility(View.INVISIBLE);
                        bookHolder.downloadLabel.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }

        return rowView;
    }

    @Override
    public final void onClick(final View view) {
        if (view instanceof ImageButton) {
            final ImageButton button = (ImageButton) view;
            // Each click flips the button's selected state, and the new state decides whether the
            // selected or the deselected callback fires.
            button.setSelected(!button.isSelected());
            if (button.isSelected())
                listener.onBookSelected((ShelfItem) view.getTag());
            else
                listener.onBookDeselected((ShelfItem) view.getTag());
        } else
            listener.onBookClick((ShelfItem) view.getTag());
    }
}
