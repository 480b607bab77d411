/*
 * Dialog button handler that asks, by a local broadcast, for the current mushaf's download to be
 * cancelled, then closes the dialog whatever button index arrives in which.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;

public final class CancelDownloadClickListener implements DialogInterface.OnClickListener {
    final ReadingPageActivity activity;

    public CancelDownloadClickListener(final ReadingPageActivity readingPageActivity) {
        activity = readingPageActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // Asks, by local broadcast, for the current mushaf's download to be cancelled, with the
        // extras CancelReceiver reads.
        final Intent intent = new Intent("com.gardenix.android.almasahef.ACTION_CANCELE_DOWNLOAD");
        // The mushaf id and the shelf index come from this activity instance, while the name is
        // read from a static field of ReadingPageActivity.
        intent.putExtra("arg_mushaf_id", ReadingPageActivity.getMushafId(activity));
        intent.putExtra("selected book index from shelf fragment", ReadingPageActivity.getMushafShelfId(activity));
        intent.putExtra("arg_mushaf_name", ReadingPageActivity.mushafName);
        // LocalBroadcastManager delivers only to receivers registered inside this app's process.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        dialogInterface.dismiss();
    }
}
