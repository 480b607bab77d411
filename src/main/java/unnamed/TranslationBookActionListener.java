/*
 * Handles the translation book dialog. onItemSelected stores the chosen entry of
 * TranslationOperator.books as the activity's selected book. onAction then deletes, downloads or
 * selects that book and closes the dialog.
 */
package unnamed;

import android.util.Log;
import android.widget.Toast;

import com.gardenix.android.almasahef.ui.activities.TranslationActivity;
import com.mowahedin.masahef.R;

public final class TranslationBookActionListener implements SelectionListener {

    final TranslationActivity activity;
    final SingleItemSelectDialog callback;

    public TranslationBookActionListener(TranslationActivity activity, SingleItemSelectDialog callback){
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onItemSelected(int i) {
        // i indexes TranslationOperator.books directly, so it must lie inside that list.
        TranslationActivity.setSelectedBook(activity, (MushafBook) TranslationOperator.books.get(i));
        Log.v("TranslationActivity", "bookName:"+ TranslationActivity.getSelectedBook(activity).title);
    }

    @Override
    public final void onAction(int action) {
        switch (action) {
            case 1001:
                Log.v("TranslationActivity", "delete " + TranslationActivity.getSelectedBook(activity).title);
                // After a successful delete, the first book in the list becomes the selection for
                // this mushaf. If the delete fails, nothing changes.
                if (TranslationActivity.getSelectedBook(activity).deleteFile(activity)) {
                    TranslationActivity.getTranslationManager(activity).setSelectedBook(activity, TranslationActivity.getMushafId(activity), (MushafBook) TranslationOperator.books.get(0));
                    Toast.makeText(TranslationActivity.getContext(activity), activity.getString(R.string.file_deleted_text), Toast.LENGTH_SHORT).show();
                }
                break;
            case 1002:
                // The activity serves as both the context and the download listener.
                TranslationActivity.getSelectedBook(activity).download(activity, TranslationActivity.getMushafId(activity), TranslationActivity.getSelectedBookIndex(activity), "books", activity);
                break;
            case 1003:
                TranslationActivity.getTranslationManager(activity).setSelectedBook(activity, TranslationActivity.getMushafId(activity), TranslationActivity.getSelectedBook(activity));
                break;
        }
        // The dialog is dismissed after every action code, including codes not matched above.
        callback.dismiss();
    }
}
