/*
 * Downloads sura recitation audio through DownloaderTask, passing 'audio/' plus the reciter key to
 * the base class, and records the outcome when the task finishes. start keeps one current task: a
 * running task gets the new command id and is cancelled, and a fresh instance is returned for the
 * caller to launch with startDownload. When a command finishes with a non-empty result, onResult
 * builds a status bundle for the listener and marks each downloaded sura and the chosen reciter in
 * the shared preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public final class ReciteDownloadTask extends DownloaderTask {
    private static final String TAG = "ReciteDownloader";
    private final String reciterKey;
	private Integer[] suraIds;

	private ReciteDownloadTask(Context context, DownloadListener listener, String reciterKey, int mushafId, int bookIndex, int commandId)
	{
		super(listener, context, mushafId, bookIndex, "audio/"+reciterKey, commandId);
		this.reciterKey = reciterKey;
	}

	private static ReciteDownloadTask instance;

	public static ReciteDownloadTask start(Context context, DownloadListener listener, String reciterKey, int mushafId, int bookIndex, int commandId)
	{

		if (instance != null) {
			if (instance.getStatus() == Status.RUNNING) {
				// Any later onResult of the cancelled task switches on this new id instead of its
				// own.
				instance.command = commandId;
				instance.cancel(true);
                Log.d(TAG, "task>> cancel..");
			}

			if (instance.getStatus() == Status.FINISHED) {
                Log.d(TAG, "task>> finished");
			}
		}
		// A new task is created even when the old one finished, because an AsyncTask instance can
		// execute only once.
		instance = new ReciteDownloadTask(context, listener, reciterKey, mushafId, bookIndex, commandId);

		return instance;
	}

	@Override
	protected final void onResult(ArrayList result) {

		super.onResult(result);
        Log.d(TAG, "task>>result: " + result);
		// An empty result skips every command branch, so the listener is not called.
		if (result.size() > 0) {
			int taskStatus;
			int suraId;
			String prefKey;
			switch (command) {
                case 3010:
                    for (Object removed : result) {
                        Log.d(TAG, "task>> Removed <<" + removed + ">>");
                    }
                    break;

                case 3020:

                        // Status 1 when every requested sura arrived and 9 otherwise; for example,
                        // 3 of 4 ids gives 9. suraIds comes from startDownload.
                        taskStatus = result.size() == suraIds.length ? 1 : 9;

                    Bundle bundle = new Bundle();
                    bundle.putInt("com.gardenix.android.almasahef.STATUS", taskStatus);
                    bundle.putInt("arg_download_activity_type", 3003);
                    // Reports the first sura id in the result list.
                    bundle.putInt("extended_data_sura_number", (Integer) result.get(0));
                    bundle.putInt("extended_data_aya_number", 3);
                        SharedPreferences preferences = context.getSharedPreferences("masahefPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                        if (result.size() > 0) {

                            listener.onResult(bundle, mushafId, bookIndex);

                        for (Object obj : result) {
                            // Result elements are Integer sura ids, unboxed by the cast.
                            suraId = (int) obj;
                            prefKey = CommonMethods.joinWithNumber(reciterKey, suraId);
                            Log.v(TAG, "prefKey="+prefKey);
                            // Marks the sura as saved for this reciter, under the key joined from
                            // reciterKey and the sura id.
                            editor.putBoolean(prefKey, true);
                        }
						// Remembers the reciter per mushaf; mushaf 12 stores it under
						// '12-key_selected_reciter'.
						editor.putString(mushafId + "-key_selected_reciter", reciterKey);
                        editor.apply();

                        Log.v(TAG, "task>> DOWNLOAD TASK [OK]");
                        } else {
                        Log.v(TAG, "task>> DOWNLOAD TASK [ERROR]");
                        }
                        break;

                    case 3030:
                        // Falls through to default, which does nothing more.
                        Log.v(TAG, "task>> ABORT(ed) ;)");
				default:
					break;
			}
		}
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		// A cancelled AsyncTask does not reach onPostExecute, so only finished runs pass their
		// list to onResult here.
		this.onResult((ArrayList) result);
	}

	public final void startDownload(Integer[] suraIds) {
		// Kept for the completeness check in onResult, then the base download starts with code
		// 5001.
		this.suraIds = suraIds;
		this.startDownload(suraIds, 5001);
	}
}
