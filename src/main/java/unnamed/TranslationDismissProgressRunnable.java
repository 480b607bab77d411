/*
 * Closes the fragment's download progress dialog on the UI thread once a download reports its
 * result.
 */
package unnamed;

final class TranslationDismissProgressRunnable implements Runnable {

	final TranslationFragment fragment;
	TranslationDismissProgressRunnable(TranslationFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public final void run() {
        fragment.progressDialog.dismiss();
	}
}
