/*
 * Builds and shows a fresh horizontal progress dialog when a download starts and stores it on the
 * fragment, where the update, dismiss and stopped runnables find it. Each start replaces the
 * previous reference.
 */
package unnamed;

import android.app.ProgressDialog;

import com.mowahedin.masahef.R;

final class TafseerShowProgressRunnable implements Runnable {
    final TafseerFragment fragment;
    TafseerShowProgressRunnable(TafseerFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.progressDialog = new ProgressDialog(this.fragment.getContext(), R.style.CustomDialog);
        this.fragment.progressDialog.setMessage(this.fragment.getString(R.string.downloading_text));
        this.fragment.progressDialog.setIndeterminate(false);
        this.fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Progress values passed through onProgress are measured against this maximum of 100,
        // starting from 0.
        this.fragment.progressDialog.setMax(100);
        this.fragment.progressDialog.setProgress(0);
        this.fragment.progressDialog.show();
    }

}
