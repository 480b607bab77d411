/*
 * Shows translations of ayat in a pager built by AyaInfoPagerAdapter with the TRANSLATION content
 * type. The reader can page, share, size and colour the text, and pick or download a translation
 * book. onCreate reads the aya, sura, mushaf id and shelf index from the intent and starts the
 * pager at the position returned by CommonMethods.closeDatabase. It then asks TranslationOperator
 * for this mushaf's selected book. Book changes arrive in onPointerChanged, which sets the title
 * and the adapter's source, and download callbacks post task objects to the UI thread. The text
 * panel exists only while the screen is resumed, and onBackPressed hands the current printed page
 * and aya index back to the caller.
 */
package com.gardenix.android.almasahef.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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
import unnamed.TextSizePopup;
import unnamed.TranslationBookActionListener;
import unnamed.TranslationDownloadStopTask;
import unnamed.TranslationOperator;
import unnamed.TranslationProgressDismissTask;
import unnamed.TranslationProgressShowTask;
import unnamed.TranslationProgressUpdateTask;
import unnamed.TranslationToastTask;

public class TranslationActivity extends AppCompatActivity implements View.OnClickListener, PointerListener, DownloadListener, ViewPager.OnPageChangeListener {


    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the wrapped context is in place before
        // setContentView inflates the layout.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

    }

    private Context context;
    private ViewPager translationPager;
    /**
     * Assigned only through the static setter; this class never creates it.
     */
    private ProgressDialog progressDialog;
    private MushafBook selectedBook;
    private AyaInfoPagerAdapter pagerAdapter;
    private TranslationOperator translationManager;
    private TextView titleView;
    /**
     * Null between onPause and onResume, so the panel buttons assume the screen is resumed.
     */
    private TextSizePopup textPanel;
    private int selectedBookIndex;
    private int mushafId;

    /**
     * Each setter stores its value and returns it. Together with the getters, they give the task
     * and listener classes, which receive this activity, access to private fields.
     */
    public static ProgressDialog setProgressDialog(TranslationActivity activity, ProgressDialog progressDialog) {
        activity.progressDialog = progressDialog;
        return progressDialog;
    }

    public static MushafBook getSelectedBook(TranslationActivity activity) {
        return activity.selectedBook;
    }

    public static MushafBook setSelectedBook(TranslationActivity activity, MushafBook selectedBook) {
        activity.selectedBook = selectedBook;
        return selectedBook;
    }

    public static int getMushafId(TranslationActivity activity) {
        return activity.mushafId;
    }

    public static TranslationOperator getTranslationManager(TranslationActivity activity) {
        return activity.translationManager;
    }

    public static Context getContext(TranslationActivity activity) {
        return activity.context;
    }

    public static int getSelectedBookIndex(TranslationActivity activity) {
        return activity.selectedBookIndex;
    }

    public static ProgressDialog getProgressDialog(TranslationActivity activity) {
        return activity.progressDialog;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods.applyLanguagePreference(this.getBaseContext());

        ActivityHelper.setup(this, new Listener());
        setContentView(R.layout.activity_soura_translation);
        CalligraphyConfig.Builder fontConfigBuilder = new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/cocorn_next_arabic_lite.otf");
        fontConfigBuilder.setFontAttrId(R.attr.fontPath);
        CalligraphyConfig.initDefault(fontConfigBuilder.build());

        context = this;

        // Precondition: the intent must carry extras. The same bundle becomes the adapter's
        // arguments.
        Bundle localBundle = getIntent().getExtras();
        int ayaNumber = localBundle.getInt("arg_aya_number");
        int suraNumber = localBundle.getInt("arg_sura_number");
        localBundle.getInt("arg_aya_id");

        mushafId = localBundle.getInt("arg_mushaf_id");
        selectedBookIndex = localBundle.getInt("selected book index from shelf fragment");

        // Built here and again in onResume, which follows onCreate, so a new panel exists each
        // time the screen resumes.
        textPanel = TextSizePopup.getInstance(
                this, (ViewGroup) findViewById(R.id.view_root), this, null);

        Log.v("TranslationActivity", "ayahNumber:" + ayaNumber + ", suraButton" + suraNumber);

        translationPager = (ViewPager) findViewById(R.id.translationPager);

        pagerAdapter = new AyaInfoPagerAdapter(TranslationActivity.this,
                getSupportFragmentManager(), localBundle, ContentType.TRANSLATION);

        translationPager.setAdapter(pagerAdapter);

        translationPager.addOnPageChangeListener(this);

        // The pager starts on the index this call returns; the call is repeated once the item is
        // set.
        int currentPosition = CommonMethods.closeDatabase(this);

        translationPager.setCurrentItem(currentPosition);

        CommonMethods.closeDatabase(this);
        pagerAdapter.currentPosition  = 100;


        titleView = (TextView) findViewById(R.id.translation_title_textView);
        // This title shows until onPointerChanged replaces it with the book name.
        titleView.setText(getString(R.string.btn_language_text));

        findViewById(R.id.btn_translation_return)
                .setOnClickListener(this);
        findViewById(R.id.btn_translation_share)
                .setOnClickListener(this);
        findViewById(R.id.btn_translation_text_size)
                .setOnClickListener(this);

        findViewById(R.id.btn_translation_next).setOnClickListener(this);
        findViewById(R.id.btn_translation_previous).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btn_translation_change_language)).setOnClickListener(this);

        translationManager = TranslationOperator.getInstance(this);
        // The current book for this mushaf is read and handed straight back to setSelectedBook
        // together with this activity.
        MushafBook book = translationManager.getSelectedBook(mushafId);

        translationManager.setSelectedBook(this, mushafId,book);


    }

    protected void onSaveInstanceState(Bundle paramBundle) {
        super.onSaveInstanceState(paramBundle);
    }

    @Override
    public void onBackPressed()
    {
        // The page and the aya index both come from the adapter's position for the current item
        // and reach the caller as RESULT_OK extras.
        Intent intent = new Intent();
        intent.putExtra("arg_page_number",
                this.pagerAdapter.getPosition(this.translationPager.getCurrentItem()).printedPage);
        intent.putExtra("arg_aya_number",
                this.pagerAdapter.getPosition(this.translationPager.getCurrentItem()).indexInPage());
        setResult(RESULT_OK, intent);

        finish();
    }

    public void onClick(final View v) {

        switch (v.getId()) {

            case R.id.btn_translation_text_size:
                // The panel opens at the adapter's text size. Size and colour taps apply at once;
                // OK saves the style and Cancel restores it.
                textPanel.show(pagerAdapter.textSize);

                return;

            case R.id.btn_cancel:
                pagerAdapter.restoreStyle();
                textPanel.dismiss();
                break;

            case R.id.btn_translation_return:
                onBackPressed();
                return;

            case R.id.btn_translation_share: {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);

                sharingIntent.setType("text/plain");

                AyaInfoFragment fragment =
                        (AyaInfoFragment) pagerAdapter.getItem(translationPager.getCurrentItem());

                String shareText = fragment.getShareText(this);

                Log.v("TranslationActivity", "pager>> shareText: " + shareText);

                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);

                startActivity(Intent.createChooser(sharingIntent,
                        getResources().getText(R.string.send_to)));
                return;
            }

            case R.id.btn_translation_change_language:
                // Dialog type and mushaf id travel in the arguments. The selection listener is
                // attached right after show(), while the UI thread is still in this handler, so it
                // is set before any choice can be made.
                SingleItemSelectDialog dialogFragment = new SingleItemSelectDialog();

                Bundle bundle = new Bundle();
                bundle.putInt("arg_dialog_type", SingleItemSelectDialog.DIALOG_TYPE_TEXT_TRANSLATION);
                bundle.putInt("arg_mushaf_id", mushafId);
                dialogFragment.setArguments(bundle);
                dialogFragment.show(getSupportFragmentManager(), "TAG");

                dialogFragment.selectionListener = new TranslationBookActionListener(this,
                        dialogFragment);

                return;

            case R.id.btn_translation_next:
                // Next lowers the index and Previous raises it: from item 7, Next moves to 6 and
                // Previous to 8.
                translationPager.setCurrentItem(translationPager.getCurrentItem() - 1);
                break;

            case R.id.btn_translation_previous:
                translationPager.setCurrentItem(translationPager.getCurrentItem() + 1);
                break;

            case R.id.btn_increasTextSize:
                pagerAdapter.setTextSize(textPanel.increaseTextSize());
                return;

            case R.id.btn_decreaseTextSize:
                pagerAdapter.setTextSize(textPanel.decreaseTextSize());
                return;

            case R.id.btn_color_default:
                pagerAdapter.setColorStyle(textPanel.selectDefaultColor());
                return;
            case R.id.btn_color_white:
                pagerAdapter.setColorStyle(textPanel.selectWhiteColor());
                return;
            case R.id.btn_color_black:
                pagerAdapter.setColorStyle(textPanel.selectBlackColor());
                return;
            case R.id.btn_ok:
                pagerAdapter.saveStyle();
                textPanel.dismiss();
                return;

        }
    }
    @Override
    public final void onPageScrolled(int arg1, float arg2, int arg3) {
    }


    @Override
    public final void onPageSelected(int pagePosition)
    {
        Log.v("TranslationActivity", "pager>> pageSelected position: " + pagePosition);
    }

    @Override
    public final void onPageScrollStateChanged(int arg1) {
    }

    @Override
    public final void onDownloadComplete(int completedState, int mushafId, int bookIndex) {
        // Completion, error, result, start and progress all reach the UI through task objects
        // built with this activity.
        runOnUiThread(new TranslationDownloadStopTask(this));
    }

    @Override
    public final void onError(String message, int mushafId, int bookIndex) {

        runOnUiThread(new TranslationToastTask(this, message));
    }

    @Override
    public final void onResult(Bundle result, int mushafId, int bookIndex) {
        // The dismiss task is posted for every result, before the status is read.
        runOnUiThread(new TranslationProgressDismissTask(this));

        int status = result.getInt("com.gardenix.android.almasahef.STATUS");

        if (status == 1) {
            // The message embeds selectedBook through string concatenation, which uses its
            // toString().
            Toast.makeText(this, "Translation:"+ selectedBook +" downloaded", Toast.LENGTH_SHORT).show();

            // The downloaded book is selected only when the status is 1; the second argument
            // carries the mushaf id, as in onCreate.
            translationManager.setSelectedBook(this, mushafId, selectedBook);
        }
    }

    @Override
    public final void onDownloadStarted() {
        runOnUiThread(new TranslationProgressShowTask(this));
    }

    public final void onPointerChanged(MushafBook pointer)
    {
        this.selectedBook = pointer;
        // Only the text before the first hyphen is shown, so "Name-Extra" becomes "Name". split
        // drops trailing empty strings, so a title made only of hyphens, such as "--", gives an
        // empty array, and then the full title is used.
        String[] names = this.selectedBook.title.split("-");

        if (names.length > 0) {
            String name = names[0];
            this.titleView.setText(name);
        }
        else {
            this.titleView.setText(this.selectedBook.title);
        }

        // After destruction the title and field still change, but the adapter is not touched.
        if (!isDestroyed()) {
            this.pagerAdapter.setDbSource(pointer);
            this.pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onProgress(int value)
    {
        runOnUiThread(new TranslationProgressUpdateTask(this, value));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Dismiss, then release, then drop the reference; onResume builds a new panel.
        this.textPanel.dismiss();
        this.textPanel.release();
        this.textPanel = null;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        this.textPanel = TextSizePopup.getInstance(
                this, (ViewGroup) findViewById(R.id.view_root), this, null);
    }

    public boolean onCreateOptionsMenu(Menu paramMenu)
    {
        getMenuInflater().inflate(R.menu.menu_main, paramMenu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem paramMenuItem)
    {
        // Settings is reported as handled with no action; other items go to the default handling.
        return paramMenuItem.getItemId() == R.id.action_settings || super.onOptionsItemSelected(paramMenuItem);
    }
}
