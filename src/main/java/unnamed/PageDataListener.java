/*
 * Receives the PageData built for one mushaf page file.
 */
package unnamed;

public interface PageDataListener {
	void onPageDataReady(int mushafId, int pageNumber, PageData pageData);
}
