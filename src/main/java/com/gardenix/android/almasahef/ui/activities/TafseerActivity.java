/*
 * Shows the tafseer for ayat in a pager, one AyaInfoFragment per item from AyaInfoPagerAdapter.
 * The reader can page, share, change text size and colour, and switch or download the tafseer
 * book. onCreate reads the aya, sura, mushaf id and shelf index from the intent, builds the
 * adapter from the same extras, and asks TafseerOperator for this mushaf's selected book. Book
 * changes come back through onPointerChanged, which updates the title and the adapter's source,
 * and download callbacks post small task objects to the UI thread. The text-size popup is rebuilt
 * in onResume and released in onPause, and onBackPressed returns the current printed page and aya
 * index to the caller.
 */
package com.gardenix.android.almasahef.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mowahedin.masahef.R;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import unnamed.ActivityHelper;
import unnamed.AyaInfoFragment;
import unnamed.AyaInfoPagerAdapter;
import unnamed.CommonMethods;
import unnamed.ContentType;
import unnamed.DownloadListener;
import unnamed.Listener;
import unnamed.MushafBook;
import unnamed.PointerListener;
import unnamed.SingleItemSelectDialog;
import unnamed.TafseerBookActionListener;
import unnamed.TafseerDownloadStopTask;
import unnamed.TafseerOperator;
import unnamed.TafseerProgressDismissTask;
import unnamed.TafseerProgressShowTask;
import unnamed.TafseerProgressUpdateTask;
import unnamed.TafseerToastTask;
import unnamed.TextSizePopup;

public class TafseerActivity extends AppCompatActivity implements View.OnClickListener, PointerListener, DownloadListener, ViewPager.OnPageChangeListener {


    /**
     * Assigned only through the static setter below; this class never creates it itself.
     */
    private ProgressDialog progressDialog;

    private ViewPager viewPager;

    /**
     * Null between onPause and onResume; every click that reaches it assumes the screen is
     * resumed.
     */
    private TextSizePopup textPanelHelper;


    private AyaInfoPagerAdapter pagerAdapter;
    private Context context;


    private MushafBook selectedBook;

    private TextView titleView;

    private int selectedBookIndex;

    private TafseerOperator sourceManager;

    /**
     * Log tag, shared with helper classes through getLogTag.
     */
    private String logTag = "TafseerActivity";

    private int mushafId;

    /**
     * These static setters and getters give the task and listener classes, which receive this
     * activity, access to private fields. Each setter returns the value it stores.
     */
    public static ProgressDialog setProgressDialog(TafseerActivity activity, ProgressDialog progressDialog) {
        activity.progressDialog = progressDialog;
        return progressDialog;
    }

    public static MushafBook setSelectedBook(TafseerActivity activity, MushafBook selectedBook) {
        activity.selectedBook = selectedBook;
        return selectedBook;
    }

    public static String getLogTag(TafseerActivity activity) {
        return activity.logTag;
    }

    public static MushafBook getSelectedBook(TafseerActivity activity) {
        return activity.selectedBook;
    }

    public static Context getContext(TafseerActivity activity) {
        return activity.context;
    }

    public static int getMushafId(TafseerActivity activity) {
        return activity.mushafId;
    }

    public static TafseerOperator getSourceManager(TafseerActivity activity) {
        return activity.sourceManager;
    }

    public static int getSelectedBookIndex(TafseerActivity activity) {
        return activity.selectedBookIndex;
    }

    public static ProgressDialog getProgressDialog(TafseerActivity activity) {
        return activity.progressDialog;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods.applyLanguagePreference(this.getBaseContext());

        ActivityHelper.setup(this, new Listener());
        setContentView(R.layout.activity_tafseer);
        CalligraphyConfig.Builder fontConfigBuilder = new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/cocorn_next_arabic_lite.otf");
        fontConfigBuilder.setFontAttrId(R.attr.fontPath);
        CalligraphyConfig.initDefault(fontConfigBuilder.build());

        // Kept as a field so getContext can hand it to helper classes.
        context = this;

        // hide the action bar if there is one
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Precondition: the intent must carry extras. The same bundle is later passed to the
        // adapter.
        Bundle localBundle = getIntent().getExtras();
        int ayaNumber = localBundle.getInt("arg_aya_number");
        int suraNumber = localBundle.getInt("arg_sura_number");
        localBundle.getInt("arg_aya_id");

        mushafId = localBundle.getInt("arg_mushaf_id");
        selectedBookIndex = localBundle.getInt("selected book index from shelf fragment");

        Log.v(logTag, "ayahNumber:" + ayaNumber + ", suraButton" + suraNumber);


        // Built here and again in onResume, which runs right after onCreate, so a new popup exists
        // each time the screen resumes.
        textPanelHelper = TextSizePopup.getInstance(
                this, (ViewGroup) findViewById(R.id.view_root), this, null);

        View returnButton = findViewById(R.id.btn_tafseer_return);
        returnButton.setOnClickListener(this);

        View shareButton = findViewById(R.id.btn_tafseer_share);
        shareButton.setOnClickListener(this);

        View textSizeButton = findViewById(R.id.btn_tafseer_text_size);
        textSizeButton.setOnClickListener(this);

        View changeSourceButton = findViewById(R.id.btn_tafseer_change_source);
        changeSourceButton.setOnClickListener(this);

        View nextButton = findViewById(R.id.btn_tafseer_next);
        nextButton.setOnClickListener(this);

        View previousButton = findViewById(R.id.btn_tafseer_previous);
        previousButton.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewPager_translation);

        this.pagerAdapter = new AyaInfoPagerAdapter(TafseerActivity.this,
                getSupportFragmentManager(), localBundle, ContentType.TAFSEER);


        viewPager.setAdapter(this.pagerAdapter);


        viewPager.addOnPageChangeListener(this);

        // The starting pager item is the int this call returns; the call is made again once the
        // item is set.
        int currentPosition = CommonMethods.closeDatabase(this);
        viewPager.setCurrentItem(currentPosition);

        CommonMethods.closeDatabase(this);
        this.pagerAdapter.currentPosition = 100;


        // The book is read from the same singleton stored in sourceManager below, then given back
        // to setSelectedTafseer together with this activity.
        selectedBook = TafseerOperator.getInstance(this).getSelectedTafseer(mushafId);

        titleView = (TextView) findViewById(R.id.tafseer_title_textView);

        sourceManager = TafseerOperator.getInstance(this);
        sourceManager.setSelectedTafseer(this, mushafId, selectedBook);

    }

    protected void onPause() {
        super.onPause();
        // Dismiss, release, then drop the reference, in that order, so no popup is kept across a
        // pause; onResume builds the next one.
        this.textPanelHelper.dismiss();
        this.textPanelHelper.release();
        this.textPanelHelper = null;
    }

    protected void onResume() {
        super.onResume();
        this.textPanelHelper = TextSizePopup.getInstance(
                this, (ViewGroup) findViewById(R.id.view_root), this, null);


    }

    /**
     * Both values come from the adapter's position for the current pager item and reach the caller
     * as RESULT_OK extras before the screen closes.
     */
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("arg_page_number",
                this.pagerAdapter.getPosition(this.viewPager.getCurrentItem()).printedPage);
        intent.putExtra("arg_aya_number",
                this.pagerAdapter.getPosition(this.viewPager.getCurrentItem()).indexInPage());
        setResult(RESULT_OK, intent);

        finish();
    }

    public void onClick(View paramView) {

        switch (paramView.getId()) {
            case R.id.btn_tafseer_text_size:
                // The popup opens at the adapter's current text size. Size and colour taps change
                // the adapter at once; OK saves the style and Cancel restores it.
                textPanelHelper.show(pagerAdapter.textSize);
                break;

            case R.id.btn_cancel:
                // Cancel undoes unsaved size and colour changes before the popup closes.
                pagerAdapter.restoreStyle();
                textPanelHelper.dismiss();
                break;

            case R.id.btn_tafseer_return:
                onBackPressed();
                return;

            case R.id.btn_tafseer_share: {
                // getItem on the current index gives the fragment whose share text is sent; the
                // chooser lets the user pick the receiving app.
                AyaInfoFragment fragment =
                        (AyaInfoFragment) pagerAdapter.getItem(viewPager.getCurrentItem());

                String shareText = fragment.getShareText(this);

                Log.v(logTag, "shareText: " + shareText);

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);

                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);

                startActivity(Intent.createChooser(sharingIntent,
                        getResources().getText(R.string.send_to)));
                return;
            }

            case R.id.btn_tafseer_next:
                // Next lowers the pager index and Previous raises it: from item 5, Next goes to 4
                // and Previous to 6.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                return;

            case R.id.btn_tafseer_previous:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                return;

            case R.id.btn_tafseer_change_source:
                // While the tafseer list is empty, the button does nothing.
                if (TafseerOperator.tafseers.size() > 0) {
                    SingleItemSelectDialog dialogFragment = new SingleItemSelectDialog();

                    Bundle bundle = new Bundle();
                    bundle.putInt("arg_dialog_type", SingleItemSelectDialog.DIALOG_TYPE_TEXT_TAFSEER);
                    bundle.putInt("arg_mushaf_id", mushafId);
                    dialogFragment.setArguments(bundle);
                    dialogFragment.show(getSupportFragmentManager(), "TAG");

                    // The listener is set right after show(), while the UI thread is still in this
                    // handler, so it is in place before any choice can be made.
                    dialogFragment.selectionListener = new TafseerBookActionListener(this,
                            dialogFragment);

                }
                return;
            case R.id.btn_increasTextSize:
                pagerAdapter.setTextSize(textPanelHelper.increaseTextSize());
                return;

            case R.id.btn_decreaseTextSize:
                pagerAdapter.setTextSize(textPanelHelper.decreaseTextSize());
                return;

            case R.id.btn_color_default:
                pagerAdapter.setColorStyle(textPanelHelper.selectDefaultColor());
                return;
            case R.id.btn_color_white:
                pagerAdapter.setColorStyle(textPanelHelper.selectWhiteColor());
                return;
            case R.id.btn_color_black:
                pagerAdapter.setColorStyle(textPanelHelper.selectBlackColor());
                return;
            case R.id.btn_ok:
                pagerAdapter.saveStyle();
                textPanelHelper.dismiss();
                return;
            default: {
                // Any other view id is only logged.
                Log.v(logTag, "view:" + paramView.toString());
                return;
            }

        }
    }


    @Override
    public final void onPageScrolled(int arg1, float arg2, int arg3) {

    }

    @Override
    public final void onPageScrollStateChanged(int arg1) {

    }

    @Override
    public final void onPageSelected(int arg1) {

    }

    @Override
    public final void onDownloadComplete(int completedState, int mushafId, int bookIndex) {
        Log.v(logTag, "download>> onDownloadStopped()");
        // Completion, error, start and progress each post a task built with this activity to the
        // UI thread.
        runOnUiThread(new TafseerDownloadStopTask(this));
    }

    @Override
    public final void onError(String message, int mushafId, int bookIndex) {

        Log.e(logTag, "download>> onError() message:" + message);
       runOnUiThread(new TafseerToastTask(this, message));
    }

    @Override
    public final void onResult(Bundle result, int mushafId, int bookIndex) {
        int status = result.getInt("com.gardenix.android.almasahef.STATUS");

        Log.v(logTag, "download>> onDownloadFinished()");
        runOnUiThread(new TafseerProgressDismissTask(this));

        // Any other status leaves the selected book unchanged; the dismiss task has already been
        // posted either way.
        if (status == 1) {
            Toast.makeText(this, "tafseer:" + status + " downloaded", Toast.LENGTH_SHORT).show();
            // The downloaded book is selected only when the status is 1; the second argument
            // carries the mushaf id, as in onCreate.
            sourceManager.setSelectedTafseer(this, mushafId, selectedBook);
        }
    }

    @Override
    public final void onDownloadStarted() {
        Log.v(logTag, "download>> onDownloadStarted()");
       runOnUiThread(new TafseerProgressShowTask(this));
    }

    @Override
    public final void onPointerChanged(MushafBook pointer)
    {
        // The title shows the new book (after a delete, selectedBook is still the deleted one).
        this.titleView.setText(pointer.title);

        this.selectedBook = pointer;

        // Once the activity is destroyed, the title and field still change but the adapter is left
        // alone.
        if(!isDestroyed()) {

            this.pagerAdapter.setDbSource(pointer);

            this.pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onProgress(int value) {

        Log.v(logTag, "download>> onProgressUpdate() progress:" + value);
        // Each progress value is posted as its own task, in the order the callbacks arrive.
        runOnUiThread(new TafseerProgressUpdateTask(this, value));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(logTag, "Result>> DESTROY");
    }
}
