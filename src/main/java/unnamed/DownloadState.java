package unnamed;

/**
 * Download states of a shelf item, as 1-based ints (ShelfItem.downloadState holds one).
 * STARTED and QUEUED are the pending state under the names its senders use, CANCELED and
 * CANCELLED are one state under two spellings.
 */
public final class DownloadState {
    public static final int initialType = 1;
    public static final int PENDING = 2;
    public static final int STARTED = PENDING;
    public static final int QUEUED = PENDING;
    public static final int DOWNLOADING = 3;
    public static final int PROCESSING = 4;
    public static final int PAUSED = 5;
    public static final int FINISHED = 6;
    public static final int STOPPED = 7;
    public static final int CANCELLED = 8;
    public static final int CANCELED = CANCELLED;

    private DownloadState() {
    }

    public static int[] values() {
        return new int[]{initialType, PENDING, DOWNLOADING, PROCESSING, PAUSED, FINISHED, STOPPED, CANCELLED};
    }
}
