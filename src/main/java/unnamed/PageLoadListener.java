/*
 * Receives the finished page view along with the page data it shows.
 */
package unnamed;

public interface PageLoadListener {
	void onPageLoaded(PageView pageController, PageData pageData);
}
