/*
 * Shows the stored message as a short toast in the fragment's context whenever run is called.
 */
package unnamed;

import android.widget.Toast;

final class TranslationErrorToastRunnable implements Runnable {
    final TranslationFragment fragment;
    final String message;
    TranslationErrorToastRunnable(TranslationFragment fragment, String message){
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public final void run() {
        // The context is read when run is called, not when the runnable is built.
        Toast.makeText(fragment.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
