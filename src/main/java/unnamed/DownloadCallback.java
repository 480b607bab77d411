/*
 * Callbacks for selecting or downloading an item and for a deleted file.
 */
package unnamed;

public interface DownloadCallback {
    void select(DownloadableItem item);

    void download(DownloadableItem item);

    void onFileDeleted();

}
