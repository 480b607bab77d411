/*
 * Base class for items kept as files on the device, each with an id, a file name and a title.
 * Subclasses decide how presence is checked and how the file is deleted.
 */
package unnamed;

import android.content.Context;

public abstract class DownloadableItem {

	public int id;
	public String fileName;
	public String title;

	public DownloadableItem(int pk, String fileName, String title) {
		this.id = pk;
		this.fileName = fileName;
		this.title = title;
	}

	public String toString() {
		return "pk:" + id + ", fileName:" + fileName + ", title:" + title;
	}

	public abstract boolean isDownloaded(Context context);
	public abstract boolean deleteFile(Context context);
}
