/*
 * Handles a pause broadcast for the download service. It reads the mushaf id, shelf index and name
 * from the intent extras. It logs them along with which of the two downloads exist. For each
 * download present it builds a task with code 3025 and calls startDefault on it. It follows the
 * same pattern as the cancel and resume receivers, which differ in the code passed and the method
 * called.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.gardenix.android.almasahef.ui.activities.DownloadService;

public final class PauseReceiver extends BroadcastReceiver {
	final DownloadService service;

	public PauseReceiver(final DownloadService service) {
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
		sb.append("broadcast>>pause>> [!] - PAUSE download - , mushafId: ");
		sb.append(mushafId);
		sb.append(", mushafShelfId:");
		sb.append(shelfIndex);
		Log.v(tag, sb.toString());
		final String tag2 = "DownloadService";
		final StringBuilder sb2 = new StringBuilder();
		sb2.append("pause>> suraDownloader: ");
		sb2.append(null != DownloadService.getPageDownloadTask(this.service));
		sb2.append(", reciteManager:");
		sb2.append(null != DownloadService.getCurrentDownload(this.service));
		Log.v(tag2, sb2.toString());
		if (null != DownloadService.getPageDownloadTask(this.service)) {
			SuraPageDownloadTask.start(this.service, this.service, mushafId, shelfIndex, mushafName, 3025).startDefault();
		}
		if (null != DownloadService.getCurrentDownload(this.service)) {
			// As in the cancel path, the recitation task uses the current download's context and
			// mushaf id; only the shelf index and name come from the intent.
			final ReciterOperator currentDownload = DownloadService.getCurrentDownload(this.service);
			ReciteDownloadTask.start(currentDownload.context, this.service, mushafName, currentDownload.mushafId, shelfIndex, 3025).startDefault();
		}
	}
}
