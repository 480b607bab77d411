/*
 * A downloadable reciter whose presence and deletion both depend on one .mp3 file. ReciterOperator
 * locates that file from the static ReciterOperator.suraNumber, so the answers change when that
 * value changes.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;

public final class ReciterItem extends DownloadableItem {

	private static String logTag = ">Reciter";

	public ReciterItem(String fileName, String title) {
		super(0, fileName, title);
	}

	public final boolean deleteFile(Context context) {
		// Tells the player to stop before its file is removed.
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_stop_player"));
		boolean fileDeleted = true;
		// Any exception during lookup or deletion is reported as false.
		try {
			fileDeleted = ReciterOperator.getAudioFile(context, ReciterOperator.suraNumber, fileName, ".mp3").delete();
		} catch (Exception e) {
			e.printStackTrace();
			fileDeleted = false;
		}
		return fileDeleted;
	}

	public final boolean isDownloaded(Context context) {
		File file = new File(CommonMethods.getSubDir(context, "audio") + fileName);
		Log.v(logTag, " PATH:" + file.getPath());
		boolean hasAudio = hasAudioFile(context);
		Log.v(logTag, "is " + fileName + " downloaded?" + hasAudio);
		return hasAudio;
	}

	public final boolean hasAudioFile(Context context) {
		// Presence is judged only by whether the file at this path exists.
		String audioPath = ReciterOperator.buildAudioPath(context, ReciterOperator.suraNumber, fileName, ".mp3");
		return new File(audioPath).exists();
	}
}
