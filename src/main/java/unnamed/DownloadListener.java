/*
 * Callbacks a DownloaderTask uses to report the start, file progress, errors, results and
 * completion of a download for one mushaf and book index.
 */
package unnamed;

import android.os.Bundle;

public interface DownloadListener {
	void onResult(Bundle bundle, int mushafId, int bookIndex);
	void onError(String message, int mushafId, int bookIndex);
	void onProgress(int percentage);
	void onDownloadComplete(int completedState, int mushafId, int bookIndex);
	void onDownloadStarted();
}
