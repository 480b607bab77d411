/*
 * Handles the tafseer book dialog. onItemSelected stores the chosen entry of
 * TafseerOperator.tafseers as the activity's selected book. onAction then deletes, downloads or
 * selects that book and closes the dialog.
 */
package unnamed;

import android.util.Log;
import android.widget.Toast;

import com.gardenix.android.almasahef.ui.activities.TafseerActivity;
import com.mowahedin.masahef.R;

public final class TafseerBookActionListener implements SelectionListener {
    final TafseerActivity activity;
    final SingleItemSelectDialog callback;

    public TafseerBookActionListener(TafseerActivity tafseerActivity, SingleItemSelectDialog singleItemSelectDialog) {
        this.activity = tafseerActivity;
        this.callback = singleItemSelectDialog;
    }

    @Override
    public final void onItemSelected(int i) {
        // i indexes TafseerOperator.tafseers directly, so it must lie inside that list.
        TafseerActivity.setSelectedBook(this.activity, (MushafBook) TafseerOperator.tafseers.get(i));
        Log.v(TafseerActivity.getLogTag(this.activity), "book>> tafseerBook:" + TafseerActivity.getSelectedBook(this.activity));
    }

    @Override
    public final void onAction(int i) {
        switch (i) {
            case 1001:
                Log.v(TafseerActivity.getLogTag(this.activity), "book>> delete " + TafseerActivity.getSelectedBook(this.activity));
                // After a successful delete, the first tafseer in the list becomes the selected
                // one for this mushaf. If the delete fails, the selection is left as it was.
                if (TafseerActivity.getSelectedBook(this.activity).deleteFile(TafseerActivity.getContext(this.activity))) {
                    TafseerActivity.getSourceManager(this.activity).setSelectedTafseer(this.activity, TafseerActivity.getMushafId(this.activity), (MushafBook) TafseerOperator.tafseers.get(0));
                    Toast.makeText(TafseerActivity.getContext(this.activity), this.activity.getString(R.string.file_deleted_text), Toast.LENGTH_SHORT).show();
                }
                break;
            case 1002:
                // The activity is passed both as the context and as the download listener.
                TafseerActivity.getSelectedBook(this.activity).download(this.activity, TafseerActivity.getMushafId(this.activity), TafseerActivity.getSelectedBookIndex(this.activity), "books", this.activity);
                break;
            case 1003:
                Log.v(TafseerActivity.getLogTag(this.activity), "tafseerBook:" + TafseerActivity.getSelectedBook(this.activity));
                TafseerActivity.getSourceManager(this.activity).setSelectedTafseer(this.activity, TafseerActivity.getMushafId(this.activity), TafseerActivity.getSelectedBook(this.activity));
                break;
        }
        // The dialog is dismissed after every action code, including codes not matched above.
        this.callback.dismiss();
    }
}
