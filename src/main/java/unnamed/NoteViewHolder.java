package unnamed;

import android.widget.ImageButton;
import android.widget.TextView;

import com.gardenix.android.almasahef.ui.views.ColoredCircleView;

/**
 * Keeps the views of one notes row so they are looked up only when the row is inflated.
 */
final class NoteViewHolder {
    final TextView suraNameView;
    final TextView currentReadView;
    final TextView markView;
    final ColoredCircleView colorCircleView;
    final ImageButton deleteButton;

    NoteViewHolder(TextView suraNameView, TextView currentReadView, TextView markView,
                   ColoredCircleView colorCircleView, ImageButton deleteButton) {
        this.suraNameView = suraNameView;
        this.currentReadView = currentReadView;
        this.markView = markView;
        this.colorCircleView = colorCircleView;
        this.deleteButton = deleteButton;
    }
}
