/*
 * Lets the user pick suras of one mushaf and then either queue them for download or delete them,
 * in one of three modes set by the launch extra arg_download_activity_type (3001, 3002 or 3003).
 * onCreate builds one SuraToDownload per sura name, numbered from 1, and labels the two option
 * buttons for the mode. onItemClick toggles a sura and re-enables the buttons; outside mode 3001
 * it checks the per-sura download flags in the masahefPrefs preferences. onClick(View) rebuilds
 * resultBundle and sets the activity result. It then either shows a wifi dialog, whose positive
 * answer in onClick(DialogInterface, int) starts DownloadService with that bundle, or deletes the
 * selection and finishes at once.
 */
package com.gardenix.android.almasahef.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mowahedin.masahef.R;

import java.util.ArrayList;

import unnamed.CommonMethods;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import unnamed.ActivityHelper;
import unnamed.Listener;
import unnamed.MushafFtpManager;
import unnamed.ReciterOperator;
import unnamed.SuraDownloadAdapter;
import unnamed.SuraToDownload;

public class DownloadSoraActivity extends AppCompatActivity implements DialogInterface.OnClickListener, View.OnClickListener, AdapterView.OnItemClickListener {
    SuraDownloadAdapter adapter;
    /**
     * Index i holds sura number i + 1, so a 1-based sura number n is found at n - 1, and a list
     * position maps straight to its sura.
     */
    private ArrayList<SuraToDownload> suraList = new ArrayList<>();

    /**
     * One of 3001, 3002 or 3003; 3001 is the default when the extra is missing, and it picks the
     * button labels and the click behaviour.
     */
    private int activityType;
    private int mushafId;
    private String mushafName;

    private ArrayList<Integer> selectedSuras = new ArrayList<>();
    private int shelfIndex;

    private Button option1Button;
    private Button option2Button;
    /**
     * Written by onClick(View) and read by the positive dialog answer, so a button click must have
     * built it before that answer arrives.
     */
    private Bundle resultBundle;

    /**
     * Static accessor for the mushaf name taken from the launch extras.
     */
    public static String getMushafName(DownloadSoraActivity activity) {
        return activity.mushafName;
    }

    public static int getActivityType(DownloadSoraActivity activity) {
        return activity.activityType;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods.applyLanguagePreference(getBaseContext());

        ActivityHelper.setup(this, new Listener());

        String[] soraStringArray = getResources().getStringArray(R.array.sura_name_array);

        // Counts from 1 so each entry gets the sura number matching its place in the name array.
        int j = 1;
        for (String sora_label : soraStringArray) {
            suraList.add(new SuraToDownload(this, sora_label, j));
            j++;
        }
        // Sets the default font used by the Calligraphy wrapper installed in attachBaseContext.
        CalligraphyConfig.Builder fontConfigBuilder = new CalligraphyConfig.Builder().setDefaultFontPath("fonts/cocorn_next_arabic_lite.otf");
        fontConfigBuilder.setFontAttrId(R.attr.fontPath);
        CalligraphyConfig.initDefault(fontConfigBuilder.build());



        setContentView(R.layout.activity_download_soura);
        TextView screenTitle = (TextView) findViewById(R.id.screen_title);

        adapter = new SuraDownloadAdapter(this, getApplicationContext(), suraList);

        Bundle bundle = getIntent().getExtras();
        activityType = bundle.getInt("arg_download_activity_type", 3001);
        mushafId = bundle.getInt("arg_mushaf_id", 0);
        shelfIndex = bundle.getInt("selected book index from shelf fragment");
        Log.v("DownloadSoraActivity", "mushafShelfId: " + shelfIndex);

        mushafName = bundle.getString("arg_mushaf_name");
        // A value of -1, or anything not above 0, means no sura is preselected.
        int selectedSura = bundle.getInt("arq_download_activity_sura_number", -1);

        findViewById(R.id.btn_download_return).setOnClickListener(this);
        ListView suraListView = (ListView) findViewById(R.id.sorua_listview);

        suraListView.setAdapter(adapter);
        suraListView.setOnItemClickListener(this);
        // For sura 5 this marks suraList[4] as selected and scrolls the list to row 4.
        if (selectedSura > 0) {
            suraList.get(selectedSura - 1).selected = true;
            suraListView.setSelection(selectedSura - 1);
        }

        option1Button = (Button) findViewById(R.id.btn_option1);
        option1Button.setOnClickListener(this);
        option2Button = (Button) findViewById(R.id.btn_option2);
        option2Button.setOnClickListener(this);

        // Mode 3001 offers the whole mushaf or the chosen suras; modes 3002 and 3003 offer the
        // selection or deleting it. Option buttons that depend on a selection start disabled
        // unless a sura was preselected.
        switch (activityType) {
            case 3001:
                option2Button.setText(getString(R.string.text_download_chosen));
                option1Button.setText(getString(R.string.text_download_mushaf));
                option2Button.setEnabled(false);
                break;
            case 3002:
                option1Button.setText(getString(R.string.text_download_chosen));
                option1Button.setEnabled(selectedSura > 0);
                option2Button.setText(getString(R.string.text_delete_selection));
                option2Button.setEnabled(false);
                break;
            case 3003:
                option1Button.setText(getString(R.string.text_download_selection));
                option1Button.setEnabled(selectedSura > 0);
                option2Button.setText(getString(R.string.text_delete_selection));
                option2Button.setEnabled(false);
                String title = bundle.getString("arg_download_activity_title");
                screenTitle.setText(title);
                break;
        }


    }


    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The list rows are in the same order as suraList, so position indexes it directly.
        SuraToDownload suraToDownload = suraList.get(position);
        suraToDownload.selected = !suraToDownload.selected;

        v.findViewById(R.id.sura_check).setSelected(suraToDownload.selected);

        // In mode 3001 only the chosen-suras button depends on the selection; the whole-mushaf
        // button stays enabled.
        if (activityType == 3001) {
            boolean option2 = false;
            for (SuraToDownload sura : suraList) {
                if (sura.selected) {
                    option2 = true;
                    break;
                }
            }
            option2Button.setEnabled(option2);
        } else {
            // Each sura's download state is a boolean under the key built from the mushaf name and
            // sura number, false when absent.
            SharedPreferences prefs = getSharedPreferences("masahefPrefs", MODE_PRIVATE);
            boolean option1 = false;
            boolean option2 = false;
            for (SuraToDownload sura : suraList) {
                String key = CommonMethods.joinWithNumber(mushafName, sura.suraNumber);
                boolean isDownloaded = prefs.getBoolean(key, false);
                if (!sura.selected) continue;
                if (isDownloaded) {
                    option2 = true;
                } else {
                    option1 = true;
                    // One selected sura that is not yet downloaded already enables download and
                    // disables delete, so the rest need not be scanned.
                    break;
                }
            }
            // Delete is offered only when every selected sura is downloaded. For example, with
            // sura 1 downloaded and sura 2 not, selecting both enables only download, and
            // selecting sura 1 alone enables only delete.
            option2Button.setEnabled(option1 == false && option2);
            option1Button.setEnabled(option1);
        }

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


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The positive answer hands the bundle built by the last button click to DownloadService
        // and closes the screen; the negative answer only closes the dialog, so the user can
        // change the selection and click again.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                Intent intent = new Intent(this, DownloadService.class);
                intent.putExtras(resultBundle);
                startService(intent);
                finish();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                //No button clicked
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The bundle and the sura list are rebuilt on every click, so a second click after a
        // declined dialog does not queue the suras twice.
        resultBundle = new Bundle();
        // Every click rebuilds this list and the bundle, so each request carries only what is
        // selected at that moment.
        selectedSuras = new ArrayList<>();
        resultBundle.putInt("arg_mushaf_id", mushafId);
        resultBundle.putInt("selected book index from shelf fragment", shelfIndex);
        resultBundle.putString("arg_mushaf_name", mushafName);

        switch (v.getId()) {
            // The return button closes the screen; the bundle built above goes unused.
            case R.id.btn_download_return:
                finish();
                break;
            case R.id.btn_option1:
                //download
                if (activityType == 3001) {
                    // The whole-mushaf download takes every sura, selected or not.
                    for (SuraToDownload sura : suraList) {
                        selectedSuras.add(sura.suraNumber);
                    }
                    resultBundle.putInt("arg_download_activity_type", 3001);
                    resultBundle.putIntegerArrayList("arg_download_list", selectedSuras);
                    // The result code is set before the dialog, so it is already in place when the
                    // positive answer calls finish: 112 for the whole mushaf, 111 for a selection.
                    setResult(112);
                } else {
                    for (SuraToDownload sura : suraList) {
                        if (sura.selected)
                            selectedSuras.add(sura.suraNumber);
                    }
                    resultBundle.putInt("arg_download_activity_type", activityType);
                    resultBundle.putIntegerArrayList("arg_download_list", selectedSuras);
                    setResult(111);

                }
                // The activity also implements the dialog callback that starts the download
                // service.
                MushafFtpManager.showWifiDialog(this, this);

                break;
            case R.id.btn_option2:
                //Download chosen suras / delete
                if (activityType == 3001) {
                    for (SuraToDownload sura : suraList) {
                        if (sura.selected) selectedSuras.add(sura.suraNumber);
                    }
                    Log.v("DownloadActivity", "selected::" + selectedSuras);
                    resultBundle.putInt("arg_download_activity_type", 3001);
                    resultBundle.putIntegerArrayList("arg_download_list", selectedSuras);
                    setResult(111);
                    MushafFtpManager.showWifiDialog(this, this);
                } else {
                    for (SuraToDownload sura : suraList) {
                        if (sura.selected) selectedSuras.add(sura.suraNumber);
                    }

                    // Deleting skips the wifi dialog and finishes straight after.
                    if (activityType == 3003) {
                        // In mode 3003 the files are removed through ReciterOperator, and each
                        // sura's download flag is reset to false so onItemClick treats it as not
                        // downloaded.
                        ReciterOperator.deleteSuras(this, selectedSuras, mushafName);
                        SharedPreferences.Editor editor = getSharedPreferences("masahefPrefs", MODE_PRIVATE).edit();
                        for (Integer sura : selectedSuras) editor.putBoolean(CommonMethods.joinWithNumber(mushafName, sura), false);
                        editor.apply();
                    } else {
                        MushafFtpManager manager = MushafFtpManager.getInstance(this);
                        // In mode 3002 the manager deletes the suras and returns a page position,
                        // which is passed back to the caller with result code 113.
                        int position = manager.deleteSuras(mushafId, selectedSuras, mushafName);
                        Intent intent = new Intent();
                        intent.putExtra("arg_last_deleted_page", position);

                        setResult(113, intent);
                    }

                    finish();

                }

                break;

        }

    }


}
