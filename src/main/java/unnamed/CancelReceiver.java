/*
 * Handles a cancel broadcast for the download service. It reads the mushaf id, shelf index and
 * name from the intent extras. For a page download task and for a current recitation download,
 * whichever exist, it builds a new task with code 3030 and calls start on it. It then cancels
 * notification 1000.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gardenix.android.almasahef.ui.activities.DownloadService;

public final class CancelReceiver extends BroadcastReceiver
{
    final DownloadService service;

    public CancelReceiver(final DownloadService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final Bundle extras = intent.getExtras();
        final int mushafId = extras.getInt("arg_mushaf_id");
        final int shelfIndex = extras.getInt("selected book index from shelf fragment");
        final String mushafName = extras.getString("arg_mushaf_name");
        if (null != DownloadService.getPageDownloadTask(this.service)) {
            SuraPageDownloadTask.start(this.service, this.service, mushafId, shelfIndex, mushafName, 3030).start();
        }
        if (null != DownloadService.getCurrentDownload(this.service)) {
            final ReciterOperator currentDownload = DownloadService.getCurrentDownload(this.service);
            // The recitation task takes its context and mushaf id from the current download; only
            // the shelf index and name come from the broadcast.
            ReciteDownloadTask.start(currentDownload.context, this.service, mushafName, currentDownload.mushafId, shelfIndex, 3030).start();
        }
        // The notification is cancelled only when the service has a notification manager.
        if (null != DownloadService.getNotificationManager(this.service)) DownloadService.getNotificationManager(this.service).cancel(1000);
    }
}
