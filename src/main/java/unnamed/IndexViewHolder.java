/*
 * Caches the three text views of an index row, so IndexAdapter looks them up once per inflated row
 * instead of on every bind.
 */
package unnamed;

import android.widget.TextView;

public final class IndexViewHolder
{
    public final TextView pageNumber;
    public final TextView ayatCount;
    public final TextView suraName;

    IndexViewHolder(final TextView pageNumber, final TextView ayatCount, final TextView suraName) {
        this.pageNumber = pageNumber;
        this.ayatCount = ayatCount;
        this.suraName = suraName;
    }
}
