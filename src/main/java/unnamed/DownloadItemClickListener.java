/*
 * Stores the tapped list row as the popup's pending item and relabels the popup's buttons to match
 * that item's download state. A downloaded item gets the plain select label and a red delete
 * button. Otherwise the select button reads download-and-select and delete uses the inactive
 * colour. ActionClickListener later compares these labels to choose its action.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.mowahedin.masahef.R;

final class DownloadItemClickListener implements AdapterView.OnItemClickListener {
    final SingleItemConfirmPopup dialog;
    final Activity activity;
    final Button selectButton;
    final Button deleteButton;

    DownloadItemClickListener(SingleItemConfirmPopup dialog, Activity activity, Button selectButton, Button deleteButton) {
        this.dialog = dialog;
        this.activity = activity;
        this.selectButton = selectButton;
        this.deleteButton = deleteButton;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The list's adapter must be a ReciterPopupAdapter, and its selectItem result is stored
        // before the download check below reads it.
        this.dialog.pendingBook = ((ReciterPopupAdapter) adapterView.getAdapter()).selectItem(position);
        if (this.dialog.pendingBook.isDownloaded(this.activity)) {
            this.selectButton.setText(this.activity.getString(R.string.text_select));
            this.deleteButton.setTextColor(ContextCompat.getColor(this.activity, R.color.text_red));
        } else {
            this.selectButton.setText(this.activity.getString(R.string.download_and_select_text));
            this.deleteButton.setTextColor(ContextCompat.getColor(this.activity, R.color.button_text_inactive));
        }
    }
}
