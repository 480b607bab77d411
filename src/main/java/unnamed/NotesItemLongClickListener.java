/*
 * Turns on delete mode when a note is long-pressed. It sets the flag, retitles the screen, rebinds
 * the list and shows the delete check button and icon.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.gardenix.android.almasahef.ui.activities.NotesActivity;
import com.mowahedin.masahef.R;

public final class NotesItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final NotesActivity activity;

    public NotesItemLongClickListener(NotesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // The flag is set before notifyDataSetChanged, so the rebound rows see delete mode.
        this.activity.deleteMode = true;
        NotesActivity.getScreenTitle(this.activity).setText(this.activity.getString(R.string.delete_text));
        this.activity.notesAdapter.notifyDataSetChanged();
        NotesActivity.getDeleteCheckButton(this.activity).setVisibility(View.VISIBLE);
        NotesActivity.getDeleteIcon(this.activity).setVisibility(View.VISIBLE);
        // Puts the highlight drawable on the right side of the title.
        NotesActivity.getScreenTitle(this.activity).setCompoundDrawablesWithIntrinsicBounds(null, null, this.activity.getResources().getDrawable(R.drawable.highlight_color_no_color), null);
        // Returning true consumes the long press, so no item click fires for the same touch.
        return true;
    }
}
