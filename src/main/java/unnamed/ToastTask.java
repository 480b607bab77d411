/*
 * Shows a short toast with its message in the host fragment's activity when run, so the fragment
 * must still be attached to an activity.
 */
package unnamed;

import android.widget.Toast;

final  class ToastTask implements Runnable {

    final TranslationFragment host;
    final String message;

    ToastTask(TranslationFragment host, String message) {
        this.host = host;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(host.getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
