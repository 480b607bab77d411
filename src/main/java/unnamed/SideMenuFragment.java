/*
 * Builds the reading page's side menu: navigation buttons that open the index, bookmarks, notes
 * and download screens or finish the activity, a favourite toggle stored in the database, and a
 * live aya search. The fragment owns the state the search helpers share: the flipper, the results
 * list and its adapter, the timer, the handler, the current tasks and an open database.
 * onCreateView reads the arguments and opens the database. onDestroyView stops searches, closes
 * the database and drops the views, and onDestroy stops the timer.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.gardenix.android.almasahef.ui.activities.BookmarksActivity;
import com.gardenix.android.almasahef.ui.activities.DownloadSoraActivity;
import com.gardenix.android.almasahef.ui.activities.IndexActivity;
import com.gardenix.android.almasahef.ui.activities.NotesActivity;
import com.mowahedin.masahef.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public final class SideMenuFragment extends Fragment implements View.OnClickListener
                                   ,TaskListener
{
  /**
   * Shows either the normal menu view or the search results view; the text watcher flips forward
   * and the back button flips back.
   */
  ViewFlipper                                                   menuFlipper;
  /**
   * The adapter wraps this same list instance and SearchTask fills it, so changes made through
   * this reference show in the list.
   */
  ArrayList<AyaSearchResult>          results                   = null;
  SearchResultAdapter                 resultsAdapter;
  View                                progressView;
  public EditText                     searchBox;
  public TextView                     totalText;
  ImageButton                         clearButton, backButton;
  public MenuListener                 menuListener;
  
  // True while a task is running; the download screen is not opened then:
  private boolean                     taskRunning;
  
  // Reading Page Params:
  int                                 mushafId;
  private int                         shelfIndex;
  private String                      mushafName;
  
  private float                       density;
  
  // Section>> For dynamic/delayed search:
  TimerTask                           searchTimerTask;
  SearchTask                          searchTask;
  /**
   * Created with the constructing thread's Looper. SearchTimerTask posts here, so search tasks are
   * created and started on that thread instead of the timer thread.
   */
  Handler                             handler                   = new Handler();
  /**
   * One background thread runs every delayed search; it is stopped in onDestroy.
   */
  Timer                               timer                     = new Timer();
  
  // Database:
  SQLiteDatabase                      database;
  
  // Favourite button:
  private Button                      favButton;
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflate the layout for this fragment:
    View theView = inflater.inflate(R.layout.fragment_side_menu, container, false);
    
    menuFlipper = (ViewFlipper) theView.findViewById(R.id.menu_flipper);
    menuFlipper.setOnClickListener(this);
    
    clearButton = (ImageButton) theView.findViewById(R.id.delete_charachter);
    // Opened here and closed in onDestroyView. SearchTask reads it on its background thread, and
    // the favourite toggle updates it.
    database = new DatabaseHelper(getActivity()).getWritableDatabase();
    
    density = CommonMethods.getDensity(getContext());
    
    backButton = (ImageButton) theView.findViewById(R.id.back_to_main);
    clearButton.setOnClickListener(this);
    backButton.setOnClickListener(this);
    
    progressView = theView.findViewById(R.id.search_progress_waiting);
    
    // The arguments must hold the mushaf name, id and shelf index before the view is created.
    mushafName = getArguments().getString("arg_mushaf_name");
    mushafId = getArguments().getInt("arg_mushaf_id");
    shelfIndex = getArguments().getInt("selected book index from shelf fragment");
    
    Log.d("SideMenuFragment", "mushafId:"+mushafId);
    
    ListView menuSearchResults = (ListView) theView.findViewById(R.id.search_results);
    results = new ArrayList<AyaSearchResult>();
    searchBox = (EditText) theView.findViewById(R.id.search_box);
    totalText = (TextView) theView.findViewById(R.id.txt_total);
    resultsAdapter = new SearchResultAdapter(getActivity(), results, searchBox);
    menuSearchResults.setAdapter(resultsAdapter);
    menuSearchResults.setOnItemClickListener(new SearchResultClickListener(this));
    menuSearchResults.setEmptyView(theView.findViewById(R.id.empty_list_textView));
    searchBox.addTextChangedListener(new SearchTextWatcher(this));
    
    favButton = (Button) theView.findViewById(R.id.btn_fav);
    favButton.setOnClickListener(this);
    
    theView.findViewById(R.id.btn_home).setOnClickListener(this);
    theView.findViewById(R.id.btn_indexes).setOnClickListener(this);
    theView.findViewById(R.id.btn_marks).setOnClickListener(this);
    theView.findViewById(R.id.btn_notes).setOnClickListener(this);
    
    // Download button should not be show for external Masahef:
    boolean isExt = getArguments().getBoolean("arg_isext", false);
    if(isExt)
    {
      theView.findViewById(R.id.btn_download_mushaf).setVisibility(View.GONE);
    }
    else
    {
      theView.findViewById(R.id.btn_download_mushaf).setOnClickListener(this);
    }
    
    theView.findViewById(R.id.btn_fav).setOnClickListener(this);
    
    MasahefInfoTable masahefTable = MasahefInfoTable.getInstance();
    // The button's initial text and icon follow the stored favourite flag for this mushaf id.
    boolean isFavourite = masahefTable.isFavourite(database, mushafId);
    
    setFavourite(isFavourite);
    
    return theView;
  }
  
  /**
   * Updates the text and icon of the favourite button.
   * 
   * @param isFav whether the mushaf is a favourite
   */
  private void setFavourite(boolean isFav)
  {
    Log.v("SideMenuFragment", "sideMenu>> isFav:" + isFav
               + ", isRTL:" + isRtl(Locale.getDefault())
              );
    if (isFav)
    {
      Drawable icFavBtnPressed = ContextCompat.getDrawable(getContext(), R.drawable.ic_btn_add_to_fav_pressed);
      favButton.setText(getString(R.string.remove_mushaf_favourite));
      
      // use this code to show fav icon
      if (isRtl(Locale.getDefault()))
      {
        
        // In a right-to-left locale the icon goes on the right, with 8 × density pixels of right
        // padding; otherwise it goes on the left. Example: a density of 2.0 gives 16 pixels.
        favButton.setCompoundDrawablesWithIntrinsicBounds(null, null, icFavBtnPressed, null);
        favButton.setPadding(0, 0, (int) (8 * density), 0);
      }
      else
      {
        
        favButton.setCompoundDrawablesWithIntrinsicBounds(icFavBtnPressed, null, null, null);
        favButton.setPadding((int) (8 * density), 0, 0, 0);
      }
      
    }
    else
    {
      Drawable icFavBtnNormal = ContextCompat.getDrawable(getContext(), R.drawable.ic_btn_add_to_fav_normal);
      
      favButton.setText(getString(R.string.add_mushaf_favourite));
      // use this code to show fav icon
      
      if (isRtl(Locale.getDefault()))
      {
        
        favButton.setCompoundDrawablesWithIntrinsicBounds(null, null, icFavBtnNormal, null);
        favButton.setPadding(0, 0, (int) (8 * density), 0);
      }
      else
      {
        
        favButton.setCompoundDrawablesWithIntrinsicBounds(icFavBtnNormal, null, null, null);
        favButton.setPadding((int) (8 * density), 0, 0, 0);
      }
    }
    
  }
  
  private static boolean isRtl(Locale locale)
  {
    // Decides direction from the first character of the locale's display name, where an Arabic or
    // Hebrew letter gives a right-to-left directionality. Example: an English locale's name starts
    // with a Latin letter, so the result is false.
    final int directionality =
      Character.getDirectionality(locale.getDisplayName().charAt(0));
      
    return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
           directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
  }
  
  /**
   * Called through TaskListener when a task ends, which lets the download button open its screen
   * again.
   */
  @Override
  public final void onTaskFinished()
  {
    taskRunning = false;
  }
  
  /**
   * Marks a task as running, so the download button shows a toast instead of opening the screen.
   */
  @Override
  public final void onTaskStarted()
  {
    taskRunning = true;
  }
  
  @Override
  public final void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.delete_charachter:
      // Clearing the text sends an empty box through the text watcher, which cancels any running
      // search and empties the results.
      searchBox.getText().clear();
      break;
    
    case R.id.back_to_main:
      // Leaves search mode only from the results view, resetting the total and the box; the clear
      // and back buttons are hidden either way. SearchResultClickListener also triggers this case.
      if (menuFlipper.getCurrentView().getId() == R.id.search_results_view)
      {
        totalText.setText("");
        menuFlipper.showPrevious();
        searchBox.getText().clear();
      }
      clearButton.setVisibility(View.GONE);
      backButton.setVisibility(View.GONE);
      break;
    
    case R.id.btn_indexes:
      // Each navigation button first tells the menu listener, then starts its screen for a result
      // from the host activity. Index, bookmarks and notes all use request code 100.
      menuListener.onMenuAction();
      Intent indexIntent = new Intent(getActivity(), IndexActivity.class);
      
      Log.i("SideMenuFragment", "mushafId:"+mushafId);
      
      indexIntent.putExtra("arg_mushaf_id", mushafId);
      indexIntent.putExtra("arg_mushaf_name", mushafName);
      getActivity().startActivityForResult(indexIntent, 100);
      break;
    case R.id.btn_marks:
      menuListener.onMenuAction();
      Intent it = new Intent(getActivity(), BookmarksActivity.class);
      
      Log.i("SideMenuFragment", "mushafId:"+mushafId);
      
      it.putExtra("arg_mushaf_id", mushafId);
      getActivity().startActivityForResult(it, 100);
      break;
    case R.id.btn_notes:
      menuListener.onMenuAction();
      Intent notesNoteIntent = new Intent(getActivity(), NotesActivity.class);
      notesNoteIntent.putExtra("arg_mushaf_id", mushafId);
      getActivity().startActivityForResult(notesNoteIntent, 100);
      break;
    case R.id.btn_home:
      getActivity().finish();
      break;
    
    case R.id.btn_download_mushaf:
      menuListener.onMenuAction();
      // The download screen opens only when no task has been reported running, with request code
      // 5030 and the item's id, name and shelf index.
      if (!taskRunning)
      {
        Intent downloadIntent = new Intent(getActivity(), DownloadSoraActivity.class);
        downloadIntent.putExtra("arg_mushaf_name", mushafName);
        
        Log.i("SideMenuFragment", "mushafId:"+mushafId);
        
        downloadIntent.putExtra("arg_mushaf_id", mushafId);
        downloadIntent.putExtra("selected book index from shelf fragment", shelfIndex);
        downloadIntent.putExtra("arg_mushaf_name", mushafName);
        downloadIntent.putExtra("arg_download_activity_type", 3002);
        getActivity().startActivityForResult(downloadIntent, 5030);
      }
      else
      {
        Toast.makeText(getActivity(), getString(R.string.download_in_progress_message), Toast.LENGTH_SHORT).show();
      }
      
      break;
    
    case R.id.btn_fav:
      MasahefInfoTable masahefInfoTable = MasahefInfoTable.getInstance();
      // The flag is read again from the database rather than from the button, and the opposite 0
      // or 1 is written to the row whose Z_PK is the mushaf id. Example: a stored 1 writes 0 and
      // the button switches to the add text. The updated row count is only logged.
      boolean isFav = masahefInfoTable.isFavourite(database, mushafId);
      
      ContentValues values = new ContentValues();
      values.put("ZISFAV", isFav ? 0 : 1);
      
      long rows = database.update("ZMASAHEFINFO", 
                                  values, "Z_PK = " + mushafId, null);
      
      Log.i("is_fav",
                 "mushaf_id:" + mushafId
                 + ", rows updated:" + rows 
                 + ", new value:" + (isFav ? 0 : 1)
                 );
      
      setFavourite(!isFav);
      break;
    }
  }
  
  @Override
  public final void onDestroyView()
  {
    super.onDestroyView();
    
    // The pending and running searches stop with the view they fill, and the database that
    // onCreateView opened is closed.
    if (searchTimerTask != null)
    {
      searchTimerTask.cancel();
    }
    if (searchTask != null)
    {
      searchTask.cancel(true);
    }
    database.close();
    
    resultsAdapter.clear();
    // The views and listener are dropped because the fragment can outlive its view. menuListener
    // must be set again before the next view's buttons are used, since the click cases call it.
    resultsAdapter = null;
    
    progressView = null;
    
    menuFlipper = null;
    
    totalText = null;
    clearButton = null;
    
    favButton = null;
    backButton = null;
    
    searchBox   = null;
    menuListener = null;
  }
  
  /**
   * Stops the timer for good: after Timer.cancel any further schedule call throws
   * IllegalStateException, so no search can be scheduled once this runs.
   */
  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    // The timer's thread ends with the fragment.
    timer.cancel();
  }
  
  /**
   * Hides the soft keyboard using the search box's window token, so the view must still exist.
   * SearchResultClickListener calls this after jumping to a result.
   */
  public final void hideKeyboard()
  {
    InputMethodManager imm = (InputMethodManager) 
      getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
  }
  
}
