/*
 * Runs on the UI thread when a download reports completion: it shows a short toast and closes the
 * progress dialog, which TranslationShowProgressRunnable must have created first.
 */
package unnamed;

import android.widget.Toast;

final class TranslationDownloadStoppedRunnable implements Runnable {

	final TranslationFragment fragment;
	TranslationDownloadStoppedRunnable(TranslationFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public final void run() {
        Toast.makeText(this.fragment.getContext(), "download stopped", Toast.LENGTH_SHORT).show();
        fragment.progressDialog.dismiss();
	}

}
