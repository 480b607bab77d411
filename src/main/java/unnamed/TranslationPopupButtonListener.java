/*
 * Handles the delete and select buttons of the translation popup. It closes the popup and then
 * picks the action by comparing the tapped button's text with string resources, so the item
 * listener's labels decide between select and download-and-select.
 */
package unnamed;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.mowahedin.masahef.R;

final class TranslationPopupButtonListener implements OnClickListener {
    final TranslationFragment fragment;
    TranslationPopupButtonListener(TranslationFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The popup closes before any action runs, so it is gone even when a delete fails.
        this.fragment.popupWindow.dismiss();

		String text = ((Button) v).getText().toString();
		if (text.equals(this.fragment.getString(R.string.text_select))) {
            this.fragment.translationManager.setSelectedBook(this.fragment, this.fragment.mushafId, this.fragment.selectedBook);
		} else if (text.equals(this.fragment.getString(R.string.delete_text))) {
            // Only a successful delete resets the choice to the first book, whose text onResult
            // treats as the default.
            if (this.fragment.selectedBook.deleteFile(this.fragment.getContext())) {
                this.fragment.translationManager.setSelectedBook(this.fragment, this.fragment.mushafId,
                        (MushafBook) TranslationOperator.books.get(0));
                Toast.makeText(this.fragment.getContext(), this.fragment.getString(R.string.file_deleted_text), Toast.LENGTH_SHORT).show();
            }
		} else if (text.equals(this.fragment.getString(R.string.download_and_select_text))) {
            // The download reports back to the fragment's DownloadListener methods, which show
            // progress and, on status 1, select the book.
            this.fragment.selectedBook.download(
                this.fragment.getActivity(),
                this.fragment.mushafId,
                this.fragment.selectedBookIndex, "books",
                this.fragment
            );
		}
	}

}
