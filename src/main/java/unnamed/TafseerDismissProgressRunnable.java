/*
 * Closes the fragment's download progress dialog on the UI thread after a download reports its
 * result.
 */
package unnamed;

final class TafseerDismissProgressRunnable implements Runnable {
    final TafseerFragment fragment;
    TafseerDismissProgressRunnable(TafseerFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public final void run() {
        fragment.progressDialog.dismiss();
    }


}
