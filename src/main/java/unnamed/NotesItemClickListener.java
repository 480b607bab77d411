package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gardenix.android.almasahef.ui.activities.NotesActivity;

/**
 * Returns the tapped note's page and aya to the caller and closes.
 */
public final class NotesItemClickListener implements AdapterView.OnItemClickListener {
    final NotesActivity activity;

    public NotesItemClickListener(NotesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("arg_resume_page", ((Note) this.activity.notes.get(position)).page);
        intent.putExtra("arg_aya_id", ((Note) this.activity.notes.get(position)).ayaId);
        // Result code 100 is what the caller checks for to jump to the note.
        this.activity.setResult(100, intent);
        this.activity.finish();
    }
}
