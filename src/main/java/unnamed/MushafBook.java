/*
 * A downloadable mushaf book stored as fileName plus ".sqlite" in the books subdirectory. It can
 * check for and delete that file, start a download of its bookId at its revision, and open the
 * file as a read-only database. Call openDatabase only after isDownloaded returns true, because
 * SQLiteDatabase.openDatabase throws SQLiteException when the file cannot be opened.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

public final class MushafBook extends DownloadableItem {

	private final int bookId;
	private int revision;
	private static String logTag = "Mushaf";

	public MushafBook(int pk, String fileName, String title, int bookId, int revision) {
		super(pk, fileName, title);
		this.revision = revision;
		this.bookId = bookId;
	}

	public final boolean deleteFile(Context context) {
		File file = new File(CommonMethods.getSubDir(context, "books"), fileName + ".sqlite");
		return file.delete();
	}

	public final void download(Context context, int mushafId, int bookIndex, String bookFolder, DownloadListener listener) {
		Log.i(logTag, "remoteDir:" + bookFolder);
		BookDownloader downloader = BookDownloader.create(context, mushafId, bookIndex, listener, bookFolder);
		// The downloader takes an array of ids, and this book supplies just its own.
		Integer[] bookIds = new Integer[] {bookId};
		downloader.startDownload(bookIds, revision);
	}

	public final boolean isDownloaded(Context context) {
		File file = new File(CommonMethods.getSubDir(context, "books"), fileName + ".sqlite");
		boolean fileExists = file.exists();
		Log.v(logTag, "is " + fileName + " downloaded?" + fileExists);
		return fileExists;
	}

	public final SQLiteDatabase openDatabase(Context context) {
		// The path is built by plain string joining, unlike the File(parent, child) form used by
		// the other two methods.
		String path = CommonMethods.getSubDir(context, "books") + fileName + ".sqlite";
		Log.v(logTag, "loadBookFile(" + fileName + ")");
		return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY, null);
	}
}
