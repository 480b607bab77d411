/*
 * Dismisses the confirm popup, then works out which button was tapped by comparing the button's
 * visible text with localized string resources. The select label passes the pending item to the
 * callback. The delete label deletes the item's file, then notifies the callback and shows a
 * toast. The download-and-select label asks the callback to download the item.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.mowahedin.masahef.R;

final class ActionClickListener implements View.OnClickListener {
    final SingleItemConfirmPopup dialog;
    final Activity activity;
    final DownloadCallback callback;

    ActionClickListener(SingleItemConfirmPopup dialog, Activity activity, DownloadCallback callback) {
        this.dialog = dialog;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        // Labels are compared rather than view ids, so a button whose text switches between select
        // and download-and-select runs the branch that matches its current label.
        String btnText = ((Button) view).getText().toString();
        if (btnText.equals(this.activity.getString(R.string.text_select))) {
            if (this.dialog.pendingBook != null) {
                this.callback.select(this.dialog.pendingBook);
            }
        } else if (btnText.equals(this.activity.getString(R.string.delete_text))) {
            if (this.dialog.pendingBook.deleteFile(this.activity)) {
                this.callback.onFileDeleted();
                Toast.makeText(this.activity, this.activity.getString(R.string.file_deleted_text), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (btnText.equals(this.activity.getString(R.string.download_and_select_text)))
                this.callback.download(this.dialog.pendingBook);
        }
    }
}
