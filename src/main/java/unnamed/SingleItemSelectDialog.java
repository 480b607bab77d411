/*
 * Lets the user pick one tafseer, translation or reciter from a list and act on it. onCreateDialog
 * runs first: it reads the dialog type and mushaf id and asks the matching operator for the
 * currently selected item. onCreateView then fills the list from that operator's static
 * collection, checks the selected row and sets the buttons. Item clicks and button presses go to
 * selectionListener, which must be set before the view is created. The action button sends 1002
 * (download and select) or 1003 (select), and the delete button sends 1001.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mowahedin.masahef.R;

import java.util.ArrayList;

public final class SingleItemSelectDialog extends DialogFragment 
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Assigned by the caller; onCreateView already calls it for the tafseer and translation types,
	 * so it cannot be null then.
	 */
	public SelectionListener selectionListener;
	
	private String logTag = "SingleItemSelectDialog";
	
	/**
	 * Values expected in the arg_dialog_type argument; each selects a title and an item source.
	 */
	public static final int DIALOG_TYPE_TEXT_TAFSEER = 2001;
	public static final int DIALOG_TYPE_TEXT_TRANSLATION = 2002;
	public static final int DIALOG_TYPE_TEXT_RECITER = 2003;
	
	private DownloadableItem selectedBook;
	
	private int dialogType;
	
	private ArrayList<DownloadableItem> books = new ArrayList<>();
	
	private Button deleteButton;
	private Button actionButton;
	/**
	 * Set by updateButtons to 1002 or 1003 and sent when the action button is pressed.
	 */
	private int actionCode;

	@Override
	public final View onCreateView(LayoutInflater layoutInflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		View view = layoutInflater.inflate(R.layout.list_selector, container,
				false);
		ListView listView = (ListView) view.findViewById(R.id.tafseer_list);
		// Only the three type constants fill the list; updateButtons below reads at least
		// books.get(0), so the list must not be empty.
		switch (dialogType) {

		case DIALOG_TYPE_TEXT_TAFSEER:
			((TextView) view.findViewById(R.id.screen_title))
					.setText(getString( R.string.text_tafseer_book));

			books.addAll(TafseerOperator.tafseers);
			break;

		case DIALOG_TYPE_TEXT_TRANSLATION:
			((TextView) view.findViewById(R.id.screen_title))
					.setText(getString( R.string.text_translation_book));

			books.addAll(TranslationOperator.books);
			break;

		case DIALOG_TYPE_TEXT_RECITER:
			((TextView) view.findViewById(R.id.screen_title))
					.setText(getString( R.string.text_change_reciter));

			books.addAll(ReciterOperator.reciters);
			break;
		}
		listView.setAdapter(new SingleChoiceAdapter(getActivity(), books, dialogType));
		listView.setOnItemClickListener(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		Log.v(logTag, "selected>> " + selectedBook + ", books.size() " + books.size());
		// For reciters, the selection is only checked, not reported. Other types report the
		// checked row, using 0 when selectedBook is null or absent (indexOf gives -1, and Math.max
		// lifts it to 0).
		if (dialogType == DIALOG_TYPE_TEXT_RECITER && selectedBook != null) {
			listView.setItemChecked(books.indexOf(selectedBook), true);
			Log.v(logTag, "selected>> reciterId=" + books.indexOf(selectedBook));
		} else {
			int selectedItemIndex = 0;
			if(selectedBook != null) {
				selectedItemIndex = Math.max(books.indexOf(selectedBook), 0);
			}
			listView.setItemChecked(selectedItemIndex, true);
			selectionListener.onItemSelected(selectedItemIndex);
		}
		deleteButton = (Button) view.findViewById(R.id.btn_delete);
		actionButton = (Button) view.findViewById(R.id.btn_action);
		actionButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		
		// indexOf can give -1 here; updateButtons treats -1 as row 0.
		int selectedItemIndex = 0;
		if(selectedBook != null) {
			selectedItemIndex = books.indexOf(selectedBook);
		}
		updateButtons(selectedItemIndex);
		return view;
	}
	
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Uses the dialog from super before any content is set, which requestFeature requires.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		Bundle extras = getArguments();
		dialogType = extras.getInt("arg_dialog_type");
		// Defaults to -1 when absent; the reciter branch reads a different key, mushaf_id_key,
		// instead.
		int mushafId = extras.getInt("arg_mushaf_id", -1);
		switch (dialogType) {

		case DIALOG_TYPE_TEXT_TAFSEER:
			selectedBook = TafseerOperator.getInstance(getActivity())
					.getSelectedTafseer(mushafId);
			break;

		case DIALOG_TYPE_TEXT_TRANSLATION:
			selectedBook = TranslationOperator.getInstance(getActivity())
					.getSelectedBook(mushafId);
			break;

		case DIALOG_TYPE_TEXT_RECITER:
			ReciterOperator helper = ReciterOperator.loadReciters(getActivity(),
					extras.getInt("mushaf_id_key"));
			selectedBook = helper.getSelectedReciter();
			break;
		}
		return dialog;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.btn_action:
			selectionListener.onAction(actionCode);
			break;

		case R.id.btn_delete:
			// 1001 is the delete code; the listener decides what deleting means for the current
			// row.
			selectionListener.onAction(1001);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view,
			int position, long id) {
		Log.v(logTag, view.toString());
		// The listener hears of the new position before the buttons are recomputed for it.
		selectionListener.onItemSelected(position);
		updateButtons(position);
	}

	// Position 0 is always selectable and never deletable, except in the reciter dialog.
	private void updateButtons(int position) {
		// -1 is mapped to 0.
		if (position == -1)
			position = 0;
		// Examples: tafseer row 0 not downloaded gives "select" and 1003. Row 3 not downloaded
		// gives "download and select" and 1002. Reciter row 0 not downloaded also gives 1002.
		if (!books.get(position).isDownloaded(getContext())
				&& (position != 0 || dialogType == DIALOG_TYPE_TEXT_RECITER)) {
			actionButton.setText(getString( R.string.download_and_select_text));
			actionCode = 1002;
		} else {
			actionButton.setText(getString( R.string.select_text));
			actionCode = 1003;
		}
		// Delete is enabled only for a downloaded item that is not row 0, except that reciter row
		// 0 can also be deleted.
		if (books.get(position).isDownloaded(getContext())
				&& (position != 0 || dialogType == DIALOG_TYPE_TEXT_RECITER)) {
			deleteButton.setEnabled(true);
			deleteButton.setTextColor(ContextCompat.getColor(getContext(),
					R.color.menu_text_color_enabled));
		} else {
			deleteButton.setEnabled(false);
			deleteButton.setTextColor(ContextCompat.getColor(getContext(),
					R.color.menu_text_color_disabled));
		}
	}
}
