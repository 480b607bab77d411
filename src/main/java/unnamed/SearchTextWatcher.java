/*
 * Debounces typing in the side menu search box. Before each change it cancels the pending timer
 * task, and after the change it makes a new one. With more than two characters, that task is
 * scheduled on the menu's timer 800 ms later, and the menu flips to its results view if it still
 * shows the normal menu. Example: typing three letters quickly leaves only the last keystroke's
 * task to fire.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import com.mowahedin.masahef.R;

final class SearchTextWatcher implements TextWatcher
{
  final SideMenuFragment menu;

  SearchTextWatcher(SideMenuFragment menuFragment)
  {
    menu = menuFragment;
  }



  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
    if (menu.searchTimerTask != null)
    {
      menu.searchTimerTask.cancel();
      Log.v("SideMenuFragment", "search>> timer cancelled!");
    }
  }

  
  
  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
    Log.v("SideMenuFragment", "text>> text:" + text + ", start:" + start + ", before:" + before
               + ", count:" + count);
    Log.i("SideMenuFragment", "s.length(): " + text.length());
  }

  

  @Override
  public final void afterTextChanged(Editable s)
  {
    menu.searchTimerTask = new SearchTimerTask(this, s);
    
    // With 2 characters or fewer a running search is cancelled, the results are cleared and no
    // search runs.
    if (s.length() > 2)
    {
      if (menu.menuFlipper.getCurrentView().getId() == R.id.normal_menu_view)
      {
        menu.menuFlipper.showNext();

        menu.clearButton.setVisibility(View.VISIBLE);
        menu.backButton.setVisibility(View.VISIBLE);

      }
      
      // This scheduled task survives only if no further edit arrives within 800 ms.
      menu.timer.schedule(menu.searchTimerTask, 800);
    }
    else
    {
      if (menu.searchTask != null)
      {
        menu.searchTask.cancel(true);
      }
      menu.progressView.setVisibility(View.GONE);
      menu.resultsAdapter.clear();
      menu.totalText.setText("");
    }
    
  }

}
