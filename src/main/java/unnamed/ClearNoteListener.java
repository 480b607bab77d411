/*
 * Dialog button handler that empties the note's edit text and then closes the add-note screen
 * through AddNoteActivity.finishActivity.
 */
package unnamed;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.gardenix.android.almasahef.ui.activities.AddNoteActivity;

public final class ClearNoteListener implements DialogInterface.OnClickListener {
    final AddNoteActivity activity;
    final EditText noteText;

    public ClearNoteListener(final AddNoteActivity activity, final EditText noteText) {
        this.activity = activity;
        this.noteText = noteText;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        // A null text is only logged; the activity is closed either way.
        if (this.noteText.getText() == null) Log.e("AddNoteActivity", "noteEditText.getText() = null"); else this.noteText.getText().clear();
        AddNoteActivity.finishActivity(this.activity);
    }
}
