/*
 * Runnable that builds a fresh progress dialog in the CustomDialog style, stores it on the
 * activity and shows it as a horizontal bar from 0 to 100 with the downloading message.
 */
package unnamed;

import android.app.ProgressDialog;

import com.gardenix.android.almasahef.ui.activities.TafseerActivity;
import com.mowahedin.masahef.R;

public final class TafseerProgressShowTask implements Runnable {

    final TafseerActivity activity;

    public TafseerProgressShowTask(TafseerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Each run replaces any stored dialog, and the update, dismiss and stop tasks act on
        // whichever one is stored.
        TafseerActivity.setProgressDialog(activity, new ProgressDialog(activity, R.style.CustomDialog));
        TafseerActivity.getProgressDialog(activity).setMessage(activity.getString(R.string.downloading_text));
        TafseerActivity.getProgressDialog(activity).setIndeterminate(false);
        TafseerActivity.getProgressDialog(activity).setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        TafseerActivity.getProgressDialog(activity).setMax(100);
        TafseerActivity.getProgressDialog(activity).setProgress(0);
        TafseerActivity.getProgressDialog(activity).show();
    }
}
