/*
 * When the aya popup closes, the tools flipper steps back from the colours panel if that panel is
 * showing, and the selection helper is asked to go idle.
 */
package unnamed;

import android.util.Log;
import android.widget.PopupWindow;

import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;
import com.mowahedin.masahef.R;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final ReadingPageActivity activity;

    public PopupDismissListener(final ReadingPageActivity readingPageActivity) {
        activity = readingPageActivity;
    }

    @Override
    public final void onDismiss() {
        Log.v("ReadingPageActivity", "ayah>>popup>> dismissed!");
        // Any other panel is left as it is, so a flipper already on another page does not move.
        if (ReadingPageActivity.getToolsFlipper(activity).getCurrentView().getId() == R.id.service_colors) {
            ReadingPageActivity.getToolsFlipper(activity).showPrevious();
        }
        // setIdleState keeps the selection when the aya has a highlight or a bookmark.
        ReadingPageActivity.getSelectionHelper(activity).setIdleState();
    }
}
