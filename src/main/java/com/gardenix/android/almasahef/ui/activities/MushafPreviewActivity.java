/*
 * Shows a preview of one mushaf before it is downloaded. onCreate reads the mushaf id, file name,
 * title and shelf index from the launching intent's extras. It fills the cover list, which the
 * pager adapter and page-change listener read through getPages, and starts a file check whose
 * callback receives both download buttons. Download-all builds an argument bundle for a wifi
 * confirmation dialog, and download-parts opens DownloadSoraActivity for a result. The result code
 * reported to the caller (112 or 111) tells which path was taken, and the broadcast receiver made
 * on the download-all path is unregistered in onDestroy.
 */
package com.gardenix.android.almasahef.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mowahedin.masahef.R;

import java.util.ArrayList;

import android.support.v4.content.ContextCompat;
import unnamed.DownloadDialogClickListener;
import unnamed.FinishReceiver;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import unnamed.MushafFtpManager;
import unnamed.LoaderCallback;
import android.support.v4.content.LocalBroadcastManager;
import unnamed.CommonMethods;
import unnamed.MushafPreviewPagerAdapter;
import unnamed.ShelvesFragment;
import unnamed.MasahefInfoTable;
import unnamed.PreviewPageChangeListener;

public class MushafPreviewActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Index of the book on the shelf, copied from the intent and passed on unchanged to both
     * download paths.
     */
    private int selectedBookIndex;

    /**
     * Cover drawables, loaded once in onCreate; their count sets how many indicator dots are
     * drawn.
     */
    private ArrayList<Drawable> pages = new ArrayList<>();

    /**
     * Static accessor that lets the adapter and the page-change listener, both built with this
     * activity, read the private cover list.
     */
    public static ArrayList<Drawable> getPages(MushafPreviewActivity activity) {
        return activity.pages;
    }

    private int mushafId;

    private String mushafFileName;

    /**
     * Stays null until the download-all button is first tapped, so onDestroy checks it before
     * unregistering.
     */
    private FinishReceiver finishReceiver;

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the Calligraphy wrapper is in place before
        // setContentView inflates the layout.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked: whatever result DownloadSoraActivity returns, this
        // screen reports 111 to its own caller and closes.
        if (requestCode == 111) {
            setResult(111);
            finish();
            return;
        }
    }

    @Override
    public void onClick(View btn){

        switch (btn.getId()){
            case R.id.btn_info_return:
                finish();
                break;

            case R.id.btn_option2:{

                Bundle bundle = new Bundle();
                ArrayList<Integer> downloadIdList = new ArrayList<Integer>();
                // Builds the ids 1 through 114 inclusive, 114 entries in all, for the full
                // download.
                for (int i = 1; i <= 114; i++) {
                    downloadIdList.add(Integer.valueOf(i));
                }
                // Set before the dialog appears, so the caller sees 112 unless a later tap
                // replaces it, even if no download follows.
                setResult(112);
                // The receiver is registered once, before the wifi dialog is shown, so it is
                // already listening when the download-started broadcast is sent.
                if (finishReceiver == null) {
                    finishReceiver = new FinishReceiver(this);
                    LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("com.gardenix.android.almasahef.ACTION_DOWNLOAD_STARTED"));
                }
                // The keys match those sent to DownloadSoraActivity below, plus the download-all
                // flag and the id list.
                bundle.putBoolean("arg_download_all", true);
                bundle.putInt("arg_download_activity_type", 3001);
                bundle.putIntegerArrayList("arg_download_list", downloadIdList);
                bundle.putString("arg_mushaf_name",mushafFileName);
                bundle.putInt("arg_mushaf_id",mushafId);
                bundle.putInt("selected book index from shelf fragment", selectedBookIndex);
                MushafFtpManager.showWifiDialog(this, new DownloadDialogClickListener(this, bundle));
                break;
            }


            case R.id.btn_download_parts:{

                Intent intent = new Intent(this,DownloadSoraActivity.class);
                intent.putExtra("arg_download_activity_type",3001);
                intent.putExtra("arg_mushaf_name",mushafFileName);
                intent.putExtra("arg_mushaf_id",mushafId);
                intent.putExtra("selected book index from shelf fragment",selectedBookIndex);
                startActivityForResult(intent, 111);
                // Result 111 is recorded as soon as the child activity starts, so leaving this
                // screen afterwards reports the parts path.
                setResult(111);
                break;
            }

        }

    }

    /**
     * Precondition: the launching intent must carry extras, since getExtras() is used without a
     * null check. The file name arrives under "mushaf_file_name" but is passed on as
     * "arg_mushaf_name".
     */
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        CommonMethods.applyLanguagePreference(this.getBaseContext());
        setContentView(R.layout.dialog_moshaf_info);
        // initDefault sets the process-wide Calligraphy defaults; here it runs after
        // setContentView, each time this screen is created.
        CalligraphyConfig.Builder fontConfigBuilder = new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/cocorn_next_arabic_lite.otf");
        fontConfigBuilder.setFontAttrId(R.attr.fontPath);
        CalligraphyConfig.initDefault(fontConfigBuilder.build());

        findViewById(R.id.btn_info_return).setOnClickListener(this);

        final Button downloadAllButton = (Button) findViewById(R.id.btn_option2);
        downloadAllButton.setOnClickListener(this);

        final Button downloadPartsButton = (Button) findViewById(R.id.btn_download_parts);
        downloadPartsButton.setOnClickListener(this);


        Bundle extras = getIntent().getExtras();

        mushafId = extras.getInt("arg_mushaf_id");
        mushafFileName = extras.getString("mushaf_file_name");

        // Covers are loaded before the adapter is built, so the adapter sees the full list from
        // the start.
        pages.addAll(MasahefInfoTable.loadCovers(this, mushafFileName));

        selectedBookIndex = extras.getInt("selected book index from shelf fragment");

        String mushafName = extras.getString("arg_mushaf_name");
        ((TextView) findViewById(R.id.mushaf_title)).setText(mushafName);

        // The loader is shown while runFileCheck checks this mushaf's single file name.
        findViewById(R.id.loader).setVisibility(View.VISIBLE);

        MushafFtpManager.runFileCheck(new LoaderCallback(this, downloadAllButton, downloadPartsButton), new String[]{mushafFileName});

        LinearLayout pagerIndicator = (LinearLayout) this.findViewById(R.id.pager_indicator);
        final ViewPager myPager = (ViewPager) this.findViewById(R.id.mushaf_preview_pager);
        final MushafPreviewPagerAdapter myPagerAdapter = new MushafPreviewPagerAdapter(this,
                this);

        myPager.setAdapter(myPagerAdapter);
        myPager.addOnPageChangeListener(new PreviewPageChangeListener(this, pagerIndicator));

        // Clearing first keeps the dot count equal to pages.size() even if the layout already
        // holds children.
        pagerIndicator.removeAllViews();

        // one indicator dot per preview page
        for (int i = 0; i < pages.size(); i++) {
            ImageView dotView = new ImageView(this);
            Drawable indicatorIcon = ContextCompat
                    .getDrawable(this, R.drawable.pager_indicator_icon);
            dotView.setImageDrawable(indicatorIcon);
            pagerIndicator.addView(dotView);
        }
        // Despite its name, firstPage is the highest index: with an adapter count of 3 the pager
        // opens on item 2.
        int firstPage = myPagerAdapter.getCount() - 1;
        myPager.setCurrentItem(firstPage);


        Log.v("MushafPreviewActivity", "pager>> firstPage: " + firstPage);

    }

    protected void onPause() {
        super.onPause();
        // Clears the shelf's book-opening guard whenever this screen is paused.
        ShelvesFragment.isOpening = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (finishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        }
    }

}
