/*
 * Reacts to a tap on a row of the translation popup by marking the row in the adapter, storing the
 * matching book on the fragment and relabelling the popup's two buttons.
 * TranslationPopupButtonListener acts on the select button's text, so these labels choose between
 * plain select and download-and-select.
 */
package unnamed;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;

import com.mowahedin.masahef.R;

final class TranslationChoiceItemClickListener implements OnItemClickListener {
	final TranslationFragment fragment;
	final Button selectButton;
	final Button deleteButton;
	TranslationChoiceItemClickListener(TranslationFragment fragment, Button selectButton, Button deleteButton){
		this.fragment = fragment;
		this.selectButton = selectButton;
		this.deleteButton = deleteButton;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// selectItem returns the tapped row's item, which is used only to check whether that book
		// is downloaded.
		DownloadableItem downloadableItem = ((ReciterPopupAdapter) parent.getAdapter()).selectItem(position);
		// The adapter was filled from TranslationOperator.books in the same order, so the position
		// indexes this list directly.
		this.fragment.selectedBook = (MushafBook) TranslationOperator.books.get(position);
		// Row 0 gets the plain select label and an inactive-coloured delete button with no
		// download check.
		if (position == 0) {
			selectButton.setText(fragment.getString(R.string.text_select));
			deleteButton.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.button_text_inactive));
		} else if (downloadableItem.isDownloaded(fragment.getContext())) {
			selectButton.setText(fragment.getString(R.string.text_select));
			deleteButton.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.text_red));
		} else {
			selectButton.setText(fragment.getString(R.string.download_and_select_text));
			deleteButton.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.button_text_inactive));
		}
	}

}
