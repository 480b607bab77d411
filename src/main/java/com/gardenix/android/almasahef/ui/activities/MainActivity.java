/*
 * MainActivity runs the shelves screen. onCreate connects the buttons to this activity's onClick
 * and attaches the filter bar according to the screen type. It adds a first shelves fragment,
 * opens a writable database and marks each entry found in the download directory as downloaded. A
 * ViewFlipper moves between a splash view, the shelves and the about page. When the activity is
 * launched from the launcher, the splash stays until it is tapped or a timer task fires after 3200
 * ms; otherwise it is removed at once. Filter buttons and menu items go through showFragment,
 * which replaces the container's fragment with a new ShelvesFragment; outside helpers reach shared
 * state such as barHidden and dialogOpen through the static accessors.
 */
package com.gardenix.android.almasahef.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mowahedin.masahef.R;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.Listener;
import unnamed.CommonMethods;
import unnamed.UiTimerTask;
import unnamed.ShowBarAnimationListener;
import unnamed.HideBarAnimationListener;
import unnamed.LanguageItemClickListener;
import unnamed.HideViewAnimationListener;
import unnamed.RewayaFilterCallback;
import unnamed.RewayaFilterItemClickListener;
import unnamed.FilterTabsHelper;
import unnamed.DownloadBroadcastReceiver;
import unnamed.LanguageDialog;
import unnamed.RiwayaDialog;
import unnamed.Riwaya;
import unnamed.ShelvesFragment;
import unnamed.ShelfCallbacks;
import unnamed.MasahefInfoTable;
import unnamed.DatabaseHelper;
import unnamed.ActivityHelper;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.FragmentManager;

public class MainActivity extends AppCompatActivity
        implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, ShelfCallbacks {

    // LOG TAG
    private static final String TAG = "MainActivity";

    // flipper
    private ViewFlipper flipper;
    /**
     * The up pair animates the flip from the shelves to the about page and the down pair animates
     * the flip back, so each direction slides the opposite way.
     */
    private Animation inSlideUpAnimation, outSlideUpAnimation;
    private Animation inSlideDownAnimation, outSlideDownAnimation;

    // top bar contents
    private View splashContent;
    private View topBarButtons;

    // delete mode top bar
    private View topBarDelete;

    // about
    private View topBarAbout;

    // fragment manager
    private FragmentManager fragmentManager;

    // navigation toolbar;
    private FilterTabsHelper navigationBar;
    /**
     * True while the phone navigation bar is hidden; helpers set it through setBarHidden, and
     * every hide or show call here checks it so the bar is not hidden or shown twice.
     */
    private boolean barHidden;


    // current filter
    private ShelvesFragment currentFragment;
    /**
     * One reference per filter; showFragment assigns a fresh instance on every call, and
     * deleteFragment keeps the delete-mode instance that btn_delete_selected asks to delete its
     * selection.
     */
    private ShelvesFragment downloadedFragment;
    private ShelvesFragment deleteFragment;
    private ShelvesFragment favouriteFragment;
    private ShelvesFragment translatedFragment;
    private ShelvesFragment rewayaFragment;
    private ShelvesFragment allFragment;

    // download receiver
    private DownloadBroadcastReceiver downloadReceiver;
    /**
     * Kept so onDestroy can unregister the same receiver from the same manager it was registered
     * with.
     */
    private LocalBroadcastManager broadcastManager;


    /**
     * Opened writable in onCreate and closed in onDestroy; helpers reach it through getDatabase.
     */
    private SQLiteDatabase database;


    // ui timer
    private Timer UITimer;
    /**
     * Scheduled once in onCreate when launched from the launcher; cancelled when the splash is
     * tapped and again in onDestroy.
     */
    private TimerTask splashTask;


    // language popup
    private Button languagesButton;
    /**
     * The about and return buttons are enabled in turn, so only the flip that matches the current
     * page can be started.
     */
    private Button aboutButton;
    private Button returnAboutButton;

    // device type tag
    private String deviceType;

    // animation
    private Animation slideUpAnimation;
    /**
     * Used on the top bar; their listeners, ShowBarAnimationListener and HideBarAnimationListener,
     * are attached at the end of onCreate.
     */
    private Animation slideDownAnimation;

    // flag to check if main activity was initialized
    private boolean initialized;

    // resuming button continue
    private Button continueButton;
    /**
     * Filled by updateContinueButton from the "has_current_page" preference; an empty string hides
     * the continue button, and any other value is used as the key suffix when resuming.
     */
    private String resumeMushaf;

    /**
     * Set by outside helpers through setDialogOpen; while true, no code here hides or shows the
     * phone navigation bar.
     */
    private boolean dialogOpen;

    /**
     * Wrapping the base context lets Calligraphy set fonts on every view this activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    // ===========================
    //      ShelfCallbacks methods
    // ===========================

    @Override
    public final void onShelfChanged() {
        // Hides the bar only on phones, with no dialog open and the bar not already hidden; 7-inch
        // and 10-inch layouts keep their bar.
        if (deviceType.equals("phone") && !dialogOpen && !barHidden) {
            navigationBar.hide();
        }
    }

    @Override
    public final void onShelfRefresh() {
        // Counterpart of onShelfChanged: shows the phone bar again only if it is currently hidden
        // and no dialog is open.
        if (deviceType.equals("phone") && !dialogOpen && barHidden) {
            navigationBar.show();
        }
    }


    /**
     * Static bridge so outside helpers can run the private directory scan on a given database.
     */
    public static void registerDownloadedMushafs(MainActivity activity, SQLiteDatabase database) {
        activity.registerDownloadedMushafs(database);
    }

    // Static accessors for the helpers (timer, animation listeners, receivers) that work on this
    // activity's views and state.
    public static ViewFlipper getFlipper(MainActivity activity) {
        return activity.flipper;
    }

    public static View getSplashContent(MainActivity activity) {
        return activity.splashContent;
    }

    public static View getTopBarButtons(MainActivity activity) {
        return activity.topBarButtons;
    }

    public static Animation getSlideUpAnimation(MainActivity activity) {
        return activity.slideUpAnimation;
    }

    public static Animation getSlideDownAnimation(MainActivity activity) {
        return activity.slideDownAnimation;
    }

    public static String getDeviceType(MainActivity activity) {
        return activity.deviceType;
    }

    public static FilterTabsHelper getNavigationBar(MainActivity activity) {
        return activity.navigationBar;
    }

    public static void setBarHidden(MainActivity activity, boolean barHidden) {
        activity.barHidden = barHidden;
    }

    public static void setDialogOpen(MainActivity activity, boolean dialogOpen) {
        activity.dialogOpen = dialogOpen;
    }

    public static ShelvesFragment getCurrentFragment(MainActivity activity) {
        return activity.currentFragment;
    }

    public static void setCurrentFragment(MainActivity activity, ShelvesFragment fragment) {
        activity.currentFragment = fragment;
    }

    /**
     * Shows filter 4 (rewayat) outside delete mode for the given id and returns the new fragment;
     * the caller decides whether to store it as currentFragment.
     */
    public static ShelvesFragment showRewayaFragment(MainActivity activity, String rewayaId) {
        return activity.showFragment(4, false, rewayaId);
    }

    public static SQLiteDatabase getDatabase(MainActivity activity) {
        return activity.database;
    }

    /**
     * onCreate skips the download-directory scan only if this flag is already true when it reaches
     * that check.
     */
    public static void markInitialized(MainActivity activity) {
        activity.initialized = true;
    }

    // ====================================
    //      OnActivityResult callback
    //      override method
    // ====================================
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v(TAG, "MainActivity onActivityResult...");

        // Request codes 111 and 112 are only logged; no result code or data is read.
        switch (requestCode) {
            case 111:
            case 112:
                Log.v(TAG, "downloading...");
                break;
            default:
                break;
        }
    }

    // ====================================
    //      OnClickListener callback
    //      override method
    // ====================================

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id; the splash view, the top-bar buttons and the filter
        // tabs all share this listener.
        switch (v.getId()) {

            // toggle whether or not to show delete checkboxes
            case R.id.btn_delete:
                // Delete mode swaps the normal top bar for the delete bar and shows filter 1
                // (downloaded) with delete enabled; the returned fragment is kept so the delete
                // button can act on it.
                setTopBarsVisible(true);
                deleteFragment = showFragment(1, true, null);
                break;
            // exit deleting more and return the previous filter shelves list
            case R.id.btn_return:
                setTopBarsVisible(false);
                // Leaving delete mode always shows filter 0 (all), whatever filter was active
                // before, and the result is not stored in currentFragment.
                showFragment(0, false, null);

                break;

            // delete selected shelves books
            case R.id.btn_delete_selected:
                setTopBarsVisible(false);
                // deleteFragment is null if delete mode was never entered, and then nothing is
                // deleted; after a deletion the continue button is re-read from preferences.
                if (deleteFragment != null) {
                    deleteFragment.deleteSelectedMushafs();
                    updateContinueButton();
                }
                showFragment(0, false, null);
                break;


            // resume reading mushaf last opened
            case R.id.btn_continue:
                SharedPreferences prefs = getSharedPreferences("masahefPrefs", MODE_PRIVATE);
                // Per-mushaf keys are built by appending the mushaf name; -1 is passed on when
                // nothing was saved. The page key has an underscore before the name, the shelf key
                // does not; the shelf writes its key under the plain name, without "#text".
                int resumePage = prefs.getInt("current_page_" + resumeMushaf, -1);
                // split("#")[0] returns the whole string when there is no '#', so a name without
                // one produces the same suffix for both keys.
                int shelfId = prefs.getInt("current_mushaf_shelf_id" + resumeMushaf.split("#")[0], -1);

                Log.v(TAG, "resumeMushaf:" + resumeMushaf + ", resumePage: " + resumePage);

                Intent pageReader = new Intent(MainActivity.this, ReadingPageActivity.class);
                pageReader.putExtra("arg_resume_page", resumePage);
                pageReader.putExtra("arg_resume_mushaf", resumeMushaf);

                // The shelf id goes under a key containing spaces; -1 is passed on when no shelf
                // id was saved.
                pageReader.putExtra("selected book index from shelf fragment", shelfId);

                startActivity(pageReader);
                break;


            // languages list
            case R.id.btn_languages:
                // Phones get a dialog fragment. Larger screens get a drop-down list anchored under
                // the languages button, filled from the languages_list array.
                if (deviceType.equals("phone")) {
                    LanguageDialog languageDialog = new LanguageDialog();
                    Bundle bundle = new Bundle();
                    bundle.putInt("arg_language_dialog_type", LanguageDialog.defaultType);

                    languageDialog.setArguments(bundle);
                    languageDialog.show(fragmentManager, "dialog");
                } else {

                    final String[] languageItems = getResources().getStringArray(R.array.languages_list);

                    ArrayAdapter<String> langAdapter = new ArrayAdapter<>(this, R.layout.item_popup_chooser, R.id.textView_title, languageItems);
                    ListPopupWindow languagePopup = new ListPopupWindow(this);

                    languagePopup.setAdapter(langAdapter);
                    languagePopup.setAnchorView(languagesButton);
                    // 180 dp converted to pixels; for example, a density of 2.0 gives 360 px.
                    languagePopup.setWidth((int) (180 * CommonMethods.getDensity(this)));

                    languagePopup.setOnItemClickListener(new LanguageItemClickListener(this, languagePopup));
                    final Drawable colorDrawable = ContextCompat.getDrawable(this, R.drawable.list_selector);

                    languagePopup.setListSelector(colorDrawable);
                    languagePopup.show();
                }

                break;

            // change to about page from baseMenu with animators
            case R.id.btn_about:
                // The flip to the about page happens only while the tag reads "shelves", so a
                // second tap while the about page is shown does nothing.
                if (flipper != null && flipper.getTag() != null && flipper.getTag().equals("shelves")) {

                    Animation hideAnimation = AnimationUtils.loadAnimation(this, R.anim.in_slide_down);
                    hideAnimation.setDuration(320);
                    hideAnimation.setAnimationListener(new HideViewAnimationListener(this));
                    topBarAbout.setAnimation(hideAnimation);

                    // about in animation
                    flipper.setInAnimation(inSlideUpAnimation);
                    // about out animation
                    flipper.setOutAnimation(outSlideUpAnimation);
                    flipper.showNext();


                    // The tag written here is "abut"; the check above only compares with
                    // "shelves", so any other value counts as not on the shelves.
                    flipper.setTag("abut");
                    aboutButton.setEnabled(false);
                    returnAboutButton.setEnabled(true);

                    if (deviceType.equals("phone") && !dialogOpen && !barHidden) {
                        navigationBar.hide();
                    }

                    topBarAbout.animate();
                    topBarAbout.setVisibility(View.VISIBLE);
                }
                break;

            // return back to shelves from baseMenu with animation
            case R.id.btn_return_about:
                // Reverse of the about transition: the down animations and showPrevious bring the
                // shelves back, and the tag is reset so btn_about works again.
                Animation hideAnimation = AnimationUtils.loadAnimation(this, R.anim.out_slide_up);
                hideAnimation.setDuration(320);

                topBarAbout.setAnimation(hideAnimation);
                if (flipper != null) {

                    // about in animation
                    flipper.setInAnimation(inSlideDownAnimation);
                    // about out animation
                    flipper.setOutAnimation(outSlideDownAnimation);

                    flipper.showPrevious();

                    flipper.setTag("shelves");
                }
                aboutButton.setEnabled(true);
                returnAboutButton.setEnabled(false);

                if (deviceType.equals("phone") && !dialogOpen && barHidden) {
                    navigationBar.show();

                }
                // The normal top bar is made visible again and the about bar hidden, on every
                // screen type.
                if (topBarButtons != null)
                    topBarButtons.setVisibility(View.VISIBLE);
                topBarAbout.setVisibility(View.INVISIBLE);
                topBarAbout.animate();
                break;

            // flip to shelves view
            case R.id.splash_content:
                // The flipper moves past the splash and the splash view is removed from it, so
                // later showNext and showPrevious calls only move between the shelves and the
                // about page.
                if (flipper != null) {
                    flipper.showNext();
                    flipper.removeView(splashContent);
                    flipper.showNext();

                }


                // The top bar becomes visible and slides in; slideUpAnimation is built at the end
                // of onCreate, so a tap on the splash needs onCreate to have finished.
                if (topBarButtons != null) {
                    topBarButtons.setVisibility(View.VISIBLE);
                    topBarButtons.startAnimation(slideUpAnimation);
                }
                if (deviceType.equals("phone") || deviceType.equals("7tablet")) {
                    // Phones and 7-inch tablets show the bottom navigation bar after the splash;
                    // 10-inch tablets use the top bar made visible above.
                    navigationBar.show(true);
                }
                // cancel the splash timer task
                splashTask.cancel();
                break;

            // show all mushaf shelves
            case R.id.btn_all:
                // Each filter tab follows the same steps: mark the tab as selected, make its label
                // white, on phones swap in the pressed icon, then show its filter id (0 all, 1
                // downloaded, 2 favourite, 3 translated).
                navigationBar.select(R.id.btn_all);
                ((TextView) findViewById(R.id.textView_btn_all)).setTextColor(Color.WHITE);

                if (deviceType.equals("phone")) {
                    ((ImageView) findViewById(R.id.imageView_btn_all)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_btn_main_pressed));
                }

                currentFragment = showFragment(0, false, null);
                break;

            // rewayat filter
            case R.id.btn_rewayat:
                // The rewayat tab does not call showFragment itself; the dialog callback on phones
                // or the popup's item listener on larger screens picks the rewaya and shows the
                // fragment.
                navigationBar.select(R.id.btn_rewayat);
                ((TextView) findViewById(R.id.textView_btn_rewayat)).setTextColor(Color.WHITE);

                if (deviceType.equals("phone")) {
                    ((ImageView) findViewById(R.id.imageView_btn_rewayat)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_btn_rwayat_pressed));
                    RiwayaDialog dialog = new RiwayaDialog();
                    dialog.show(fragmentManager, "rewayat filter");
                    // The listener field is assigned right after show(); RewayaFilterCallback
                    // receives the chosen rewaya.
                    dialog.listener = new RewayaFilterCallback(this);
                } else {
                    String[] rewayaItems = getResources().getStringArray(R.array.rewayat_list);
                    ArrayAdapter<String> rewayaAdapter = new ArrayAdapter<>(this, R.layout.item_popup_chooser, R.id.textView_title, rewayaItems);

                    ListPopupWindow rewayaPopup = new ListPopupWindow(this);
                    rewayaPopup.setAdapter(rewayaAdapter);
                    // The popup is anchored to the navigation bar's own rewayat button, not to the
                    // view that was clicked.
                    rewayaPopup.setAnchorView(navigationBar.rewayatButton);
                    rewayaPopup.setOnItemClickListener(new RewayaFilterItemClickListener(this));
                    rewayaPopup.setWidth((int) (180 * CommonMethods.getDensity(this)));
                    final Drawable colorDrawable = ContextCompat.getDrawable(this, R.drawable.list_selector);

                    rewayaPopup.setListSelector(colorDrawable);
                    rewayaPopup.show();
                }

                break;

            // translated filter
            case R.id.btn_translated:
                navigationBar.select(R.id.btn_translated);
                ((TextView) findViewById(R.id.textView_btn_translated)).setTextColor(Color.WHITE);

                if (deviceType.equals("phone")) {
                    ((ImageView) findViewById(R.id.imageView_btn_translated)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_btn_languages_pressed));
                }

                // Filter 3 is the translated shelves.
                currentFragment = showFragment(3, false, null);
                break;

            // favourite filter
            case R.id.btn_favourite:
                navigationBar.select(R.id.btn_favourite);
                ((TextView) findViewById(R.id.textView_btn_favourite)).setTextColor(Color.WHITE);

                if (deviceType.equals("phone")) {
                    ((ImageView) findViewById(R.id.imageView_btn_favourite)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_btn_fav_pressed));
                }

                // Filter 2 is the favourite shelves.
                currentFragment = showFragment(2, false, null);
                break;

            // downloaded filter
            case R.id.btn_downloaded:
                navigationBar.select(R.id.btn_downloaded);
                ((TextView) findViewById(R.id.textView_btn_downloaded)).setTextColor(Color.WHITE);

                if (deviceType.equals("phone")) {
                    ((ImageView) findViewById(R.id.imageView_btn_downloaded)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_btn_downloaded_pressed));
                }

                // Filter 1 is the downloaded shelves, here with delete mode off.
                currentFragment = showFragment(1, false, null);
                break;

            default:
                break;
        }
    }

    // ================================
    //       Method show fragment
    // ================================
    private ShelvesFragment showFragment(int filterId, boolean enableDelete, String rewayaId) {
        // Stays null for an unknown filter id, and then the caller gets null and the container is
        // left as it was.
        ShelvesFragment fragment = null;

        // Every filter puts "filter_id" and "arg_book_delete_mode" in the arguments; filter 4 also
        // adds "rewaya_id_key".
        Bundle args = new Bundle();

        switch (filterId) {
            // show all shelves
            case 0:
                // if keep old state release reference to fragment
                if (allFragment != null) {
                    allFragment = null;
                }

                // The field is reassigned right away, so each call builds a fresh fragment; only
                // the replace transaction takes the old instance off the screen.
                allFragment = new ShelvesFragment();
                args.putInt("filter_id", filterId);
                args.putBoolean("arg_book_delete_mode", enableDelete);

                allFragment.setArguments(args);
                // Replace removes whatever fragment the container holds, including the tagged one
                // added in onCreate. The commit runs asynchronously, so the returned fragment's
                // views do not exist yet when this method returns.
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, allFragment)
                        .commit();

                fragment = allFragment;
                break;

            // show downloaded shelves
            case 1:
                if (downloadedFragment != null) {
                    downloadedFragment = null;
                }
                downloadedFragment = new ShelvesFragment();
                args.putInt("filter_id", filterId);
                args.putBoolean("arg_book_delete_mode", enableDelete);
                downloadedFragment.setArguments(args);
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, downloadedFragment)
                        .commit();
                fragment = downloadedFragment;
                break;

            // favourite filter
            case 2:
                // if keep old state release reference to fragment
                if (favouriteFragment != null) {
                    favouriteFragment = null;
                }

                favouriteFragment = new ShelvesFragment();
                args.putInt("filter_id", filterId);
                args.putBoolean("arg_book_delete_mode", enableDelete);
                favouriteFragment.setArguments(args);
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, favouriteFragment)
                        .commit();
                fragment = favouriteFragment;
                break;

            // translated filter
            case 3:

                // if keep old state release reference to fragment
                if (translatedFragment != null) {
                    translatedFragment = null;
                }

                translatedFragment = new ShelvesFragment();
                args.putInt("filter_id", filterId);
                args.putBoolean("arg_book_delete_mode", enableDelete);
                translatedFragment.setArguments(args);
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, translatedFragment)
                        .commit();
                fragment = translatedFragment;

                break;

            // rewayat filter
            case 4:
                if (rewayaFragment != null) {
                    rewayaFragment = null;
                }

                rewayaFragment = new ShelvesFragment();
                args.putInt("filter_id", filterId);


                // if null set to all filter
                if (rewayaId == null) {
                    // A null id only moves the tab selection back to "all"; the fragment is still
                    // built as filter 4 with a null rewaya id.
                    navigationBar.select(R.id.btn_all);
                }

                args.putString("rewaya_id_key", rewayaId);
                args.putBoolean("arg_book_delete_mode", enableDelete);
                rewayaFragment.setArguments(args);
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, rewayaFragment)
                        .commit();
                fragment = rewayaFragment;

                break;
            default:
                break;
        }

        return fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Language items call LanguageDialog.changeLanguage with a locale. Rewaya items save the
        // enum name under "key_rewaya_filter" and show filter 4 with that enum's code; for
        // example, WARSH stores "WARSH" and passes Riwaya.WARSH.getCode().
        switch (item.getItemId()) {
            case R.id.lang_ar:
                LanguageDialog.changeLanguage(this, new Locale("ar"));
                break;
            case R.id.lang_en:
                LanguageDialog.changeLanguage(this, new Locale("en"));
                break;
            case R.id.lang_ardo:
                LanguageDialog.changeLanguage(this, new Locale("en"));
                break;
            case R.id.lang_persian:
                LanguageDialog.changeLanguage(this, new Locale("en"));

                break;
            case R.id.lang_fr:
                LanguageDialog.changeLanguage(this, new Locale("en"));
                break;

            case R.id.rewaya_showAll:
                this.getSharedPreferences("masahefPrefs", MODE_PRIVATE).edit().putString("key_rewaya_filter", Riwaya.ALL.name()).apply();
                currentFragment = showFragment(4, false, Riwaya.ALL.getCode());
                break;
            case R.id.rewaya_qaloon:
                this.getSharedPreferences("masahefPrefs", MODE_PRIVATE).edit().putString("key_rewaya_filter", Riwaya.QALOON.name()).apply();
                currentFragment = showFragment(4, false, Riwaya.QALOON.getCode());
                break;
            case R.id.rewaya_shoba:


                this.getSharedPreferences("masahefPrefs", MODE_PRIVATE).edit().putString("key_rewaya_filter", Riwaya.SHOBA.name()).apply();
                currentFragment = showFragment(4, false, Riwaya.SHOBA.getCode());
                break;
            case R.id.rewaya_hafs:
                this.getSharedPreferences("masahefPrefs", MODE_PRIVATE).edit().putString("key_rewaya_filter", Riwaya.HAFS.name()).apply();
                currentFragment = showFragment(4, false, Riwaya.HAFS.getCode());
                break;
            case R.id.rewaya_warsh:
                this.getSharedPreferences("masahefPrefs", MODE_PRIVATE).edit().putString("key_rewaya_filter", Riwaya.WARSH.name()).apply();
                currentFragment = showFragment(4, false, Riwaya.WARSH.getCode());
                break;
            case R.id.rewaya_dory:
                this.getSharedPreferences("masahefPrefs", MODE_PRIVATE).edit().putString("key_rewaya_filter", Riwaya.DORY.name()).apply();
                currentFragment = showFragment(4, false, Riwaya.DORY.getCode());
                break;

            default:
                break;
        }

        // Returns false in every case, so the click is reported as not consumed.
        return false;
    }

    // =========================
    //      OnCreate Method
    // =========================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language preference is applied to the base context before setContentView, so
        // whatever it changes is already in place when the layout inflates.
        super.onCreate(savedInstanceState);

        // apply language preference
        CommonMethods.applyLanguagePreference(getBaseContext());
        ActivityHelper.setup(this, new Listener());

        setContentView(R.layout.activity_main);

        Log.v(TAG, "config>> direction: " + this.getResources().getConfiguration().getLayoutDirection());
        // register broadcast receiver
        downloadReceiver = new DownloadBroadcastReceiver(this);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // The receiver is registered on the local broadcast manager for the download-finished
        // action and removed in onDestroy.
        broadcastManager.registerReceiver(downloadReceiver, new IntentFilter("com.gardenix.android.almasahef.ACTION_DOWNLOAD_FINISHED"));

        fragmentManager = getSupportFragmentManager();

        // load custom font
        CalligraphyConfig.Builder builder = new CalligraphyConfig.Builder().setDefaultFontPath("fonts/cocorn_next_arabic_lite.otf");
        builder.setFontAttrId(R.attr.fontPath);
        CalligraphyConfig.initDefault(builder.build());
        // go to about section
        aboutButton = (Button) findViewById(R.id.btn_about);
        aboutButton.setOnClickListener(this);

        returnAboutButton = (Button) findViewById(R.id.btn_return_about);
        returnAboutButton.setOnClickListener(this);
        topBarAbout = findViewById(R.id.top_bar_about);

        // languages popup button
        languagesButton = (Button) findViewById(R.id.btn_languages);
        languagesButton.setOnClickListener(this);

        // delete mode button
        Button deleteButton = (Button) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);

        // delete selected books from shelf
        findViewById(R.id.btn_delete_selected).setOnClickListener(this);

        findViewById(R.id.btn_return).setOnClickListener(this);

        // continue reading last page from last opened mushaf
        continueButton = (Button) findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(this);

        // The screen type string selects the layout: "phone" and "7tablet" attach the filter bar
        // to the bottom bar, "10tablet" attaches it to the top bar, and any other value leaves it
        // unattached.
        deviceType = CommonMethods.getScreenType(this);

        // View for upper bar of buttons for other sizes
        topBarButtons = findViewById(R.id.top_bar_buttons);
        // The top bar stays invisible while the splash is shown; the splash tap or the bar helpers
        // make it visible.
        topBarButtons.setVisibility(View.INVISIBLE);

        navigationBar = new FilterTabsHelper(this);

        switch (deviceType) {
            case "phone":
            case "7tablet":
                navigationBar.attach(findViewById(R.id.bottom_bar));
                break;
            case "10tablet":
                navigationBar.attach(topBarButtons);
                break;
            default:
                break;
        }
        // set all filter icon as pressed
        ((TextView) findViewById(R.id.textView_btn_all)).setTextColor(Color.WHITE);

        if (deviceType.equals("phone"))
            ((ImageView) findViewById(R.id.imageView_btn_all)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_btn_main_pressed));

        // After creating the fragments and set selected one
        currentFragment = ShelvesFragment.getInstance();
        // The initial fragment shows filter 0. It is added under the tag only when no fragment
        // with that tag exists, so after a recreation the restored fragment stays and this new
        // instance is never added.
        Bundle args = new Bundle();
        args.putInt("filter_id", 0);
        currentFragment.setArguments(args);

        // add the shelves fragment only if it is not already there
        if (fragmentManager.findFragmentByTag("shelves_fragment_tag") == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, currentFragment, "shelves_fragment_tag")
                    .commit();
        }

        // view contains delete mode layout
        topBarDelete = findViewById(R.id.top_bar_delete);

        // The delete button is shown only when the table reports at least one download; the
        // database stays open until onDestroy.
        database = new DatabaseHelper(this).getWritableDatabase();

        if (MasahefInfoTable.getInstance().hasDownloads(database)) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        splashContent = findViewById(R.id.splash_content);
        // A named Timer that runs splashTask on its own thread.
        UITimer = new Timer("splash time");

        // UiTimerTask holds this activity; it reaches the views through the static getters above.
        splashTask = new UiTimerTask(this);

        inSlideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.in_slide_up);
        outSlideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.out_slide_up);

        inSlideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.in_slide_down);
        outSlideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.out_slide_down);


        // flipper for transition between fragments
        flipper = (ViewFlipper) findViewById(R.id.splash_flipper);

        flipper.setTag("shelves");
        // shelves in animation
        flipper.setInAnimation(inSlideUpAnimation);
        // shelves out animation
        flipper.setOutAnimation(outSlideUpAnimation);


        // if launch activity from launcher
        String action = this.getIntent().getAction();
        if (action != null && action.equals(Intent.ACTION_MAIN)) {
            // set click listener of splash content to skip
            findViewById(R.id.splash_content).setOnClickListener(this);
            // The task runs once after 3200 ms unless a tap on the splash cancels it first.
            UITimer.schedule(splashTask, 3200);
        } else {
            // Launches that do not come from the launcher skip the splash: the first view is not
            // animated, and the splash is removed the same way the tap handler removes it.
            flipper.setAnimateFirstView(false);
            flipper.showNext();
            flipper.removeView(splashContent);
            flipper.showNext();
        }

        if (!initialized) {
            // Each entry in the download directory is marked as downloaded before the bar
            // animations below are created.
            registerDownloadedMushafs(database);
        }

        slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        // Listeners let the helper classes react when the top bar finishes sliding in or out.
        slideUpAnimation.setAnimationListener(new ShowBarAnimationListener(this));

        slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        slideDownAnimation.setAnimationListener(new HideBarAnimationListener(this));
    }

    /**
     * true shows the delete bar in place of the normal top bar and hides the phone navigation bar;
     * false reverses both steps. Each bar is null-checked before use.
     */
    private void setTopBarsVisible(boolean state) {
        if (state) {
            if (topBarDelete != null)
                topBarDelete.setVisibility(View.VISIBLE);
            if (topBarButtons != null)
                topBarButtons.setVisibility(View.GONE);

            if (deviceType.equals("phone") && !dialogOpen && !barHidden) {
                navigationBar.hide();
            }
        } else {
            if (topBarDelete != null) {
                topBarDelete.setVisibility(View.GONE);
            }
            if (topBarButtons != null)
                topBarButtons.setVisibility(View.VISIBLE);


            if (deviceType.equals("phone") && !dialogOpen && barHidden) {
                navigationBar.show();
            }
        }
    }

    /**
     * Only logs the layout direction and the new locale; the activity is not rebuilt here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.v(TAG, "config>> direction: " + this.getResources().getConfiguration().getLayoutDirection());
        Log.d(TAG, "config>> " + newConfig.locale.getDisplayLanguage());
    }

    // ===========================
    //          onPause method
    // ===========================

    @Override
    protected void onPause() {
        super.onPause();
    }

    // ===========================
    //          onSaveInstanceState method
    // ===========================

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is reported as consumed but takes no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so after returning from the reader the continue button matches the
        // "has_current_page" preference.
        updateContinueButton();

        Locale defaultLocale = getResources().getConfiguration().locale;

        String languagePreference = defaultLocale.getLanguage();
        Log.v(TAG, "config>> langPreference: " + languagePreference);

        SharedPreferences prefs = getSharedPreferences("language", Context.MODE_PRIVATE);

        String appLanguage = prefs.getString("default_app_language", "en");

        // A mismatch between the "language" preference and the current configuration locale is
        // only logged; nothing is reloaded.
        if (!appLanguage.equals(languagePreference)) {
            Log.v(TAG, "config>> refresh()");
        }
    }

    private void updateContinueButton() {
        SharedPreferences prefs = getSharedPreferences("masahefPrefs", MODE_PRIVATE);

        // A missing preference gives "", which hides the continue button and leaves resumeMushaf
        // empty.
        resumeMushaf = prefs.getString("has_current_page", "");


        Log.i(TAG, "> > > resume mushaf: " + resumeMushaf);
        assert resumeMushaf != null;
        if (!resumeMushaf.equals("")) {
            continueButton.setVisibility(View.VISIBLE);
        } else {
            continueButton.setVisibility(View.GONE);
        }
    }

    private void registerDownloadedMushafs(SQLiteDatabase db) {

        // Each entry in the download directory is treated as one mushaf named after it; for
        // example, an entry "abc" calls setDownloaded(db, "abc", true). This scan never marks a
        // mushaf as not downloaded.
        String downloadDir = CommonMethods.getDownloadDir(this);

        String path = downloadDir + "/";
        File file = new File(path);

        Log.v(TAG, "file.toString():" + file.toString());
        // If the directory does not exist, only an error is logged and no rows change.
        if (file.exists()) {

            File[] subDirs = file.listFiles();


            for (File mashafDir : subDirs) {
                String folderName = mashafDir.getName();


                MasahefInfoTable.getInstance().setDownloaded(db, folderName, true);

                Log.e(TAG, "mushaf '" + folderName + "' is downloaded!");
            }
        } else {
            Log.e(TAG, "path '" + path + "' does not exist!");
        }
    }


    @Override
    protected void onDestroy() {
        // Teardown order: clear the fragment reference, stop the splash task and its timer, close
        // the database, then unregister the receiver and drop the view references.
        super.onDestroy();

        currentFragment = null;
        // the splash timer would otherwise run on the views released below
        splashTask.cancel();
        UITimer.cancel();
        // After this call, any helper that reads the database through getDatabase gets a closed
        // database.
        database.close();

        // Unregistering removes the receiver registered in onCreate, so download broadcasts no
        // longer reach this destroyed activity.
        broadcastManager.unregisterReceiver(downloadReceiver);

        downloadReceiver = null;
        broadcastManager = null;

        navigationBar = null;

        topBarAbout = null;
        topBarButtons = null;
        topBarDelete = null;


    }


}
