package unnamed;

/**
 * Implemented by the hosting reader activity to receive page loads, touches and selections.
 */
public interface ReaderCallbacks {
	void onPageLoaded(PageData data);
	void onPageTouchDown(int pageNumber);
	/**
	 * Null clears the selection.
	 */
	void onSelectionChanged(AyahRegion region);
	void onPageTapped(int pageIndex, int sourceType, int x, int y, AyahHighlight highlight, int ayaIndex);
}
