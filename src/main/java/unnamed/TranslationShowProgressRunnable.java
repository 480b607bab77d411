/*
 * Builds and shows a fresh horizontal progress dialog when a download starts and stores it on the
 * fragment, where the update, dismiss and stopped runnables find it. Each start replaces the
 * previous reference.
 */
package unnamed;

import android.app.ProgressDialog;

import com.mowahedin.masahef.R;

final class TranslationShowProgressRunnable implements Runnable {
	final TranslationFragment fragment;
	TranslationShowProgressRunnable(TranslationFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public final void run() {
        fragment.progressDialog = new ProgressDialog(this.fragment.getContext(), R.style.CustomDialog);
        fragment.progressDialog.setMessage(this.fragment.getString(R.string.downloading_text));
        fragment.progressDialog.setIndeterminate(false);
        fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Progress values from onProgress are measured against this maximum of 100, starting from
        // 0.
        fragment.progressDialog.setMax(100);
        fragment.progressDialog.setProgress(0);
        fragment.progressDialog.show();
	}
}
