/*
 * Describes one displayed mushaf page and the ayat highlighted on it, and works out the sideways
 * shift of the page image. computeShift combines the page's side, its mushaf layout, and whether
 * it is one of the first two pages (page at most firstPage + 1). On later pages the shift also
 * depends on a special-layout test. The number and page fields are used separately: the
 * special-page test reads number, and the first-pages test reads page.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class PageData {

	public int number;
	public int page;
	public boolean isRightSide;
	public boolean hasQuarterStart;
	public boolean hasSpecialLayout;
	public int firstPage;
	public List<AyahHighlight> items;
	private final int mushafId;

	/**
	 * Page numbers that computeShift compares with number minus 3. A match counts as a special
	 * layout, the same as either flag.
	 */
	private ArrayList specialPages;

	public PageData(int mushafId, int pageNumber, int firstPageNumber) {
		this.mushafId = mushafId;
		this.number = pageNumber;
		this.hasQuarterStart = false;
		this.hasSpecialLayout = false;
		this.items = new ArrayList();

		this.specialPages = new ArrayList(4);
		specialPages.add(567);
		specialPages.add(578);
		specialPages.add(588);
		specialPages.add(443);

		Log.v("PageData", "page>>crop>> firstPage:" + firstPageNumber);
		this.firstPage = firstPageNumber;
	}

	/**
	 * Right-side pages shift by +offset and left-side pages by -offset. Later pages shift by
	 * pageShift only when a special layout applies; the first two pages use the layout's
	 * firstPageOffset.
	 */
	public final int computeShift() {
		int shiftMultiplier = isRightSide ? 1 : -1;
		// Example: number 446 gives 443, which is in the list, so the page counts as special even
		// with both flags false.
		boolean specialLayout = (hasSpecialLayout || hasQuarterStart) || specialPages.contains(Integer.valueOf(number - 3));
		int specialExtra = 1;
		int specialPageOffset = specialLayout ? specialExtra : 0;
		int firstPageOffset;
		// Example: with firstPage 1, page 3 is a later page, so the shift is ±pageShift when
		// special and 0 otherwise. Pages 1 and 2 use ±firstPageOffset.
		if (page > this.firstPage + 1) {
			PageLayout detailsService = CommonMethods.getMushafLayout(mushafId);
			firstPageOffset = specialPageOffset * detailsService.pageShift;
		} else {
			PageLayout detailsService = CommonMethods.getMushafLayout(mushafId);
			int offset = detailsService.firstPageOffset;
			Log.v("MushafDetails", "scale>>shift>> firstPageShift: " + offset);
			firstPageOffset = offset;
		}
		Log.v("PageData", "shift>> pageNumber > firstPage + 1: " + (page > this.firstPage + 1) + ", page:" + page + ", isRightSide? " + isRightSide + ", shiftValue:" + (shiftMultiplier * firstPageOffset));
		return shiftMultiplier * firstPageOffset;
	}

	/**
	 * Uses the same first-two-pages rule that PageLayout.getCropRect applies.
	 */
	public final boolean isFirstPages() {
		return page <= this.firstPage + 1;
	}

	public final String toString() {
		return "number:" + number + ", hasQuarterStart:" + hasQuarterStart;
	}
}
