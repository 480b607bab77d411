/*
 * Dialog button handler that only dismisses the dialog, leaving the note text and the add-note
 * activity untouched, unlike ClearNoteListener.
 */
package unnamed;

import android.content.DialogInterface;

import com.gardenix.android.almasahef.ui.activities.AddNoteActivity;

public final class DismissListener implements DialogInterface.OnClickListener
{
    final AddNoteActivity activity;

    public DismissListener(final AddNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        dialogInterface.dismiss();
    }
}
