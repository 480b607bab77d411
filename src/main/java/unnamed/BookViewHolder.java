/*
 * Holds the views of one shelf slot; the adapter fills them after inflation. For the main row only
 * the title and cover are set.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class BookViewHolder {
    ImageView cover;
    TextView title;
    View fence;
    ImageButton checkButton;
    ProgressBar progressBar;
    TextView downloadLabel;
    final ShelfRowHolder owner;

    public BookViewHolder(ShelfRowHolder rowHolder) {
        owner = rowHolder;
    }

}
