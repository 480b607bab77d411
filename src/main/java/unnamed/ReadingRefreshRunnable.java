package unnamed;

import com.bumptech.glide.Glide;
import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;

public final class ReadingRefreshRunnable implements Runnable {
    final ReadingPageActivity activity;

    public ReadingRefreshRunnable(ReadingPageActivity readingPageActivity) {
        this.activity = readingPageActivity;
    }

    @Override
    public final void run() {
        // Drops the cached page images; clearDiskCache must run off the main thread.
        Glide.get(activity).clearDiskCache();
    }
}
