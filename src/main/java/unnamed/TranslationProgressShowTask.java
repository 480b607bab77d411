/*
 * Runnable that builds a fresh progress dialog in the CustomDialog style, stores it on the
 * activity and shows it as a horizontal bar from 0 to 100 with the downloading message.
 */
package unnamed;

import android.app.ProgressDialog;

import com.gardenix.android.almasahef.ui.activities.TranslationActivity;
import com.mowahedin.masahef.R;

public final class TranslationProgressShowTask implements Runnable {

    final TranslationActivity activity;

    public TranslationProgressShowTask(TranslationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Each run replaces any stored dialog, and the update, dismiss and stop tasks act on
        // whichever one is stored.
        TranslationActivity.setProgressDialog(activity, new ProgressDialog(activity, R.style.CustomDialog));
        TranslationActivity.getProgressDialog(activity).setMessage(activity.getString(R.string.downloading_text));
        TranslationActivity.getProgressDialog(activity).setIndeterminate(false);
        TranslationActivity.getProgressDialog(activity).setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        TranslationActivity.getProgressDialog(activity).setMax(100);
        TranslationActivity.getProgressDialog(activity).setProgress(0);
        TranslationActivity.getProgressDialog(activity).show();
    }
}
