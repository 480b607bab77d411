/*
 * Tracks the first-run data copy through three broadcast actions. The start is only logged, and a
 * progress update moves the copy progress bar. The finish opens MainActivity and closes the
 * first-run screen. Any other action is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.ProgressBar;

import com.gardenix.android.almasahef.ui.activities.FirstRunActivity;
import com.gardenix.android.almasahef.ui.activities.MainActivity;
import com.mowahedin.masahef.R;

public final class FirstRunReceiver extends BroadcastReceiver {
	final FirstRunActivity activity;

	public FirstRunReceiver(final FirstRunActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		switch (intent.getAction()) {
			case "com.gardenix.android.almasahef.ACTION_COPY_STARTED": {
				Log.v("FirstRunActivity", "copy>>com.gardenix.android.almasahef.ACTION_COPY_STARTED");
				return;
			}
			case "com.gardenix.android.almasahef.ACTION_COPY_PROGRESS": {
				// Progress defaults to 0 when the extra is missing, which empties the bar.
				final int progress = intent.getIntExtra("extended_data_progress", 0);
				((ProgressBar) this.activity.findViewById(R.id.copy_data_progress)).setProgress(progress);
				Log.v("FirstRunActivity", "copy>>com.gardenix.android.almasahef.ACTION_COPY_PROGRESS");
				return;
			}
			case "com.gardenix.android.almasahef.ACTION_COPY_FINISHED": {
				Log.v("FirstRunActivity", "copy>>com.gardenix.android.almasahef.ACTION_COPY_FINISHED");
				final Intent mainIntent = new Intent(this.activity, MainActivity.class);
				mainIntent.setAction("android.intent.action.MAIN");
				this.activity.startActivity(mainIntent);
				// Finishing after starting MainActivity takes the first-run screen off the back
				// stack, so Back does not return to it.
				this.activity.finish();
				return;
			}
			default:
				break;
		}
	}
}
