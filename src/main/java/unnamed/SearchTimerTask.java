/*
 * Fires on the Timer's own thread after the delay and only posts a SearchPostRunnable to the
 * menu's handler, which starts the search there.
 */
package unnamed;

import android.text.Editable;

import java.util.TimerTask;

final class SearchTimerTask extends TimerTask
{
  final SearchTextWatcher watcher;
  final Editable searchText;

  SearchTimerTask(SearchTextWatcher searchTextWatcher, Editable searchText)
  {
    watcher = searchTextWatcher;
    this.searchText = searchText;
  }


  
  @Override
  public final void run()
  {
    watcher.menu.handler.post(new SearchPostRunnable(this));
  }
  
}
