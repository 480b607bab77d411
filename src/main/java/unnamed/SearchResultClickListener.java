/*
 * Opens the reading page at a tapped search result. The result's page, sura and aya feed a count
 * query that gives the aya's index within its page. That index goes with the page number to the
 * hosting reading activity, and then the menu leaves search mode, tells its listener and hides the
 * keyboard.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;

final class SearchResultClickListener implements AdapterView.OnItemClickListener
{
  final SideMenuFragment menu;

  SearchResultClickListener(SideMenuFragment menuFragment)
  {
    menu = menuFragment;
  }



  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    AyaSearchResult ayaResult = menu.results.get(position);
    
    // The host activity must be a ReadingPageActivity; any other host fails this cast.
    ReadingPageActivity readingPage = (ReadingPageActivity) menu.getActivity();


    FragmentActivity activity = menu.getActivity();

    // Counts the ayat on the page that come before the selected one, in on-page order (earlier suras,
    // then lower ayat of its own sura), which gives the aya's index within the page.
    String text = "SELECT count() as [Aya order in page]\n" 
      + "  FROM (\n" 
      + "           SELECT zaya_number,\n"
      + "                  znumber\n" 
      + "             FROM zayatinfo,\n" 
      + "                  zayat_masahef,\n"
      + "                  zpages_info,\n" 
      + "                  zsuras ON zpage = zpages_info.z_pk AND \n"
      + "                            zayatinfo.Z_PK = zayat_masahef.zaya AND \n" 
      + "                            zsuras.z_pk = zsura\n"
      + "            WHERE zpagerealnumber = %s AND \n"
      + "                  zpages_info.zmoshaf = %s\n"
      + "            ORDER BY zcrd_y,\n" 
      + "                     zaya_number\n" 
      + "       )\n"
      + "       t1\n" 
      + " WHERE t1.znumber < ? OR t1.znumber = ? AND t1.zaya_number < ?;\n";


    int mushafId = menu.mushafId; 
    int pageCurrent = ayaResult.pageNumber;
    int ayaNumber   = ayaResult.ayaNumber;
    
    SQLiteDatabase db = DatabaseHelper.openDatabase(activity);
    // Page and mushaf are put into the SQL with format, both ints; sura and aya are bound.
    String sql_ = String.format(text, pageCurrent, mushafId);

    String TAG = "CommonMethods";

    Log.v(TAG, "SQL:" + sql_);

    // The arguments bind in order to the three placeholders: sura, sura, aya. AND binds tighter
    // than OR, so a row counts if its sura is lower, or if it has the same sura and a lower aya.
    // Example: aya 5 of sura 2, on a page holding sura 1 ayat 6-7 then sura 2 ayat 1-5, counts 2 +
    // 4 = 6.
    Cursor cursor_ = db.rawQuery(sql_, new String[] { String.valueOf(ayaResult.suraNumber),
      String.valueOf(ayaResult.suraNumber), String.valueOf(ayaNumber) });


    int ayaInPageNumber = 0;

    if (cursor_.moveToFirst())
    {
      ayaInPageNumber = cursor_.getInt(0);
    }

    cursor_.close();
    db.close();

    Log.v(TAG, "ayaInPageNumber: " + ayaInPageNumber);


    readingPage.selectAya(ayaInPageNumber, ayaResult.pageNumber, true);
    // Reuses the back button's handler to flip back and clear the search box. The result was
    // already read above, so emptying the results list does not affect it.
    menu.backButton.callOnClick();
    
    menu.menuListener.onMenuAction();
    menu.hideKeyboard();
    
  }
  
}
