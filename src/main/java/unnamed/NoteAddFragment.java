/*
 * Edits the note for one aya at a time, with buttons to step to the previous or next aya, cycle
 * text size, clear, share and close. onCreate builds an AyahPointer from the arguments.
 * onCreateView wires the views and calls onResult(null) to load the starting aya. After each move
 * the pointer calls onResult back, which reloads details and the saved note and asks
 * ReadingPageActivity to select that aya. NoteAddTextWatcher saves or deletes on every edit using
 * ayahId.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;
import com.mowahedin.masahef.R;

public final class NoteAddFragment extends Fragment implements
		View.OnClickListener, AyahMoveListener {

	/** last selected textSize key for show the type of text size */
	private int textSizeIndex = 0;
	private TextView suraNameView;
	private TextView ayaTextView;

	private EditText noteEdit;
	/**
	 * Package-visible so NoteAddTextWatcher can enable it when a note is saved and disable it
	 * after a deletion.
	 */
	ImageButton deleteButton;

	/**
	 * Filled with 20, 25 and 30 in onCreate; textSizeIndex selects among them.
	 */
	private float textSizes[];

	/**
	 * Database id of the shown aya, parsed from results[0] in onResult; the watcher saves and
	 * deletes notes under this id.
	 */
	int ayahId;
	private String savedNote;

	private int mushafId;

	private AyahPointer navigator;

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_note_add, container,
				false);
		suraNameView = (TextView) view.findViewById(R.id.aya_number_sura_name);
		ayaTextView = (TextView) view.findViewById(R.id.aya_text_uthmani);
		noteEdit = (EditText) view.findViewById(R.id.aya_note);
		// Attached before onResult sets the saved note, so loading a note also runs through the
		// watcher's save or delete path.
		noteEdit.addTextChangedListener(new NoteAddTextWatcher(this));
		// Depends on onCreate having filled textSizes, which the fragment lifecycle runs before
		// onCreateView.
		noteEdit.setTextSize(textSizes[textSizeIndex]);
		view.findViewById(R.id.btn_return).setOnClickListener(this);
		view.findViewById(R.id.btn_share).setOnClickListener(this);
		deleteButton = (ImageButton) view.findViewById(R.id.btn_delete);
		deleteButton.setOnClickListener(this);
		view.findViewById(R.id.btn_text_size).setOnClickListener(this);
		view.findViewById(R.id.btn_next).setOnClickListener(this);
		view.findViewById(R.id.btn_previous).setOnClickListener(this);
		// The direction is not read by onResult, so null just loads whatever navigator.position
		// currently holds.
		onResult(null);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		textSizes = new float[3];
		textSizes[0] = 20.0F;
		textSizes[1] = 25.0F;
		textSizes[2] = 30.0F;
		Bundle arguments = getArguments();
		int rewaya = arguments.getInt("arg_mushaf_rewaya");
		int pageNumber = arguments.getInt("arg_page_number");
		int ayahNumber = arguments.getInt("arg_aya_number");
		int suraNumber = arguments.getInt("arg_sura_number");
		mushafId = arguments.getInt("arg_mushaf_id");
		Log.v("NoteAddFragment", "ayahNumber:" + ayahNumber + ", suraButton:"
				+ suraNumber + ", mushafId:" + mushafId);
		// The navigator owns the current sura/ayah position; movePrevious and moveNext report back
		// through this fragment's onResult.
		navigator = new AyahPointer(getContext(), suraNumber, ayahNumber, rewaya,
				mushafId);
	}

	@Override
	public void onResult(MoveDirection direction) {

		AyahPosition ayah = navigator.position;
		Log.v("NoteAddFragment", "ayahPointer.suraButton:" + ayah.sura
				+ ", ayahPointer.ayahNumber:" + ayah.ayah);
		String[] results = CommonMethods.getAyaDetails(getContext(),
				mushafId, ayah.sura, ayah.ayah);
		// When the lookup fails, this fallback uses id 1, sura 1 and an error message as the aya
		// text, so the parsing and sura-name lookup below still succeed.
		if (results == null) {
			results = new String[3];
			results[0] = "1";
			results[1] = "1";
			results[2] = "database error!";
		}
		Log.v("NoteAddFragment", "result:" + results[0] + ", result:"
				+ results[1] + ", result:" + results[2]);
		// results holds the aya id, the 1-based sura number and the aya text; a non-numeric id or
		// sura throws NumberFormatException.
		ayahId = Integer.parseInt(results[0]);
		// The sura number is 1-based and the name array is 0-based, so sura 2 reads index 1; the
		// aya number shown comes from the navigator, not from results.
		String suraNameStr = String.format("%s %s (%s %s)"
				, getString( R.string.sura_text)
				, getResources().getStringArray(
					R.array.sura_name_array)[Integer
						.parseInt(results[1]) - 1]
				, getString( R.string.aya_text)
				, ayah.ayah);
		suraNameView.setText(suraNameStr);
		ayaTextView.setText(results[2]);
		savedNote = CommonMethods.getNote(getContext(), ayahId);
		Log.v("NoteAddFragment", "savedNote " + savedNote);
		// savedNote must be non-null here; delete is enabled only when a stored note exists.
		if (savedNote.length() > 0) {
			deleteButton.setEnabled(true);
		} else {
			deleteButton.setEnabled(false);
		}
		// This setText fires the watcher. The activity is then told to select this aya's slot on
		// its printed page, with highlighting requested.
		noteEdit.setText(savedNote);
		((ReadingPageActivity) getActivity()).selectAya(
				ayah.indexInPage(), ayah.printedPage, true);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_text_size:
			// Cycles 0, 1, 2, then back to 0; at index 2 (size 30) the next press returns to 20.
			if (textSizeIndex < 2) {
				textSizeIndex++;
			} else {
				textSizeIndex = 0;
			}
			noteEdit.setTextSize(textSizes[textSizeIndex]);
			break;

		case R.id.btn_delete:
			// There is no direct delete call; clearing the field makes the watcher see empty text
			// and delete the stored note.
			noteEdit.getText().clear();
			break;

		case R.id.btn_share:
			// Same layout as AyaInfoFragment.getShareText, but built from what the views currently
			// show, including the note as edited.
			String shareText = suraNameView.getText() + "\n"
					+ ayaTextView.getText() + "\n"
					+ "--------" + "\n"
					+ noteEdit.getText();
			Log.v("NoteAddFragment", "shareText: " + shareText);
			Intent shareIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
			startActivity( Intent.createChooser(shareIntent,
					getResources().getText(
							R.string.send_to)));
			break;

		case R.id.btn_return:
			if (noteEdit != null) {
				InputMethodManager imm = (InputMethodManager) getContext()
						.getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(noteEdit.getWindowToken(),
						0);
			}
			// Closing hides the activity's fragment container rather than removing this fragment,
			// then clears the aya selection.
			getActivity().findViewById(
					R.id.fragmentContainer).setVisibility(
					View.GONE);
			((ReadingPageActivity) getActivity()).clearAyaSelection();
			break;

		case R.id.btn_previous:
			// Both moves call onResult on this fragment once the navigator has a new position.
			navigator.movePrevious(this);
			break;

		case R.id.btn_next:
			navigator.moveNext(this);
			break;
		}
	}
}
