/*
 * Holds one index row: the sura name, aya count and starting page shown in the list, plus the
 * resume page that selecting the row returns and that also serves as its item id.
 */
package unnamed;

import com.gardenix.android.almasahef.ui.activities.IndexActivity;

public final class IndexItem {
	int pageNumber;
	String suraName;
	int ayatCount;
	final IndexActivity activity;
	final int resumePage;

	public IndexItem(final IndexActivity activity, final String suraName, final int ayatCount, final int pageNumber, final int resumePage) {
		this.activity = activity;
		this.pageNumber = pageNumber;
		this.suraName = suraName;
		this.ayatCount = ayatCount;
		this.resumePage = resumePage;
	}
}
