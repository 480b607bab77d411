/*
 * Runs the download of a set of book files and reports to the listener whether every requested
 * file arrived. create cancels the previous instance if it is still running, then replaces it.
 * startDownload keeps the requested ids so onResult can compare their count with the ids that came
 * back.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public final class BookDownloader extends DownloaderTask {

    private static BookDownloader instance;
	private Integer[] bookIds;

	private BookDownloader(Context context, int mushafId, int bookIndex, DownloadListener listener, String bookFolder) {
		super(listener, context, mushafId, bookIndex, bookFolder, 3020);
	}

	/**
	 * Each call builds a new task. A running one is first set to command 3020 and cancelled with
	 * interruption.
	 */
	public static BookDownloader create(Context context, int mushafId, int bookIndex, DownloadListener listener, String bookFolder){
		if (instance != null) {
			if (instance.getStatus() == Status.RUNNING) {
				instance.command = 3020;
				instance.cancel(true);
			}
		}
		if (instance != null) {
			if (instance.getStatus() == Status.FINISHED) {
				Log.v("BookDownloader", "task>> # finished!");
			}
		}
        instance = new BookDownloader(context, mushafId, bookIndex, listener, bookFolder);
        return instance;
	}

	@Override
	protected final void onResult(ArrayList result) {
		super.onResult(result);

		Log.d("BookDownloader", "task>>result: " + result);

		switch (command) {
			case 3020:
				Bundle bundle = new Bundle();
				// Status is 1 when every requested id came back and 9 otherwise; for example, 3
				// ids asked for and 2 downloaded gives 9.
				bundle.putInt("com.gardenix.android.almasahef.STATUS", (result.size() == bookIds.length) ? 1 : 9);
				listener.onResult(bundle, mushafId, bookIndex);

				for (Object i : result) {
					Log.v("BookDownloader", "task>> downloaded book=" + ((Integer)i));
				}
                break;
            default:
                break;
		}
	}

	@Override
	public final void startDownload(Integer[] params, int type) {
		super.startDownload(params, type);
		// Kept for the count check in onResult.
		this.bookIds = params;
	}

	@Override
	protected final void onPostExecute(Object result) {
		onResult((ArrayList) result);
	}
}
