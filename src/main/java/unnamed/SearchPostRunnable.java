/*
 * Runs a search once the typing delay has passed. It cancels any search task still running, puts a
 * fresh one on the menu and starts it with the captured text.
 */
package unnamed;

import android.util.Log;

final class SearchPostRunnable implements Runnable
{
  final SearchTimerTask task;

  SearchPostRunnable(SearchTimerTask searchTimerTask)
  {
    task = searchTimerTask;
  }


  
  @Override
  public final void run()
  {
    if(task.watcher.menu.searchTask != null)
    {
      task.watcher.menu.searchTask.cancel(true);
    }
    task.watcher.menu.searchTask = new SearchTask(task.watcher.menu);
    Log.v("SideMenuFragment", "search>> task created!");

    task.watcher.menu.searchTask.execute(new String[] { task.searchText.toString() });
  }

}
