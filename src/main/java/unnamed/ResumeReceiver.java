/*
 * Handles a resume broadcast for the download service. It reads the mushaf id, shelf index and
 * name from the extras, and logs them along with which downloads exist. It then restarts each
 * download that is present. A page download gets a new task with code 3020 that receives the
 * service's pending download ids. A recitation restarts through the current download. Both paths
 * read the same pending id list from the service at the moment the broadcast arrives.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.gardenix.android.almasahef.ui.activities.DownloadService;

public final class ResumeReceiver extends BroadcastReceiver
{
    final DownloadService service;

    public ResumeReceiver(final DownloadService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final Bundle extras = intent.getExtras();
        final int mushafId = extras.getInt("arg_mushaf_id");
        final int shelfIndex = extras.getInt("selected book index from shelf fragment");
        final String mushafName = extras.getString("arg_mushaf_name");
        final String tag = "DownloadService";
        final StringBuilder sb = new StringBuilder();
        sb.append("broadcast>>pause>> [!] - RESUME download - , mushafId: ");
        sb.append(mushafId);
        sb.append(", mushafShelfId:");
        sb.append(shelfIndex);
        Log.v(tag, sb.toString());
        final String tag2 = "DownloadService";
        final StringBuilder sb2 = new StringBuilder();
        sb2.append("pause>> suraDownloader != null?, ");
        sb2.append(null != DownloadService.getPageDownloadTask(this.service));
        sb2.append("reciteManager:");
        sb2.append(null != DownloadService.getCurrentDownload(this.service));
        Log.v(tag2, sb2.toString());
        if (null != DownloadService.getPageDownloadTask(this.service)) {
            // The page task takes its mushaf id and name from the intent, while the recitation
            // branch takes its name from the service and ignores both values from the intent.
            SuraPageDownloadTask.start(this.service, this.service, mushafId, shelfIndex, mushafName, 3020).startDownload(DownloadService.getPendingDownloadIds(this.service));
        }
        if (null != DownloadService.getCurrentDownload(this.service)) {
            // Recitation resumes through the current download, which builds a new task from the
            // pending ids, in the reciter's folder (the senders name the mushaf).
            DownloadService.getCurrentDownload(this.service).createDownloadTask(this.service, shelfIndex, DownloadService.getDownloadName(this.service), DownloadService.getPendingDownloadIds(this.service));
        }
    }
}
