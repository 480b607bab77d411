/*
 * Builds a text page from the aya query result. A TextPageController is made only when the page
 * has at least one aya and the view is still set. The callback is told whenever the data is not
 * null, and gets null as the controller if none was built.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.List;

public final class TextPageLoader extends PageLoader {
	private String tag = "TextPageLoader";
	public TextPageController textPage;
	/**
	 * Passed to the controller as it is when the query answers, so it must be set before then to
	 * take effect.
	 */
	public Bundle bundle;

	public TextPageLoader(Context context, View view,
						  PageLoadListener listener, int mushafId, int pageNumber) {
		super(context, view, listener, mushafId, pageNumber);
	}
	
	@Override
	public final void onPageDataReady(int mushafId, int pageNumber, PageData pageData) {
		if (pageData != null) {
			List ayat = pageData.items;

			if (ayat != null) {
				Log.v(tag, "textPage>> page ayat: "+ayat.size());
				if (ayat.size() > 0 && view != null) {
					textPage = new TextPageController(context, view, ayat, bundle);
				}
			}
			callback.onPageLoaded(textPage, pageData);
		}
	}
}
