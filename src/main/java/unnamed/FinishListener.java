/*
 * Click handler that closes the index activity without setting a result, unlike a tap on a sura
 * row.
 */
package unnamed;

import android.view.View;

import com.gardenix.android.almasahef.ui.activities.IndexActivity;

public final class FinishListener implements View.OnClickListener {
    final IndexActivity activity;

    public FinishListener(final IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.finish();
    }
}
