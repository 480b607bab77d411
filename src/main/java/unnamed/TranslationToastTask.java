/*
 * Runnable that shows its message, fixed at construction, as a short toast on the activity.
 */
package unnamed;

import android.widget.Toast;

import com.gardenix.android.almasahef.ui.activities.TranslationActivity;

public final class TranslationToastTask implements Runnable {

    final TranslationActivity activity;
    final String message;

    public TranslationToastTask(TranslationActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

}
