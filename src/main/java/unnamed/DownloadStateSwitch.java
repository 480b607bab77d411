package unnamed;

// Maps a 1-based download state to the case used by the shelf adapter.
final class DownloadStateSwitch {
    /**
     * Maps each 1-based download state to a case: 1 pending, 2 downloading, 3 processing; other
     * states stay 0.
     */
    static final int[] cases = new int[DownloadState.values().length];

    static {
        try {
            cases[DownloadState.PENDING - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            cases[DownloadState.DOWNLOADING - 1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            cases[DownloadState.PROCESSING - 1] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
