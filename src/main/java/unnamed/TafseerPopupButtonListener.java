/*
 * Handles the delete and select buttons of the tafseer popup. It closes the popup and then picks
 * the action by comparing the tapped button's current text with string resources, so the labels
 * set by the item listener decide between select and download-and-select.
 */
package unnamed;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.mowahedin.masahef.R;

final class TafseerPopupButtonListener implements OnClickListener {
    final TafseerFragment fragment;
    TafseerPopupButtonListener(TafseerFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The popup closes before any action runs, so it is gone even when a delete fails.
        fragment.popupWindow.dismiss();

        String text = ((Button) v).getText().toString();
        if (text.equals(fragment.getString(R.string.text_select))) {
            this.fragment.bookManager.setSelectedTafseer(this.fragment, this.fragment.mushafId, this.fragment.selectedBook);
        } else if (text.equals(fragment.getString(R.string.delete_text))) {
            // Only a successful delete resets the choice to the first book, whose text onResult
            // treats as the default.
            if (this.fragment.selectedBook.deleteFile(fragment.getContext())) {
                this.fragment.bookManager.setSelectedTafseer(this.fragment, this.fragment.mushafId, 
                    (MushafBook) TafseerOperator.tafseers.get(0));
                Toast.makeText(this.fragment.getContext(),
                        this.fragment.getString(R.string.file_deleted_text),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (text.equals(this.fragment.getString(R.string.download_and_select_text))) {
            // The download reports to the fragment's DownloadListener methods, which show progress
            // and, on status 1, select the book.
            this.fragment.selectedBook.download(this.fragment.getActivity(), this.fragment.mushafId,
                    this.fragment.selectedBookIndex, "books", this.fragment);
        }
    }

}
