/*
 * Holds the page metadata for the current reading position and turns it into display strings. The
 * metadata covers sura, juz, hizb quarter, sajda and page number. updateFromPosition refreshes
 * every field from the page lookup for a pager position. The text getters only read those fields,
 * so they reflect the last successful update. The constructor runs one update for position 0.
 */
package unnamed;

import android.util.Log;

import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;
import com.mowahedin.masahef.R;

public final class PageInfoIndicator {
    public Integer quarter;
    public int suraNumber;
    public int pageId;
    private int juz;
    /**
     * Hizb as a fraction. The whole part is the hizb number, and a fractional part of .25, .5 or
     * .75 marks the quarter inside it.
     */
    private float hizb;
    public boolean sajda;
    public int sajdaAyaNumber;
    public boolean isQuarterStart;
    public int pageNumber;

    public final ReadingPageActivity activity;

    public PageInfoIndicator(ReadingPageActivity activity) {
        this.activity = activity;
        updateFromPosition(0);
    }

    public final String getSuraTitle() {
        // suraNumber stays at 0 or below only when no lookup has succeeded, because
        // updateFromPosition maps non-positive values to 1. The array index is suraNumber - 1.
        if (this.suraNumber <= 0) {
            return "";
        }
        return String.format("%s %s", new Object[]{activity.getString(R.string.sura_text),
                activity.getResources().getStringArray(R.array.sura_name_array)[this.suraNumber - 1]});
    }

    public final void updateFromPosition(int i) {
        Log.v("ReadingPageActivity", "info>> [INDICATOR] pagerPosition:" + i);
        // The pager position is shifted by the page offset before the lookup. A null result leaves
        // every field at its previous value.
        PageParams pageParams = CommonMethods.getPageInfo(activity.database, ReadingPageActivity.getMushafId(activity), i - ReadingPageActivity.getPageOffset());
        if (pageParams != null) {
            Log.v("ReadingPageActivity", "info>> pageNumber:" + pageParams.realPageNumber + ", getSuraNumber: " + pageParams.suraNumber + ", mushafId:" + ReadingPageActivity.getMushafId(activity));
            this.quarter = pageParams.quarterNumber;
            this.suraNumber = pageParams.suraNumber <= 0 ? 1 : pageParams.suraNumber;
            this.pageId = pageParams.pageId;
            // There are four quarters per hizb. For example, quarter 6 gives 1 + 5/4 = 2.25, which
            // is hizb 2 at its first quarter mark.
            this.hizb = 1.0f + (((float) (this.quarter - 1)) / 4.0f);
            this.isQuarterStart = pageParams.isQuarterStart;
            this.sajda = pageParams.hasSajda;
            this.sajdaAyaNumber = pageParams.sajdaAyaNumber;
            this.juz = pageParams.juzNumber;
            this.pageNumber = pageParams.realPageNumber;
            Log.v("ReadingPageActivity-TI", "page:" + this.pageNumber + ", hizb:" + this.hizb + ", quarter:" + this.quarter + ", sajda:" + this.sajda + ", sajdaAyaNumber:" + this.sajdaAyaNumber);
            Log.v("ReadingPageActivity", "info>> pagerPosition:" + i + ", page:" + this.pageNumber + ", suraButton " + this.suraNumber + ", pageId: " + this.pageId);
        }
    }

    public final String getHizbText() {
        int i = (int) this.hizb;
        return activity.getString(R.string.hizb_text) + " " + i;
    }

    public final String getJuzText() {
        return activity.getString(R.string.juz_text) + " " + this.juz;
    }

    public final String getQuarterText() {
        String string = "";
        int floor = (int) Math.floor((double) this.hizb);
        // The fractional part times 100 picks the prefix. For example, 2.25 % 2 = 0.25 gives 25,
        // so the result is the quarter text followed by the hizb text and 2. A whole hizb gives 0
        // and no prefix. Before any page has loaded, hizb is 0, 0 % 0 is NaN and the cast turns it
        // into 0, which also gives no prefix.
        int i = (int) ((this.hizb % ((float) floor)) * 100.0f);
        int i2 = (int) this.hizb;
        switch (i) {
            case 25:
                string = activity.getString(R.string.quarter_text);
                break;
            case 50:
                string = activity.getString(R.string.half_text);
                break;
            case 75:
                string = activity.getString(R.string.three_quarters_text);
                break;
        }
        return string + activity.getString(R.string.hizb_text) + " " + i2;
    }
}
