/*
 * Shows the sura index of one mushaf, given by the arg_mushaf_id extra. loadSuras queries the
 * database for each sura's verse count, its first page number and that page's file number, and
 * turns each row into an IndexItem named from the sura name array. onCreate loads that list into
 * an IndexAdapter for the list view and wires item clicks to IndexItemClickListener. The static
 * getSuras and getMushafName accessors expose the loaded list and the mushaf name from the extras.
 */
package com.gardenix.android.almasahef.ui.activities;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.mowahedin.masahef.R;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import unnamed.ActivityHelper;
import unnamed.CommonMethods;
import unnamed.DatabaseHelper;
import unnamed.FinishListener;
import unnamed.IndexAdapter;
import unnamed.IndexItem;
import unnamed.IndexItemClickListener;
import unnamed.Listener;

public class IndexActivity extends AppCompatActivity {
    private String mushafName;
    private ArrayList suras;
    private IndexAdapter suraAdapter;

    /**
     * Returns an empty list when the database cannot be opened or the query returns no rows.
     */
    private ArrayList loadSuras(Context context, int mushafId) {
        SQLiteDatabase database;
        ArrayList suraList = new ArrayList();

        // The query groups by sura number within the mushaf, and min(zpagerealnumber) gives the
        // sura's first page. Because min is the only aggregate, SQLite takes zpagefilenumber from
        // the same row as that minimum, so the file number belongs to the first page. The verse
        // count comes from the table whose rewaya matches the mushaf's.
        String query = String.format("select zsuras.znumber, zayatcount, min(zpagerealnumber), zpages_info.zpagefilenumber from zsuras,zsurasayatcount, z_8sura, zpages_info, zmasahefinfo\n" +
                "on zsurasayatcount.zsura = zsuras.z_pk and\n" +
                "z_8sura.Z_8PAGE_INFO = zpages_info.z_pk and\n" +
                "z_8sura.Z_12SURA = zsuras.z_pk and\n" +
                "zmasahefinfo.zrewaya = zsurasayatcount.zrewaya and\n" +
                "zmasahefinfo.z_pk = zpages_info.zmoshaf\n" +
                "where zmoshaf = %s group by zsuras.znumber", mushafId);

        database = DatabaseHelper.openDatabase(context);
        if (database != null) {
            Cursor cursor = database.rawQuery(query, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    int sura_number = cursor.getInt(0);
                    int ayat_count = cursor.getInt(1);
                    int page_number = cursor.getInt(2);
                    int pageFileNumber = cursor.getInt(3);
                    Log.e("size", "sura: " + sura_number + ", page_number: "
                            + page_number + ", ayat_count: " + ayat_count);

                    // Sura numbers start at 1, so sura 2 takes the name at index 1 of the array.
                    String[] soraStringArray = context.getResources().getStringArray(R.array.sura_name_array);

                    suraList.add(new IndexItem(this, soraStringArray[sura_number - 1], ayat_count, page_number, pageFileNumber));
                } while (cursor.moveToNext());
            }

            Log.i("size", "" + suraList.size());
            // The cursor is closed here; the database itself is left open.
            cursor.close();

        }

        return suraList;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods.applyLanguagePreference(getBaseContext());

        ActivityHelper.setup(this, new Listener());

        setContentView(R.layout.activity_fahras_index);

        CalligraphyConfig.Builder fontConfigBuilder = new CalligraphyConfig.Builder().setDefaultFontPath("fonts/cocorn_next_arabic_lite.otf");
        fontConfigBuilder.setFontAttrId(R.attr.fontPath);
        CalligraphyConfig.initDefault(fontConfigBuilder.build());


        // Without the mushaf id extra, suras and suraAdapter stay null and the list view gets no
        // adapter, so nothing is shown.
        if (getIntent().hasExtra("arg_mushaf_id")) {
            int mushafId = getIntent().getExtras().getInt("arg_mushaf_id");
            Log.i("IndexActivity", "mushafId:" + mushafId);
            suras = new ArrayList();
            suras.addAll(loadSuras(getApplicationContext(), mushafId));
            suraAdapter = new IndexAdapter(this, suras);
        }
        // Read even when no mushaf id was given; getMushafName returns this value.
        mushafName = getIntent().getExtras().getString("arg_mushaf_name");
        ListView listView = (ListView) findViewById(R.id.index_listview);
        listView.setAdapter(suraAdapter);
        // The click listener gets this activity, which exposes the loaded suras and the mushaf
        // name through the static accessors below.
        listView.setOnItemClickListener(new IndexItemClickListener(this));

        findViewById(R.id.btn_index_return).setOnClickListener(new FinishListener(this));

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns the list filled in onCreate, or null when the activity started without a mushaf id.
     */
    public static ArrayList getSuras(IndexActivity indexActivity) {
        return indexActivity.suras;
    }

    public static String getMushafName(IndexActivity indexActivity) {
        return indexActivity.mushafName;
    }
}
