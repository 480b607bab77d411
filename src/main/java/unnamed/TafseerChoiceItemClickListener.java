/*
 * Reacts to a tap on a row of the tafseer book popup by marking the row in the adapter, storing
 * the matching book on the fragment and relabelling the popup's two buttons.
 * TafseerPopupButtonListener decides what to do from the select button's text, so the labels set
 * here choose between plain select and download-and-select.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;

import com.mowahedin.masahef.R;

final class TafseerChoiceItemClickListener implements OnItemClickListener {
    final TafseerFragment fragment;
    final Button selectButton;
    final Button deleteButton;
    TafseerChoiceItemClickListener(TafseerFragment fragment, Button selectButton, Button deleteButton){
        this.fragment = fragment;
        this.selectButton = selectButton;
        this.deleteButton = deleteButton;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // selectItem returns the tapped row's item, which is used only to ask whether that book is
        // already downloaded.
        DownloadableItem downloadableItem = ((ReciterPopupAdapter) parent.getAdapter()).selectItem(position);
        // The adapter was filled from TafseerOperator.tafseers in the same order, so the row
        // position indexes this list directly; the popup buttons later act on this field.
        this.fragment.selectedBook = (MushafBook) TafseerOperator.tafseers.get(position);
        // Row 0 gets the plain select label and an inactive-coloured delete button without any
        // download check.
        if (position == 0) {
            this.selectButton.setText(this.fragment.getString(R.string.text_select));
            this.deleteButton.setTextColor(fragment.getResources().getColor(R.color.button_text_inactive));
        } else if (downloadableItem.isDownloaded(this.fragment.getContext())) {
            this.selectButton.setText(this.fragment.getString(R.string.text_select));
            this.deleteButton.setTextColor(fragment.getResources().getColor(R.color.text_red));
        } else {
            this.selectButton.setText(this.fragment.getString(R.string.download_and_select_text));
            this.deleteButton.setTextColor(fragment.getResources().getColor(R.color.button_text_inactive));
        }
    }

}
