/*
 * Events a page fragment reports to its host: page ready, press, tap and aya long-press.
 */
package unnamed;

public interface ReaderCallbacks {
	void onPageReady(PageData data);
	void onPagePressed(int pageNumber);
	void onPageTapped(AyahRegion region);
	void onAyaLongPressed(int top, int bottom, int pageNumber, int ayaIndex, AyahHighlight highlight, int ayatCount);
}
