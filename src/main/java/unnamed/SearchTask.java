/*
 * Runs an aya text search for the side menu off the main thread. Before starting, it clears the
 * shared results list and shows the progress view. In the background it queries the menu's open
 * database for ayat of the menu's mushaf whose text contains the search string. On completion it
 * appends the rows to that list, hides the progress view, sets the total text and refreshes the
 * adapter. The text watcher's runnable cancels the previous task before it starts a new one.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.mowahedin.masahef.R;

import java.util.ArrayList;

final class SearchTask extends AsyncTask
{
  final SideMenuFragment menu;

  SearchTask(SideMenuFragment menuFragment)
  {
    menu = menuFragment;
  }


  
  /**
   * A cancelled task gets this callback instead of onPostExecute, so rows from a cancelled search
   * are never added to the list.
   */
  @Override
  protected final void onCancelled()
  {
    super.onCancelled();
  }

  
  
  @Override
  @SuppressWarnings("unchecked")
  protected final Object doInBackground(Object... params)
  {
    // The raw execute(Object...) receives the String[] built by SearchPostRunnable as the varargs
    // array itself, so this cast succeeds and element 0 is the search text.
    String searchText = ((String[])params)[0];
    
    final SQLiteDatabase theDatabase = menu.database;
    final int mushafId = menu.mushafId;
    
    final ArrayList results = new ArrayList();
    
    // The search text is passed as a bound LIKE argument:
    final String sql = String.format("select %s, %s, %s, %s"                                         +
                         " from %s, %s, %s, %s"                                                      +
                         " on %s=%s.%s"                                                              +
                         " and %s.%s = %s"                                                           +
                         " and %s.%s = %s.%s"                                                        +
                         " where %s Like ?"                                                          +
                         " and %s.%s = %s"                                                           +
                         " order by %s"                                                              ,    
                         "ZAYA_NUMBER"                                                               ,
                         "ZNUMBER"                                                                   ,
                         "ZAYA_TEXT"                                                                 ,
                         "ZPAGEREALNUMBER"                                                           ,
                         AyahInfoTable.tableName                                                     ,
                         AyahMasahefTable.tableName                                                  ,
                         PagesInfoTable.tableName                                                    ,
                         "ZSURAS"                                                                    ,
                         "ZAYA"                                                                      ,
                         AyahInfoTable.tableName                                                     ,
                         "Z_PK"                                                                      ,
                         PagesInfoTable.tableName                                                    ,
                         "Z_PK"                                                                      ,
                         "ZPAGE"                                                                     ,
                         "ZSURAS"                                                                    ,
                         "Z_PK"                                                                      ,
                         AyahInfoTable.tableName                                                     ,
                         "ZSURA"                                                                     ,
                         "ZAYA_TEXT"                                                                 , 
                         AyahMasahefTable.tableName                                                  ,
                         "ZMOSHAF"                                                                   ,
                         mushafId                                                                    ,
                         "ZNUMBER"
                         );

    Log.i("search_text", "search_text:" + searchText);
    Log.i("sql", "sql:" + sql);
    
    // Execute SQL and fill the ArrayList:
    if (theDatabase != null)
    {
      // The search text is wrapped in % on both sides for a substring match; a % or _ typed by the
      // user also acts as a wildcard. The mushaf id was formatted into the SQL as an int, and rows
      // come ordered by ZNUMBER only.
      Cursor cursor = theDatabase.rawQuery(sql, new String[] { "%" + searchText + "%" });
      
      Log.v("AyaTable", "cursor Count:" + cursor.getCount());
      
      if(cursor.moveToFirst())
      {
          do
          {
            // The indexes follow the select list: aya number, ZNUMBER, aya text, real page number.
            int ayaNumberInSura = cursor.getInt(0);
            int ayaNumberInMushaf = cursor.getInt(1);
            String ayaText = cursor.getString(2);
            int pageNumber = cursor.getInt(3);
            
            results.add(new AyaSearchResult(ayaNumberInSura, ayaNumberInMushaf, ayaText, pageNumber));
          }
          while(cursor.moveToNext());
      }
      cursor.close();
    }
    
    // return results
    return results;
  }
  
  @Override
  protected final void onPostExecute(Object result_)
  {
    final ArrayList result = (ArrayList)result_;
    super.onPostExecute(result);
    
    menu.progressView.setVisibility(View.GONE);
    // This list is the same instance the adapter was built on, so appending here and notifying
    // below is how the rows appear.
    menu.results.addAll(result);
    
    Log.v("SideMenuFragment", "allAyat.size:"+menu.results.size());
    
    // The count is the list size after appending. The shown text is the search box's content now,
    // which may have changed since the search began.
    menu.totalText.setText(String.format(menu.getString(R.string.search_result_text), 
                                         menu.results.size(),
                                         menu.searchBox.getText().toString()));
    
    menu.resultsAdapter.notifyDataSetChanged();
  }
  
  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
    
    menu.progressView.setVisibility(View.VISIBLE);
    
    // Clearing before the background work starts keeps results of earlier searches from mixing
    // with these.
    menu.results.clear();
    menu.resultsAdapter.notifyDataSetChanged();
  }

  

}
