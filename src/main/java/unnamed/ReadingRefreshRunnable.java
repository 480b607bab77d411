package unnamed;

import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;

public final class ReadingRefreshRunnable implements Runnable {
    final ReadingPageActivity activity;

    public ReadingRefreshRunnable(ReadingPageActivity readingPageActivity) {
        this.activity = readingPageActivity;
    }

    @Override
    public final void run() {
        // The store's data is refreshed only after resources are reloaded.
        final ReciteManager reciteManager = ReciteManager.getInstance(activity);
        ResourceUtils.reload();
        reciteManager.engine.store.get().refresh();
    }
}
