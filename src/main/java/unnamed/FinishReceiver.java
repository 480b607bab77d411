/*
 * Finishes the preview activity it was built with on any broadcast it receives, without looking at
 * the intent or its action.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gardenix.android.almasahef.ui.activities.MushafPreviewActivity;

public final class FinishReceiver extends BroadcastReceiver {
    final MushafPreviewActivity activity;

    public FinishReceiver(MushafPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Uses the stored activity, not the receiving context.
        this.activity.finish();
    }
}
