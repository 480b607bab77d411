/*
 * Runs on the UI thread when a download reports completion: it shows a short toast and closes the
 * progress dialog, which TafseerShowProgressRunnable must have created first.
 */
package unnamed;

import android.widget.Toast;

final class TafseerDownloadStoppedRunnable implements Runnable {
    final TafseerFragment fragment;
    TafseerDownloadStoppedRunnable(TafseerFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Toast.makeText(this.fragment.getContext(), "download stopped", Toast.LENGTH_SHORT).show();
        fragment.progressDialog.dismiss();
    }

}
