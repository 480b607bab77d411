/*
 * Forwards edits of an AyaInfoFragment's note field to that fragment's listener, tagged with the
 * fragment's ayaId.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

final class AyaInfoTextWatcher implements TextWatcher {
	
	final AyaInfoFragment owner;
	
	AyaInfoTextWatcher(AyaInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
		Log.v("AyaInfoFragment", "beforeTextChanged");
	}

	@Override
	public void onTextChanged(CharSequence s, int start,
			int before, int count) {
		Log.v("AyaInfoFragment", "onTextChanged");
		// Sends the whole current text, not just the changed span; nothing is sent when the
		// listener is null.
		if (owner.listener != null)
			owner.listener.onAyaTextChanged(s.toString(), owner.ayaId);
	}
}
