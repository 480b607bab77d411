package unnamed;

import android.view.View;

final class NoteCheckClickListener implements View.OnClickListener{
    
    final NotesAdapter adapter;
    final NoteItem note;
    
    NoteCheckClickListener (NotesAdapter adapter, NoteItem note) {
        this.adapter = adapter;
        this.note = note;
    }

    @Override
    public final void onClick(View v) {
        // The button's selected state is the source; the note copies it so deletion reads the same
        // value.
        v.setSelected(!v.isSelected());
        note.selected = v.isSelected();
    }
}
