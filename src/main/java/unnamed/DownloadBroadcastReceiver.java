/*
 * Acts on download and data-copy broadcasts for a MainActivity. Download start and progress are
 * only logged. Download finish registers the downloaded mushafs in the activity's database and
 * refreshes the current shelves list. The copy actions show the copy_data_progress bar, update it,
 * then hide it and recreate the activity.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.gardenix.android.almasahef.ui.activities.MainActivity;
import com.mowahedin.masahef.R;

/**
 * Handles download and data-copy broadcasts for the MainActivity that registers it.
 */
public final class DownloadBroadcastReceiver extends BroadcastReceiver {
    final MainActivity activity;

    public DownloadBroadcastReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // local broadcasts come with the application context; the cases below work on the activity
        context = activity;
        // Each case breaks on both its normal path and its catch path, so no case runs into the
        // next; an action matching none of the strings does nothing.
        switch (intent.getAction()) {
            case "com.gardenix.android.almasahef.ACTION_DOWNLOAD_STARTED":
                Log.i("MainActivity", "broadcast>> com.gardenix.android.almasahef.ACTION_DOWNLOAD_STARTED");
                // These reads call getInt on getExtras() directly, so both started and progress
                // broadcasts are expected to carry extras.
                Log.v("MainActivity", "status:" + intent.getExtras().getInt("com.gardenix.android.almasahef.STATUS"));
                break;
            case "com.gardenix.android.almasahef.ACTION_DOWNLOAD_PROGRESS":
                Log.v("MainActivity", "broadcast>> com.gardenix.android.almasahef.ACTION_DOWNLOAD_PROGRESS");
                Log.i("MainActivity", "progress:" + intent.getExtras().getInt("extended_data_progress"));
                break;
            case "com.gardenix.android.almasahef.ACTION_DOWNLOAD_FINISHED":
                Log.v("MainActivity", "broadcast>> com.gardenix.android.almasahef.ACTION_DOWNLOAD_FINISHED");
                try {
                    // The mushafs are registered in the activity's database before the shelves
                    // adapter is told that its data changed.
                    MainActivity.registerDownloadedMushafs((MainActivity) context, MainActivity.getDatabase((MainActivity) context));
                    // There may be no current fragment yet, and a current fragment may have no
                    // adapter; either case skips the refresh but keeps the registration.
                    if (MainActivity.getCurrentFragment((MainActivity) context) != null) {
                        ShelvesFragment fragment = MainActivity.getCurrentFragment((MainActivity) context);
                        if (fragment.adapter != null) {
                            fragment.adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    break;
                }
            case "com.gardenix.android.almasahef.ACTION_COPY_STARTED":
                Log.v("MainActivity", "broadcast>> com.gardenix.android.almasahef.ACTION_COPY_STARTED");
                try {
                    // The activity is marked initialized as soon as copying starts, before the
                    // toast and the progress bar appear.
                    MainActivity.markInitialized((MainActivity) context);
                    Toast.makeText(context, "Copying..", Toast.LENGTH_SHORT).show();
                    ((MainActivity) context).findViewById(R.id.copy_data_progress).setVisibility(View.VISIBLE);
                    break;
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    break;
                }
            case "com.gardenix.android.almasahef.ACTION_COPY_PROGRESS":
                // A missing progress extra reads as 0, which sets the bar back to empty.
                int progress = intent.getIntExtra("extended_data_progress", 0);
                try {
                    ((ProgressBar) ((MainActivity) context).findViewById(R.id.copy_data_progress)).setProgress(progress);
                    break;
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    break;
                }
            case "com.gardenix.android.almasahef.ACTION_COPY_FINISHED":
                Log.v("MainActivity", "com.gardenix.android.almasahef.ACTION_COPY_FINISHED");
                try {
                    ((MainActivity) context).findViewById(R.id.copy_data_progress).setVisibility(View.GONE);
                    ((MainActivity) context).recreate();
                    break;
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    break;
                }
        }
    }
}
