/*
 * Popup that lists downloadable choices with select and delete buttons and also receives download
 * callbacks. Progress, error, start and completion events are each wrapped in a Runnable and
 * posted through runOnUiThread. onResult dismisses the progress display and, on success with a
 * pending book, hands that book to the callback's select.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.mowahedin.masahef.R;

public final class SingleItemConfirmPopup extends PopupWindow implements DownloadListener {

    Activity activity;
    DownloadableItem pendingBook;
    ProgressDialog progressDialog;
    public View anchorView;
    public final ListView choicesList;
    public int popupWidth;
    public int popupHeight;
    private DownloadCallback listener;

    public SingleItemConfirmPopup(Activity activity, ViewGroup parent, View view, ReciterPopupAdapter popupAdapter, final DownloadCallback callback) {
        super();
        this.activity = activity;
        this.listener = callback;
        View layout = LayoutInflater.from(activity).inflate(R.layout.popup_single_item_list_confirm, parent, false);
        // A single listener serves both buttons, and the item click listener also receives both
        // buttons.
        ActionClickListener clickListener = new ActionClickListener(this, activity, callback);
        Button deleteButton = (Button) layout.findViewById(R.id.button_delete);
        deleteButton.setOnClickListener(clickListener);
        Button selectButton = (Button) layout.findViewById(R.id.button_select);
        selectButton.setOnClickListener(clickListener);
        this.choicesList = (ListView) layout.findViewById(R.id.listView_choices);
        this.choicesList.setAdapter(popupAdapter);
        this.choicesList.setOnItemClickListener(new DownloadItemClickListener(this, activity, selectButton, deleteButton));
        float density = CommonMethods.getDensity(this.activity);
        setContentView(layout);
        // The size in pixels comes from 200 by 288 density-independent units. At density 2.0 that
        // is 400 by 576.
        popupWidth = (int) (200.0f * density);
        popupHeight = (int) (density * 288.0f);
        this.anchorView = view;
    }

    @Override
    public final void onProgress(int i) {
        activity.runOnUiThread(new UpdateProgressTask(this, i));
    }

    @Override
    public final void onError(String str, int i, int i2) {
        activity.runOnUiThread(new ShowToastTask(this, str));
    }

    @Override
    public final void onDownloadStarted() {
        activity.runOnUiThread(new ShowProgressTask(this));
    }

    @Override
    public final void onDownloadComplete(int i, int i2, int i3) {
        activity.runOnUiThread(new StopDownloadTask(this));
    }

    @Override
    public final void onResult(Bundle bundle, int i, int i2) {
        // Status 1 counts as success. Any other value only dismisses the progress display.
        int status = bundle.getInt("com.gardenix.android.almasahef.STATUS");
        activity.runOnUiThread(new DismissProgressTask(this));
        // pendingBook must be set before the result arrives, otherwise nothing is selected.
        if (status == 1 && pendingBook != null) {
            Toast.makeText(activity, "tafseer:" + status + " downloaded", Toast.LENGTH_SHORT).show();
            listener.select(pendingBook);
        }
    }
}
