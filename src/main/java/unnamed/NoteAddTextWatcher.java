/*
 * Persists the note on every text change. Non-empty text is saved under the owner's ayahId and
 * enables delete. Empty text deletes the note; only when a row is removed does it show a toast and
 * disable delete. Either way it then marks notes as updated on the activity's highlight controller
 * and refreshes the pager so pages redraw their note state.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Toast;

import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;
import com.mowahedin.masahef.R;

final class NoteAddTextWatcher implements TextWatcher {

	final NoteAddFragment owner;
	
	NoteAddTextWatcher(NoteAddFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		Log.v("NoteAddFragment", "beforeTextChanged");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		Log.v("NoteAddFragment", "onTextChanged");
		if (s.length() > 0) {
			CommonMethods.saveNote(owner.getContext(), owner.ayahId,
				s.toString());
			owner.deleteButton.setEnabled(true);
		} else {
			// A result greater than zero means a stored note was removed; otherwise no toast
			// appears and the button is left as it is.
			if (CommonMethods.deleteNote(owner.getContext(), owner.ayahId) > 0) {
				Toast.makeText(owner.getContext(),
					owner.getString(R.string.note_deleted_message),Toast.LENGTH_SHORT).show();
				owner.deleteButton.setEnabled(false);
			}
		}
		// The host activity must be a ReadingPageActivity, or this cast throws.
		ReadingPageActivity activity = (ReadingPageActivity) owner.getActivity();
		activity.highlightController.setNoteStatus(NoteState.UPDATE_NOTE);
		if (activity.pagerAdapter != null)
			activity.pagerAdapter.notifyDataSetChanged();
	}
}
