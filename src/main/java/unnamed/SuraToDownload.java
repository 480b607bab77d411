/*
 * One sura in the download list: its name and number, plus a selected flag that starts false and
 * drives the row's check box in SuraDownloadAdapter.
 */
package unnamed;

import com.gardenix.android.almasahef.ui.activities.DownloadSoraActivity;

public final class SuraToDownload {
    String suraName;
    final DownloadSoraActivity activity;
    public boolean selected;
    public int suraNumber;

    public SuraToDownload(final DownloadSoraActivity activity, final String suraName, final int suraNumber) {
        this.activity = activity;
        this.suraName = suraName;
        this.selected = false;
        this.suraNumber = suraNumber;
    }
}
