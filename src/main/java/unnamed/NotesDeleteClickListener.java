/*
 * Handles the delete-confirm click on the notes screen: it leaves delete mode, removes the
 * selected highlight rows from the database, passes the notes to CommonMethods.deleteNotes, hides
 * the delete controls and reloads the list.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;

import com.gardenix.android.almasahef.ui.activities.NotesActivity;
import com.mowahedin.masahef.R;

public final class NotesDeleteClickListener implements View.OnClickListener {
    
    final NotesActivity activity;
    
    public NotesDeleteClickListener(NotesActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        // The screen title doubles as the mode marker; if it does not show the delete text, the
        // click does nothing.
        if (NotesActivity.getScreenTitle(activity).getText().equals(activity.getString(R.string.delete_text))) {
            NotesActivity.getScreenTitle(activity).setText(activity.getString(R.string.notes_and_markes));
            NotesActivity.getScreenTitle(activity).setCompoundDrawables(null, null, null, null);
            activity.deleteMode = false;
            // remove the checked highlights from the database
            SQLiteDatabase database = DatabaseHelper.openDatabase(activity);
            // Only selected notes of kind HIGHLIGHT are removed here, matched on the ZAYA column
            // equal to the note's ayaId, and the database is closed before deleteNotes runs.
            for (Note note : activity.notes) {
                if (note.kind == NoteKind.HIGHLIGHT && note.selected) {
                    Log.v("CommonMethods", "deleting " + note.ayaId);
                    database.delete(HighlightsTable.tableName, "ZAYA=" + note.ayaId, null);
                }
            }
            database.close();
            CommonMethods.deleteNotes(activity, activity.notes);
            NotesActivity.getDeleteCheckButton(activity).setVisibility(View.INVISIBLE);
            NotesActivity.getDeleteIcon(activity).setVisibility(View.GONE);
            // The list is rebuilt and replaced, so the adapter, which reads activity.notes on
            // every call, must be notified.
            activity.notes = CommonMethods.getNotes(activity, NotesActivity.getMushafId(activity));
            activity.notesAdapter.notifyDataSetChanged();
        }
    }
}
