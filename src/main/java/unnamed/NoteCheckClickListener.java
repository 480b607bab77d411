/*
 * Click handler for a note row's delete toggle button that flips the button's selected state and
 * copies it into the note's selected flag.
 */
package unnamed;

import android.view.View;

final class NoteCheckClickListener implements View.OnClickListener{
    
    final NotesAdapter adapter;
    final Note note;
    
    NoteCheckClickListener (NotesAdapter adapter, Note note) {
        this.adapter = adapter;
        this.note = note;
    }

    @Override
    public final void onClick(View v) {
        v.setSelected(!v.isSelected());
        // Reads the state back from the view after the toggle, so the note matches what the button
        // shows.
        note.selected = v.isSelected();
    }
}
