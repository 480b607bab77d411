/*
 * Processes download requests on the given looper. Each message's data bundle goes to
 * DownloadService.startDownload only when a network is available, and the service is then asked to
 * stop for that message.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gardenix.android.almasahef.ui.activities.DownloadService;

public final class DownloadHandler extends Handler
{
    final DownloadService service;

    public DownloadHandler(final DownloadService service, final Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public final void handleMessage(final Message message) {
        synchronized (this) {
            final Bundle data = message.getData();
            if (MushafFtpManager.isNetworkAvailable(this.service)) DownloadService.startDownload(this.service, data);
        }
        // arg1 is passed as the start id, so stopSelf(int) stops the service only if no newer
        // start has arrived.
        this.service.stopSelf(message.arg1);
    }
}
