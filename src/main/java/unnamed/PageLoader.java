/*
 * Base for page loaders. The constructor opens a writable database, finds the page layout and
 * starts an AyaQueryTask on the thread pool. Subclasses build their view in onPageDataReady when
 * the task answers.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import com.mowahedin.masahef.R;

public abstract class PageLoader implements PageDataListener {
	protected PageLoadListener callback;
	protected Context context;
	protected SQLiteDatabase database;
	protected RelativeLayout pageLayout;
	protected View view;

	public PageLoader(Context context, View view, PageLoadListener callback, int mushafId, int pageNumber) {
		database = (new DatabaseHelper(context)).getWritableDatabase();
		this.context = context;
		this.view = view;
		this.callback = callback;
		pageLayout = ((RelativeLayout) view.findViewById(R.id.main_view_page));
		// fall back to the default mushaf
		if (mushafId == 0) {
			mushafId = 19;
		}
		new AyaQueryTask(context, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{mushafId, pageNumber});
	}

	/**
	 * Clears the view references and closes the database; ImagePageLoader checks for the null
	 * database to skip a late result.
	 */
	public void release() {
		view = null;
		pageLayout = null;
		database.close();
		database = null;
	}

	@Override
	public void onPageDataReady(int mushafId, int pageNumber, PageData pageData) {

	}
}
