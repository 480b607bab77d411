package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Keeps the root and the two text views of one search row so they are looked up only once.
 */
final class AyaItemHolder {
    public final LinearLayout root;
    public final TextView titleView;
    public final TextView ayaView;

    AyaItemHolder(LinearLayout root, TextView titleText, TextView ayaText) {
        this.root = root;
        this.titleView = titleText;
        this.ayaView = ayaText;
    }
}
