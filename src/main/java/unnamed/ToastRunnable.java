/*
 * Shows a short toast with the stored message each time it is run, using the service as context;
 * the caller decides which thread runs it.
 */
package unnamed;

import android.widget.Toast;

import com.gardenix.android.almasahef.ui.activities.DownloadService;

public final class ToastRunnable implements Runnable
{
    final DownloadService service;
    final String message;

    public ToastRunnable(final DownloadService service, final String message) {
        this.service = service;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(this.service, this.message, Toast.LENGTH_SHORT).show();
    }
}
