/*
 * Downloads a list of files over FTP on a background thread and unpacks each one from a temp
 * folder in internal storage into the download folder. The command given to the constructor picks
 * the work: 3020 connects, logs in and fetches each id in turn, while 3025 and 3030 abort the
 * transfer. The type set by startDownload decides how an id maps to a zip file name. Progress
 * reaches the listener, or for two types a local broadcast. onResult, onCancelled and
 * onProgressUpdate run on the UI thread afterwards.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.mowahedin.masahef.R;

import org.apache.commons.net.ftp.FTP;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipException;

public abstract class DownloaderTask extends AsyncTask {

	/**
	 * Folder for unpacked files: the app download folder plus the book folder, ending with a
	 * slash.
	 */
	private final String extractDir;
	public int type;
	/**
	 * Percentage of files started so far in the whole list.
	 */
	private int totalProgress;
	private int suraNumber;
	/**
	 * Highest file percentage already sent for the current file; it is reset to 0 before each
	 * file.
	 */
	private int progress;
	Context context;
	DownloadListener listener;
	protected final int bookIndex;
	protected final int mushafId;
	protected int command;
	private final String bookFolder;
	/**
	 * Internal storage folder where zip files land before unpacking, and where broken or cancelled
	 * zips are deleted from.
	 */
	private String tempDir;

	private Integer[] progressValues;

	public DownloaderTask(DownloadListener listener, Context context, int mushafId, int bookIndex, String bookFolder, int command) {
		this.context = context;
		this.listener = listener;
		this.bookFolder = bookFolder;
        tempDir = context.getFilesDir().getAbsolutePath() + "/masaheftemp/" + bookFolder + "/";

		// The storage state is only logged and changes no path.
		String state = Environment.getExternalStorageState();
		boolean mExternalStorageAvailable;
		boolean mExternalStorageWriteable;

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			// we can neither read nor write
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}

		if (mExternalStorageAvailable) Log.d("DownloaderTask", "External storage Available");
		if (mExternalStorageWriteable) Log.d("DownloaderTask", "External storage Writable");

		String general_dir = CommonMethods.getDownloadDir(context);

		extractDir = general_dir + bookFolder + "/";
		this.command = command;
		progressValues = new Integer[2];
		this.mushafId = mushafId;
		this.bookIndex = bookIndex;
	}

	/**
	 * Returns the ids of the files that finished, in order. The list is empty when connecting
	 * fails, when the command is not 3020 or when no ids are given.
	 */
	private ArrayList downloadAll(Integer... params) {
		Log.d("DownloaderTask", "task>> doInBackground()");

		ArrayList result = new ArrayList();

		switch (command) {
			// DOWNLOAD
			case 3020:
				Log.v("DownloaderTask", "task>> DOWNLOAD doInBackground, TYPE:" + type);
				Log.v("DownloaderTask", "task>> params:" + Arrays.toString(params));

				try {
					MushafFtpManager ftpManager = MushafFtpManager.getInstance(context);
					// An old connection on the shared static client is closed first, so connect
					// starts a fresh session.
					if (MushafFtpManager.ftpClient.isConnected()) {
						MushafFtpManager.ftpClient.disconnect();
					}
					MushafFtpManager.ftpClient.connect(InetAddress.getByName("files.example"));
					MushafFtpManager.ftpClient.setConnectTimeout(15000);
					MushafFtpManager.ftpClient.login("ftpuser@files.example", "YOUR_FTP_PASSWORD");
					Log.d("MushafFTPTools", "ftp>>task>> Reply: " + MushafFtpManager.ftpClient.getReplyString());
					MushafFtpManager.ftpClient.changeWorkingDirectory(bookFolder);
					Log.d("MushafFTPTools", "ftp>>task>> Reply: " + MushafFtpManager.ftpClient.getReplyString());
					MushafFtpManager.ftpClient.enterLocalPassiveMode();
					// request the binary ("I") transfer type
					MushafFtpManager.ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
					MushafFtpManager.ftpClient.addProtocolCommandListener(new FtpCommandLogListener(ftpManager));
				} catch (IOException e) {
					// An IOException while connecting or setting up reports a connection error and
					// returns the empty list without trying any file.
					e.printStackTrace();
					listener.onError(context.getResources().getString(R.string.text_message_connection_error), mushafId, bookIndex);
					return result;
				}

				int c = 0;
				// download individual files
				for (Integer i : params) {
					// Cancellation is checked only between files; a file already in progress is
					// handled inside downloadOne.
					if (isCancelled()) {
						Log.i("DownloaderTask", "task>> [cancelled]");
						break;
					}
					progress = 0;
					c++;
					Log.v("DownloaderTask", "task>> total progress, i:" + c + ", size:" + params.length);
					// Counts the file being started, so with 4 ids it reads 25, 50, 75 and 100 as
					// each one begins.
					this.totalProgress = (int) ((float) c / (float) params.length * 100);
					result.addAll(downloadOne(i));
				}
				break;

			// STOP and Reset
			case 3025:
			case 3030:
				Log.v("DownloaderTask", "task>> Abort connection");
				MushafFtpManager.getInstance(context).abortTransfer();
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * Returns a list holding the id when the file finished or when the task was cancelled during
	 * it, and an empty list otherwise.
	 */
	private ArrayList downloadOne(Integer i) {
		ArrayList result = new ArrayList();
		try {
			Log.v("DownloaderTask", "task>> totalProgress: " + totalProgress);

			suraNumber = i;
			String fileName = fileNameFor(i);

			// download and extract
			boolean finished = MushafFtpManager.getInstance(context).downloadAndUnpack(this, fileName, extractDir, tempDir);

			if (finished) {
				result.add(i);

			} else if (isCancelled()) {
				Log.v("DownloaderTask", "task>> #2 cancelled at: " + i);
				result.clear();
				result.add(i);
			}
		} catch (Exception e) {
			e.printStackTrace();

			// A ZipException with a message reports an extract error and deletes that id's zip
			// from the temp folder.
			if (e instanceof ZipException) {
				if (e.getMessage() != null) {
					listener.onError("Extracting File error!", mushafId, bookIndex);
					// delete the broken zip file
					File f = new File(tempDir, fileNameFor(i));
					if (f.delete()) {
						Log.e("DownloaderTask", "ftp>> temp zip file deleted");
					}
				}
			} else {
				// Other errors pass on the message of their cause, or "-" when the cause has none.
				// Errors with no message of their own are not reported at all.
				if (listener != null && e.getMessage() != null) {
					String errMsg = "-";
					Throwable err = e.getCause();
					if (err != null) {
						if (err.getMessage() != null) {
							errMsg = e.getCause().getMessage();
						}
					}

					listener.onError(errMsg, mushafId, bookIndex);
				}
			}
		}
		return result;
	}

	/**
	 * Maps an id to a zip name for the current type. Type 5000 asks the FTP manager, 5001 uses
	 * CommonMethods.padNumber with width 3, and 5002 and 5003 look the id up in the tafseer or
	 * translation book lists. Any other type gives an empty name.
	 */
	private String fileNameFor(int i) {
		String fileName;
		switch (type) {
			case 5000:
				fileName = MushafFtpManager.getInstance(context).getZipFileName(i);
				break;
			case 5001:
				fileName = CommonMethods.padNumber(i, 3) + ".zip";
				break;
			case 5002:
				MushafBook book = (MushafBook) TafseerOperator.tafseers.get(i);
				fileName = book.fileName + ".zip";
				break;
			case 5003:
				book = (MushafBook) TranslationOperator.books.get(i);
				fileName = book.fileName + ".zip";
				break;
			default:
				fileName = "";
				break;
		}
		return fileName;
	}

	/**
	 * With no ids, downloadAll's loop does nothing: command 3020 only connects, and 3025 or 3030
	 * abort the transfer.
	 */
	public final void start() {
		execute(new Integer[0]);
	}

	/**
	 * Sends the current file percentage together with the overall one; onProgressUpdate reads them
	 * as index 0 and index 1.
	 */
	public final void reportFileProgress(int per) {
		// A new array each time, so the UI thread never reads one the worker is refilling.
		progressValues = new Integer[]{per, totalProgress};
		publishProgress(progressValues);
	}

	@Override
	protected void onCancelled(Object result) {
		// Only command 3030 deletes that id's temp zip; other commands leave it in place.
		ArrayList ar = (ArrayList) result;
		super.onCancelled(ar);
		if (ar != null) {
			Log.v("DownloaderTask", "task>> task cancelled: OK " + ar + ", command: " + command);
			if (ar.size() > 0 && command == 3030) {
				// the sura in progress when cancelled is the last one in the result
				String fileName = fileNameFor((Integer) ar.get(ar.size() - 1));

				Log.d("DownloaderTask", "task>> file Name: "+fileName);

				if (MushafFtpManager.deleteFile(tempDir, fileName)) {
					Log.i("DownloaderTask", "task>> file deleted: " + fileName);
				}
			}
		}
	}

	/**
	 * Called from onPostExecute after a normal finish. Command 3020 quietly drops the FTP
	 * transfer, 3025 reports STOPPED, and 3030 reports CANCELLED and then drops the transfer.
	 * Nothing runs without a listener.
	 */
	protected void onResult(ArrayList result) {
		super.onPostExecute(result);
		if (listener != null) {

			switch (command) {
				case 3020:
					Log.v("DownloaderTask", "task>> DOWNLOAD -postExecute- result:" + result);
					MushafFtpManager.getInstance(context).abortQuietly();
					break;
				case 3025:
					listener.onDownloadComplete(DownloadState.STOPPED, mushafId, bookIndex);
					break;
				case 3030:
					listener.onDownloadComplete(DownloadState.CANCELLED, mushafId, bookIndex);
					MushafFtpManager.getInstance(context).abortQuietly();
					break;
				default:
					break;
			}

		}
	}

	public void startDownload(Integer[] params, int type) {
		// Type must be set before execute, because fileNameFor reads it on the background thread.
		this.type = type;
		execute(params);
	}

	public final void startDefault() {
		execute(new Integer[0]);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return downloadAll((Integer[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onResult((ArrayList) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (listener != null) {
			switch (command) {
				case 3020:
					Log.v("DownloaderTask", "task>> DOWNLOAD preExecute");
					listener.onDownloadStarted();
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onProgressUpdate(Object[] p) {
		Integer[] progresses = (Integer[]) p;
		super.onProgressUpdate(progresses);
		String sura_name = "";
		// suraNumber holds the id of the current file and is 0 before the first file; one is
		// subtracted to index the name array.
		if (suraNumber > 0) {
			sura_name = context.getResources().getStringArray(R.array.sura_name_array)[suraNumber - 1];
		}

		// Progress only rises within a file, so a repeated or lower percentage is dropped; for 40
		// then 35, only 40 is sent.
		if (progresses[0] > this.progress) {
			this.progress = progresses[0];
			// Types 5000 and 5001 go out as a local broadcast carrying the names, the ids and both
			// percentages. Other types call the listener with the file percentage only.
			if (type == 5000 || type == 5001) {
				Intent intent = new Intent("com.gardenix.android.almasahef.ACTION_DOWNLOAD_PROGRESS");
				intent.putExtra("extended_data_sura_name", sura_name);
				intent.putExtra("extended_data_progress", this.progress);
				intent.putExtra("extended_data_mushaf_id", mushafId);
				intent.putExtra("extended_data_total_progress", this.totalProgress);
				intent.putExtra("selected book index from shelf fragment", bookIndex);
				intent.putExtra("extended_data_sura_number", suraNumber);
				// Broadcasts the Intent to receivers in this app.
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

			} else {
				listener.onProgress(progresses[0]);
			}
		}
	}
}
