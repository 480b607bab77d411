package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one sura row's views on the download screen; only the sura name and its check mark
 * are used.
 */
public final class SuraViewHolder
{
    public final TextView suraName;
    public final ImageView suraCheck;

    SuraViewHolder(final TextView suraName, final TextView currentRead, final TextView mark, final View noteCircleColor, final ImageView suraCheck) {
        this.suraName = suraName;
        this.suraCheck = suraCheck;
    }
}
