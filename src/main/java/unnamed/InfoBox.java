/*
 * One sajda or quarter info strip in the bottom bar. Its view is inflated from the layout matching
 * its type and inserted as the container's first child, hidden until animated. PlayerBarController
 * sets its text and uses visibilityState: 0 means show it next round, 1 means hide it.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;
import com.mowahedin.masahef.R;

public final class InfoBox {
    final ReadingPageActivity activity;
    InfoType type;
    int visibilityState;
    private TextView textView;
    View view;

    public InfoBox(final ReadingPageActivity readingPageActivity, InfoType type) {
        this.activity = readingPageActivity;
        // Without a bottom bar nothing is inflated, so view, textView and type stay null, and the
        // box must not get text or be animated.
        if (ReadingPageActivity.getBottomBar(activity) != null) {
            view = activity.getLayoutInflater().inflate(
                    type == InfoType.SAJDA ? R.layout.sajda_info_bar : R.layout.quarter_info_bar,
                    ReadingPageActivity.getBottomBar(activity).bottomBarContainer, false
            );
            Log.v("ReadingPageActivity", "infoBox>> created>> type: " + type.name() + ", view:" + view);
            textView = (TextView) view.findViewById(R.id.info_box_text);
            this.type = type;
            view.setVisibility(View.GONE);
            ReadingPageActivity.getBottomBar(activity).bottomBarContainer.addView(view, 0);
        }
    }

    public final void setInfoText(String text) {
        this.textView.setText(text);
    }
}
