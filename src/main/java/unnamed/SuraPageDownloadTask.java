/*
 * Downloads the page files of selected suras for one mushaf table through DownloaderTask. When a
 * download command finishes, it reports a status bundle to the listener and marks the table as
 * downloaded in the database. start keeps a single current task: a running task gets the new
 * command id and is cancelled, and a fresh instance is returned. The caller launches that instance
 * with startDownload, which stores the requested ids for the completeness check.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public final class SuraPageDownloadTask extends DownloaderTask {

	private static SuraPageDownloadTask instance;
	private final String tableName;
	private Integer[] suraIds;

	private SuraPageDownloadTask(Context context, DownloadListener listener, int mushafId, int bookIndex, String tableName, int commandId)
	{
		super(listener, context, mushafId, bookIndex, tableName, commandId);
		this.tableName = tableName;
	}

	public static SuraPageDownloadTask start(Context context, DownloadListener listener, int mushafId, int bookIndex, String tableName, int commandId)
	{

		if (instance != null) {
			if (instance.getStatus() == Status.RUNNING) {
				// Any later onResult of the cancelled task switches on the new id instead of its
				// own.
				instance.command = commandId;
				instance.cancel(true);
				Log.v("SuraPageDownloader", "task>> # cancelled!");
			}
		}
		instance = new SuraPageDownloadTask(context, listener, mushafId, bookIndex, tableName, commandId);

		return instance;
	}

	@Override
	protected final void onResult(ArrayList result) {

		super.onResult(result);
        switch (command) {
            case 3020:
                Bundle bundle = new Bundle();
                // 1 when every requested sura arrived and 9 otherwise. An empty result gives 9
                // unless no ids were requested.
                bundle.putInt("com.gardenix.android.almasahef.STATUS", result.size() == suraIds.length ? 1 : 9);

				Log.v("SuraPageDownloader", "task>> result:" + result);
				if (result.size() > 0)
				{
					int suraId = (int) result.get(0);
                    // The first downloaded sura's page range supplies the first page. A null range
                    // leaves that key out of the bundle.
                    IntRange range = CommonMethods.getPageRange(context, mushafId, suraId);
					if (range != null)
					{
						Log.v("SuraPageDownloader", "task>> range: [" + range.min + "-" + range.max + "]");
                        bundle.putInt("extended_data_first_page", range.min);
					}
					// Increase download counter: only when some sura arrived
					SQLiteDatabase writableDb = new DatabaseHelper(context).getWritableDatabase();
					// The writable database is opened here on each successful result to record the
					// table as downloaded.
					MasahefInfoTable.getInstance().setDownloaded(writableDb, tableName, true);
				}
                // The listener is told even when the result is empty.
                listener.onResult(bundle, mushafId, bookIndex);
                break;

            case 3030:
                Log.d("SuraPageDownloader", "task>> task finished abort");
                break;

            default:
                break;
        }
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		this.onResult((ArrayList) result);
	}

	public final void startDownload(Integer[] suraIds) {
		// Kept for the status check in onResult, then the base download starts with code 5000.
		this.suraIds = suraIds;
		this.startDownload(suraIds, 5000);
	}
}
