/*
 * Toggles select-all in the notes list: the clicked view's selected state flips and is copied onto
 * every note, then the list rebinds.
 */
package unnamed;

import android.view.View;

import com.gardenix.android.almasahef.ui.activities.NotesActivity;

import java.util.Iterator;

public final class SelectAllClickListener implements View.OnClickListener {
    final NotesActivity activity;

    public SelectAllClickListener(NotesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The view's own selected state is what holds select-all on or off.
        view.setSelected(!view.isSelected());

        Iterator<Note> iterator = this.activity.notes.iterator();
        while (iterator.hasNext()) {
            // Every note takes the new state, so any single selections made before are
            // overwritten.
            iterator.next().selected = view.isSelected();
        }

        this.activity.notesAdapter.notifyDataSetChanged();
    }
}
