/*
 * Shows a mushaf as a right-to-left ViewPager of pages and ties that pager to a seek bar, a top
 * bar, a bottom player and info bar, and a popup of actions on a long-pressed aya. Pager items map
 * onto the static displayPages list in reverse order. For a downloaded-file mushaf, refreshPages
 * builds that list from the sura files on disk and puts one white page in place of each run of
 * missing pages. Aya actions lead to bookmarks and highlights in SQLite, sharing, copying, note,
 * tafseer and translation screens, and recitation through QuranPlayerService, which talks back
 * over local broadcasts to ReadingPageReceiver. Many fields are static so that the static
 * seekToPage and helper classes can use them through static accessors. onCreate builds the views
 * and ends with refreshPages, which creates the adapter and highlightController; onStart then
 * loads the saved page, and onResume selects startAyah on startPage.
 */
package com.gardenix.android.almasahef.ui.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.gardenix.android.almasahef.MasahefApplication;
import com.gardenix.android.almasahef.ui.views.CircleProgressView;
import com.gardenix.android.almasahef.ui.views.MushafSeekBar;
import com.gardenix.android.almasahef.utils.QuranPlayerService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.CommonMethods;
import unnamed.DisplayScale;
import unnamed.AyahHighlight;
import unnamed.DownloadableItem;
import unnamed.ShelfItem;
import unnamed.PageData;
import unnamed.ReciterItem;
import unnamed.IntRange;
import unnamed.HighlightsTable;
import unnamed.TaskListener;
import unnamed.NoteState;
import unnamed.SideMenuStopListener;
import unnamed.DownloadDialogClickListener;
import unnamed.ReadingPageReceiver;
import unnamed.ReadingDrawerListener;
import unnamed.RepeatPopupClickListener;
import unnamed.PopupDismissListener;
import unnamed.ReadingRefreshRunnable;
import unnamed.CancelDownloadClickListener;
import unnamed.DismissDialogClickListener;
import unnamed.ReciterDialogCallback;
import unnamed.HighlightController;
import unnamed.SelectionState;
import unnamed.PlayerBarController;
import unnamed.InfoType;
import unnamed.InfoBox;
import unnamed.ReadingPagerAdapter;
import unnamed.PageInfoIndicator;
import unnamed.SingleItemConfirmPopup;
import unnamed.DownloadCallback;
import unnamed.RepeatPopup;
import unnamed.SingleItemSelectDialog;
import unnamed.TextSizePopup;
import unnamed.NoteAddFragment;
import unnamed.PageFragment;
import unnamed.ReaderCallbacks;
import unnamed.ShelvesFragment;
import unnamed.SideMenuFragment;
import unnamed.TafseerFragment;
import unnamed.TranslationFragment;
import unnamed.ReciterPopupAdapter;
import unnamed.MasahefInfoTable;
import unnamed.AyahRegion;
import unnamed.ReciterOperator;
import unnamed.DatabaseHelper;
import unnamed.MushafFtpManager;

public class ReadingPageActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener, DownloadCallback, ReaderCallbacks, ViewPager.OnPageChangeListener {
    /**
     * Static so the static seekToPage can move it; onDestroy detaches this activity's listener and
     * clears it.
     */
    private static ViewPager pager;
    /**
     * Page number shown now, in display numbering (file page plus realPage). onPageSelected and
     * seekToPage set it from displayPages, and the seek bar sets it while dragging. Subtracting
     * realPage gives the file page, as in playAya.
     */
    private static int pagerPosition;
    /**
     * Offset from CommonMethods.getPageDifference that refreshPages adds to each downloaded file
     * page to get its display number.
     */
    private static int realPage;
    /**
     * Set in onCreate and onRestoreInstanceState and forced to portrait on phones; in landscape a
     * spread shows two pages and seekToPage rounds odd pages up.
     */
    private static int orientation;
    /**
     * True from onStart until onStop; read through the static isActive().
     */
    private static boolean isActive;
    public static DrawerLayout drawerLayout;
    public static String mushafName;
    public static PageData currentPageData;
    private static MushafSeekBar seekBar;
    /**
     * Each IntRange covers display pages with no downloaded file; its min is the white page that
     * stands for the whole range in displayPages.
     */
    private static ArrayList whitePageRanges = new ArrayList<>();
    /**
     * Ascending display page numbers, one per pager item and read in reverse: item i shows
     * displayPages.get(size - i - 1), so item 0 is the last page. With [1, 2, 3], item 0 is page 3
     * and item 2 is page 1.
     */
    private static ArrayList displayPages = new ArrayList<>();
    private ViewFlipper viewFlipper;
    private float density;
    private PopupWindow trackerPopup;
    private TextView trackerSuraName;
    private TextView trackerJuzNumber;
    private TextView trackerHizbNumber;
    private TextView trackerPageNumber;
    private View trackerBody;
    private View trackerIndicator;
    private PageInfoIndicator pageInfo;
    private Button bookmarkPageButton;
    /**
     * One range of file pages per sura, indexed from sura 1; refreshPages reads index 113 as the
     * last sura, so it expects at least 114 entries.
     */
    private ArrayList suraRanges;
    /**
     * While true, a long press still selects the aya but does not open the action popup.
     */
    private boolean ayahPopupDisabled;
    private int mushafId;
    private Button bookmarkAyaButton;
    private TaskListener sideMenu;
    /**
     * Set through setDrawerSliding; while true, a tap on the page does not toggle the bars.
     */
    private boolean isDrawerSliding;
    private float drawerOffset;
    private int rewaya;
    private BroadcastReceiver receiver;
    private InfoBox sajdaInfoBox;
    private InfoBox quarterInfoBox;
    private boolean isTextMushaf;
    /**
     * Written and read only through the static accessors, by code that follows the floating
     * download progress.
     */
    private boolean isDownloadRunning;
    private TextSizePopup textSizePopup;
    private PlayerBarController playerBar;
    private RepeatPopup repeatPopup;
    private View.OnClickListener repeatClickListener;
    private boolean isRefreshingPages;
    private boolean pendingPageRefresh;
    private int ayatCountInPage;
    private Button pauseButton;
    private int mushafShelfId;
    private CircleProgressView circularProgress;
    /**
     * Offset from the raw touch point to the progress container, taken on ACTION_DOWN and added on
     * ACTION_MOVE so the container keeps its place under the finger while dragged.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    private View progressContainer;
    /**
     * Time of the last ACTION_DOWN on the progress view; onTouch treats an ACTION_UP within 100 ms
     * as a tap.
     */
    private long touchDownTime;
    private View pauseDownloadButton;
    private View progressWaiting;
    private View progressWaitingResume;
    private View pauseContainer;
    /**
     * Display page to open next. onStart loads it from preferences, onActivityResult and
     * onPageSelected overwrite it, and onResume passes it to selectAya.
     */
    private int startPage;
    /**
     * Set by onActivityResult and cleared at the end of onResume. onStart runs between them, so it
     * keeps the page the result chose and does not load the stored page over it.
     */
    private boolean returningFromResult;
    /**
     * Aya to select when resuming; -1 (set in onCreate) makes selectAya seek to startPage without
     * selecting.
     */
    private int startAyah;
    private View fragmentContainer;
    private TranslationFragment translationFragment;
    private TafseerFragment tafseerFragment;
    private Button changeReciterButton;
    private SingleItemConfirmPopup reciterPopup;
    /**
     * Page count of the mushaf: the seek bar's max, and the divisor for the tracker position in
     * onProgressChanged.
     */
    private int pageCount;
    /**
     * Whether recitation is playing, set from outside through setPlayerActive. It picks pause or
     * resume on the pause button and decides whether a tap clears the selection.
     */
    private boolean isPlaying;
    /**
     * True while the player bar, not the page info bar, is the bottom bar.
     */
    private boolean selectionActive;
    private LocalBroadcastManager broadcastHelper;
    public boolean downloadStatus;
    public ReadingPagerAdapter pagerAdapter;
    public HighlightController highlightController;
    public SQLiteDatabase database;
    private FrameLayout topLayer;
    private PopupWindow ayaPopup;
    private ImageView upArrow;
    private ImageView downArrow;
    /**
     * Width and height of the aya popup in pixels: 200 density units each, set in onCreate.
     */
    private int popupHeight;
    private int popupWidth;
    private int arrowWidth;
    private View topBar;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While true, onPageSelected leaves
     * the seek bar alone and updatePageInfo skips the info boxes.
     */
    private boolean usingSeekBar;
    private Point screenSize = new Point();
    /**
     * True from a drag until the pager goes idle; a tap during a scroll does not toggle the bars.
     */
    private boolean isPageScrolling = false;
    /**
     * First page of each range in whitePageRanges, in the same order.
     */
    private ArrayList whitePages = new ArrayList<>();
    /**
     * Runs of consecutive 0-based sura indices whose files are not fully downloaded; refreshPages
     * rebuilds it on each call.
     */
    private ArrayList missingSuraRanges = new ArrayList<>();
    /**
     * Started on a new thread at the end of onDestroy.
     */
    private Runnable refreshRunnable = new ReadingRefreshRunnable(this);

    /**
     * The static accessors below give helper classes such as receivers and listeners access to
     * this activity's private state. Each setter stores its argument and returns it unchanged.
     */
    public static boolean isRefreshingPages(ReadingPageActivity activity) {
        return activity.isRefreshingPages;
    }

    public static int getStartPage(ReadingPageActivity activity) {
        return activity.startPage;
    }

    public static boolean isSeeking(ReadingPageActivity activity) {
        return activity.usingSeekBar;
    }

    public static ArrayList getWhitePageIndices(ReadingPageActivity activity) {
        return activity.whitePages;
    }

    public static ArrayList getMissingSuraRanges(ReadingPageActivity activity) {
        return activity.missingSuraRanges;
    }

    public static Button getChangeReciterButton(ReadingPageActivity activity) {
        return activity.changeReciterButton;
    }

    public static boolean isDownloadRunning(ReadingPageActivity activity) {
        return activity.isDownloadRunning;
    }

    public static PageInfoIndicator getPageInfo(ReadingPageActivity activity) {
        return activity.pageInfo;
    }

    public static float setDrawerOffset(ReadingPageActivity activity, float offset) {
        activity.drawerOffset = offset;
        return offset;
    }

    public static View getProgressContainer(ReadingPageActivity activity) {
        return activity.progressContainer;
    }

    public static Button setAyaButton(ReadingPageActivity activity, Button pauseButton) {
        activity.pauseButton = pauseButton;
        return pauseButton;
    }

    /**
     * Plays from an aya with the chosen reciter. With no reciter chosen it tries to pick one that
     * has this sura and, failing that, opens the reciter dialog without playing. A chosen reciter
     * that is not downloaded gets the same attempt, but playback goes on whatever it returns.
     */
    private void playAya(int suraNumber, int ayaNumber, Bundle extras) {
        ReciterOperator reciterOperator = ReciterOperator.loadReciters(this, mushafId);
        // Static field, set before the selection calls, which read the sura from it.
        ReciterOperator.suraNumber = suraNumber;
        if (reciterOperator.getSelectedReciter() == null) {
            if (!reciterOperator.selectReciterWithSura()) {
                showReciterDialog();
                return;
            }
        } else if (!((ReciterItem) ReciterOperator.selectedReciter).isDownloaded(this)) {
            reciterOperator.selectReciterWithSura();
        }
        if (playerBar != null) {
            playerBar.setReciterName(String.format(getString(com.mowahedin.masahef.R.string.reciter_name_text),
                    ReciterOperator.selectedReciter.title));
        }
        Log.d("ReadingPageActivity", "105>> -COUNT- ayatCountInPage: " + ayatCountInPage);
        Bundle bundle = new Bundle();
        // Extras go in first, so the keys written next replace any same-named extras.
        if (extras != null) {
            bundle.putAll(extras);
        }
        bundle.putInt("arg_sura_number", suraNumber);
        bundle.putInt("arg_aya_number", ayaNumber);
        bundle.putInt("arg_mushaf_id", mushafId);
        bundle.putInt("arg_mushaf_rewaya", rewaya);
        // The service gets the file page number: pagerPosition 10 with realPage 2 sends 8.
        bundle.putInt("arg_page_number", pagerPosition - realPage);
        bundle.putString("arg_folder_name", ReciterOperator.selectedReciter.fileName);
        bundle.putString("reciter_name", ReciterOperator.selectedReciter.title);
        // A running service is stopped first, so the new start begins from this bundle and not
        // from the old playback.
        if (QuranPlayerService.isRunning) {
            QuranPlayerService.stop(this);
        }
        QuranPlayerService.start(this, bundle);
        // The popup is closed only after the service has started.
        if (ayaPopup.isShowing()) {
            ayaPopup.dismiss();
        }
    }

    /**
     * Starts an aya screen with request code 5001; onActivityResult reads its page and aya back
     * into startPage and startAyah and restores the note state.
     */
    private void startAyaActivity(Intent intent, AyahHighlight aya) {
        intent.putExtra("arg_page_number", aya.pageNumber);
        intent.putExtra("arg_aya_number", aya.ayaNumber);
        intent.putExtra("arg_sura_number", aya.suraNumber);
        intent.putExtra("arg_aya_id", aya.ayaId);
        intent.putExtra("arg_mushaf_id", mushafId);
        intent.putExtra("selected book index from shelf fragment", mushafShelfId);
        intent.putExtra("arg_mushaf_rewaya", rewaya);
        startActivityForResult(intent, 5001);
    }

    /**
     * Both buttons swap their top icon between pressed and normal; only the aya bookmark button
     * also swaps its label between add and remove.
     */
    private void setBookmarkState(Button button, boolean bookmarked) {
        Drawable pressedDrawable = ContextCompat.getDrawable(this, com.mowahedin.masahef.R.drawable.ic_btn_bookmarks_pressed);
        Drawable normalDrawable = ContextCompat.getDrawable(this, com.mowahedin.masahef.R.drawable.ic_btn_bookmarks);
        if (bookmarked) {
            button.setCompoundDrawablesWithIntrinsicBounds(null, pressedDrawable, null, null);
            if (button.getId() == com.mowahedin.masahef.R.id.btn_bookmark_aya) {
                button.setText(com.mowahedin.masahef.R.string.text_remove_bookmark);
            }
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(null, normalDrawable, null, null);
            if (button.getId() == com.mowahedin.masahef.R.id.btn_bookmark_aya) {
                button.setText(com.mowahedin.masahef.R.string.text_add_bookmark);
            }
        }
    }

    /**
     * On a "10tablet" screen the note editor opens as a fragment in the bottom container and the
     * top and bottom bars hide. Other screens open AddNoteActivity through startAyaActivity.
     */
    private void openNote(AyahHighlight aya) {
        Log.v("ReadingPageActivity", "note>>add>> ayahNumber: " + aya.ayaNumber + ", ayahId: " + aya.ayaId);
        if (CommonMethods.getScreenType(this).equals("10tablet")) {
            showFragmentContainer();
            NoteAddFragment noteFragment = new NoteAddFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("arg_mushaf_rewaya", rewaya);
            bundle.putInt("arg_page_number", aya.pageNumber);
            bundle.putInt("arg_aya_number", aya.ayaNumber);
            bundle.putInt("arg_sura_number", aya.suraNumber);
            bundle.putInt("arg_mushaf_id", mushafId);
            noteFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(com.mowahedin.masahef.R.id.fragmentContainer, noteFragment).commit();
            showTopBar(false);
            if (playerBar != null) {
                playerBar.hideBar();
            }
        } else {
            startAyaActivity(new Intent(this, AddNoteActivity.class), aya);
        }
    }

    /**
     * Asks for one sura's download for the current reciter and sends "na" as the name when none is
     * chosen. The request goes into a Wi-Fi dialog, whose listener gets the bundle.
     */
    public static void requestSuraDownload(ReadingPageActivity activity, int suraNumber) {
        ArrayList list = new ArrayList<>();
        list.add(Integer.valueOf(suraNumber));
        Log.v("DownloadActivity", "selected::" + list);
        Bundle bundle = new Bundle();
        bundle.putInt("arg_mushaf_id", activity.mushafId);
        bundle.putString("arg_mushaf_name",
                ReciterOperator.selectedReciter != null ? ReciterOperator.selectedReciter.fileName : "na");
        // 3003 is the same download type that openDownloadSora sends.
        bundle.putInt("arg_download_activity_type", 3003);
        bundle.putIntegerArrayList("arg_download_list", list);
        MushafFtpManager.showWifiDialog(activity, new DownloadDialogClickListener(activity, bundle));
    }

    public static void playAya(ReadingPageActivity activity, int suraNumber, int ayaNumber, Bundle extras) {
        activity.playAya(suraNumber, ayaNumber, extras);
    }

    public static void openDownloadSora(ReadingPageActivity activity, String fileName, String reciterName) {
        activity.openDownloadSora(fileName, reciterName);
    }

    /**
     * Opens the download screen for the selected aya's sura with request code 5030;
     * onActivityResult uses that code to rebuild the pages after deletions. Without a network or a
     * selected aya it does nothing.
     */
    private void openDownloadSora(String fileName, String reciterName) {
        AyahHighlight aya = highlightController.selectedAya;
        if (MushafFtpManager.isNetworkAvailable(this) && aya != null) {
            Intent intent = new Intent(this, DownloadSoraActivity.class);
            intent.putExtra("arg_mushaf_name", fileName);
            intent.putExtra("arg_mushaf_id", mushafId);
            intent.putExtra("selected book index from shelf fragment", mushafShelfId);
            intent.putExtra("arg_download_activity_title",
                    String.format(getString(com.mowahedin.masahef.R.string.telawa_of_reciter), reciterName));
            intent.putExtra("arg_download_activity_type", 3003);
            intent.putExtra("arq_download_activity_sura_number", aya.suraNumber);
            intent.putExtra("arg_download_activity_aya_number", aya.ayaNumber);
            startActivityForResult(intent, 5030);
        }
    }

    public static boolean setDrawerSliding(ReadingPageActivity activity, boolean sliding) {
        activity.isDrawerSliding = sliding;
        return sliding;
    }

    public static View getWaitingView(ReadingPageActivity activity) {
        return activity.progressWaiting;
    }

    public static Button setChangeReciterButton(ReadingPageActivity activity, Button button) {
        activity.changeReciterButton = button;
        return button;
    }

    public static void updatePageInfo(ReadingPageActivity activity, int position) {
        activity.updatePageInfo(position);
    }

    /**
     * The animation runs only when the state really changes.
     */
    private void showTopBar(boolean show) {
        // Both animations are held to 250 ms whatever the animation resource sets.
        if (show) {
            if (topBar.getVisibility() != View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(this, com.mowahedin.masahef.R.anim.in_slide_down);
                animation.setDuration(250L);
                topBar.startAnimation(animation);
                topBar.setVisibility(View.VISIBLE);
            }
        } else if (topBar.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, com.mowahedin.masahef.R.anim.out_slide_up);
            animation.setDuration(250L);
            topBar.startAnimation(animation);
            topBar.setVisibility(View.GONE);
        }
    }

    public static boolean setPlayerActive(ReadingPageActivity activity, boolean playing) {
        activity.isPlaying = playing;
        return playing;
    }

    public static CircleProgressView getDownloadProgressView(ReadingPageActivity activity) {
        return activity.circularProgress;
    }

    public static boolean setPopupLocked(ReadingPageActivity activity, boolean disabled) {
        activity.ayahPopupDisabled = disabled;
        return disabled;
    }

    public static TaskListener getSideMenu(ReadingPageActivity activity) {
        return activity.sideMenu;
    }

    /**
     * Public entry for other classes to reach the private static seekToPage.
     */
    public static void seekTo(int pageNumber) {
        seekToPage(pageNumber);
    }

    public static boolean setDownloadRunning(ReadingPageActivity activity, boolean running) {
        activity.isDownloadRunning = running;
        return running;
    }

    public static int getMushafId(ReadingPageActivity activity) {
        return activity.mushafId;
    }

    public static int getMushafShelfId(ReadingPageActivity activity) {
        return activity.mushafShelfId;
    }

    /**
     * Moves the pager to a display page. A page in displayPages is found directly; any other page
     * goes to the white page of the range that holds it. Both paths turn a list index into a
     * reversed pager index.
     */
    private static void seekToPage(int pageNumber) {
        // In landscape a spread is addressed by its even page, so page 7 becomes 8.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && pageNumber % 2 != 0) {
            pageNumber++;
        }
        Log.d("ReadingPageActivity", "seek>>page>> pageNumber:" + pageNumber);
        int pagerIndex;
        if (displayPages.contains(pageNumber)) {
            // Reverses the list index: with displayPages [1..10], page 8 is at index 7 and gets
            // pager item 10 - 7 - 1 = 2.
            pagerIndex = displayPages.size() - displayPages.indexOf(pageNumber) - 1;
            // For item 0 the pager first jumps to its last item, so that the move to 0 is a real
            // change; ViewPager reports onPageSelected only when the item changes.
            if (pagerIndex == 0) {
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            }
            try {
                pager.setCurrentItem(pagerIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Maps the index back through displayPages, which gives pageNumber itself.
            pagerPosition = (Integer) displayPages.get(displayPages.size() - pagerIndex - 1);
            Log.d("ReadingPageActivity", "seek>>page>> pageNumber:" + pageNumber + " found, pagerPosition:"
                    + pagerPosition + ", pos:" + pagerIndex);
        } else {
            // The page is missing: jump to the white page that stands for its range
            int whitePage = 0;
            // When ranges overlap, the last range holding the page wins; whitePage stays 0 if none
            // holds it.
            for (IntRange range : (ArrayList<IntRange>) whitePageRanges) {
                if (range.contains(pageNumber)) {
                    whitePage = range.min;
                    Log.v("ReadingPageActivity",
                            "seek>>page>> white Page, pageNumber: " + pageNumber + " in [" + range.min + "-" + range.max + "]");
                }
            }
            // With range [4-9] and displayPages [1, 2, 3, 4, 10], page 6 maps to white page 4 at
            // index 3, so pager item 5 - 3 - 1 = 1.
            int indexOf = displayPages.indexOf(whitePage);
            pagerIndex = displayPages.size() - indexOf - 1;
            try {
                pager.setCurrentItem(pagerIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The page the pager shows, as onPageSelected maps it; a page in no range leaves the
            // pager on its last item.
            pagerPosition = (Integer) displayPages.get(displayPages.size() - pager.getCurrentItem() - 1);
            // The seek bar snaps to the start of the white range and not to the page asked for.
            seekBar.setProgress(whitePage);
            Log.d("ReadingPageActivity",
                    "seek>>page>> pageNumber:" + pageNumber + " => " + whitePage + ", pagerPosition:" + pagerPosition
                    + ", pos:" + pagerIndex);
        }
        Log.v("ReadingPageActivity", "page>>scroll>> pageNumber:" + pageNumber);
        Log.v("ReadingPageActivity", "page>>scroll>> pageIndex:" + pagerIndex);
    }

    // Color of the drawable's center pixel
    private int getCenterColor(int drawableId) {
        // The highlight buttons pass their swatch drawable, and the colour taken here is what
        // setHighlightColor gets.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableId);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    public static View getResumeView(ReadingPageActivity activity) {
        return activity.progressWaitingResume;
    }

    public static View getPauseDownloadButton(ReadingPageActivity activity) {
        return activity.pauseDownloadButton;
    }

    /**
     * Recomputes sura, juz, hizb, sajda and quarter for a display page through pageInfo, then
     * writes them to the top bar, the page info bar and the info boxes.
     */
    private void updatePageInfo(int position) {
        pageInfo.updateFromPosition(position);
        Log.v("ReadingPageActivity", "info>> usingSeekBar:" + usingSeekBar + ", prevQuarter:0");
        if (this.playerBar != null) {
            Log.v("ReadingPageActivity",
                    "info>> hizb:" + pageInfo.getHizbText() + ", pagerPosition:" + position + " bottomBarHeight:"
                    + this.playerBar.bottomBarContainer.getHeight());
        }
        Log.v("ReadingPageActivity", "info>> resultTitle: " + pageInfo.getSuraTitle());
        // In landscape the spread shows two numbers: page 8 reads as the two-pages symbol with
        // "7-8".
        String pageText = orientation == Configuration.ORIENTATION_LANDSCAPE
                ? String.format("%s %s-%s", getString(com.mowahedin.masahef.R.string.two_pages_symbol),
                Integer.valueOf(pageInfo.pageNumber - 1), Integer.valueOf(pageInfo.pageNumber))
                : String.format("%s %s", getString(com.mowahedin.masahef.R.string.page_symbol),
                Integer.valueOf(pageInfo.pageNumber));
        ((TextView) topBar.findViewById(com.mowahedin.masahef.R.id.top_bar_sura_name)).setText(pageInfo.getSuraTitle());
        PlayerBarController controller = this.playerBar;
        String juzText = pageInfo.getJuzText();
        String hizbText = pageInfo.getHizbText();
        ((TextView) controller.pageInfoBar.findViewById(com.mowahedin.masahef.R.id.page_number)).setText(pageText);
        ((TextView) controller.pageInfoBar.findViewById(com.mowahedin.masahef.R.id.juz_number)).setText(juzText);
        ((TextView) controller.pageInfoBar.findViewById(com.mowahedin.masahef.R.id.hizb_number)).setText(hizbText);
        // While the user drags the seek bar the tracker popup shows this data, so the info boxes
        // are not rebuilt on each step.
        if (!usingSeekBar) {
            PlayerBarController infoController = this.playerBar;
            infoController.pendingInfoBoxes.clear();
            // The boxes are cleared and added again for each page.
            infoController.infoBoxControl.setVisibility(View.INVISIBLE);
            // Sajda goes in before quarter, so when both apply the sajda box comes first.
            if (pageInfo.sajda) {
                sajdaInfoBox.setInfoText(String.format(getString(com.mowahedin.masahef.R.string.sajda_at_text),
                        String.valueOf(pageInfo.sajdaAyaNumber)));
                this.playerBar.addInfoBox(sajdaInfoBox);
            }
            if (pageInfo.isQuarterStart) {
                quarterInfoBox.setInfoText(pageInfo.getQuarterText());
                this.playerBar.addInfoBox(quarterInfoBox);
            }
            this.playerBar.animateInfoBoxes();
        }
    }

    public static boolean isActive() {
        return isActive;
    }

    public static int getPageOffset() {
        return realPage;
    }

    public static View getPauseContainer(ReadingPageActivity activity) {
        return activity.pauseContainer;
    }

    public static int getPagerPosition() {
        return pagerPosition;
    }

    public static HighlightController getSelectionHelper(ReadingPageActivity activity) {
        return activity.highlightController;
    }

    public static int getOrientation() {
        return orientation;
    }

    public static boolean markRefreshingPages(ReadingPageActivity activity) {
        activity.isRefreshingPages = true;
        return true;
    }

    public static ArrayList getDisplayPages() {
        return displayPages;
    }

    public static void refreshPages(ReadingPageActivity activity) {
        activity.refreshPages();
    }

    public static PlayerBarController getBottomBar(ReadingPageActivity activity) {
        return activity.playerBar;
    }

    /**
     * Rebuilds displayPages, and for file mushafs the white ranges, missing sura ranges and
     * per-sura download flags. It then creates the adapter on the first call or notifies it. It
     * needs database, mushafId, mushafName and pager set, so onCreate calls it last.
     */
    private void refreshPages() {
        // A text mushaf lists every page from 1 to its page count with no white pages.
        if (isTextMushaf) {
            displayPages.clear();
            realPage = CommonMethods.getPageDifference(database, mushafId);
            int count = CommonMethods.countPagesForMushaf(this, mushafId);
            for (int page = 1; page <= count; page++) {
                displayPages.add(Integer.valueOf(page));
            }
        } else {
            // Downloaded file pages for this mushaf. The gap checks below expect them in ascending
            // order.
            ArrayList availablePages = CommonMethods.listDownloadedSuras(this, mushafName);
            suraRanges = CommonMethods.getSuraRanges(this, mushafId);
            realPage = CommonMethods.getPageDifference(database, mushafId);
            Log.v("ReadingPageActivity", "page>>::refreshPages:: realPage:" + realPage);
            displayPages.clear();
            Log.v("ReadingPageActivity", "white>>added  -- Determine Available Pages --");
            // A single white page stands for each run of pages that are not downloaded
            if (availablePages.size() > 0 && suraRanges.size() > 0) {
                int firstPage = (Integer) availablePages.get(0);
                int prevPage = realPage + firstPage;
                whitePages.clear();
                whitePageRanges.clear();
                int firstSuraStart = ((IntRange) suraRanges.get(0)).min;
                int whiteStart = realPage + firstSuraStart;
                int firstAvailable = ((Integer) availablePages.get(0)).intValue() + realPage;
                // Pages before the first download form a head range; here --firstAvailable turns 3
                // into 2, the range's end.
                if (firstAvailable > whiteStart) {
                    IntRange range = new IntRange(whiteStart, --firstAvailable);
                    whitePageRanges.add(range);
                    whitePages.add(Integer.valueOf(whiteStart));
                    Log.v("ReadingPageActivity",
                            "white>>added white page at (" + whiteStart + ") for the range [" + range.min + "-"
                            + range.max + "] -- first --");
                    displayPages.add(Integer.valueOf(whiteStart));
                }
                for (Integer available : (ArrayList<Integer>) availablePages) {
                    int page = available.intValue() + realPage;
                    Log.v("ReadingPageActivity", "file>>check page at (" + page + ") prev(" + prevPage + ")");
                    // A gap of more than one page after prevPage gets one white page, prevPage +
                    // 1, added before the page itself.
                    if (page - prevPage > 1) {
                        IntRange range = new IntRange(prevPage + 1, page);
                        whitePageRanges.add(range);
                        whitePages.add(Integer.valueOf(prevPage + 1));
                        Log.v("ReadingPageActivity",
                                "white>>added white page at (" + (prevPage + 1) + ") for the range [" + range.min + "-"
                                + range.max + "] -- center --");
                        ArrayList pages = displayPages;
                        prevPage++;
                        pages.add(Integer.valueOf(prevPage));
                    }
                    displayPages.add(Integer.valueOf(page));
                    prevPage = page;
                }
                // Index 113 is the last sura; its last page plus realPage ends the mushaf.
                int lastPage = ((IntRange) suraRanges.get(113)).max + realPage;
                // prevPage now holds the last downloaded page; if it is not the mushaf's last
                // page, the rest becomes a tail range.
                if (availablePages.indexOf(Integer.valueOf(prevPage - realPage)) == availablePages.size() - 1
                        && prevPage != lastPage) {
                    prevPage++;
                    IntRange range = new IntRange(prevPage, lastPage);
                    whitePageRanges.add(range);
                    whitePages.add(Integer.valueOf(prevPage));
                    Log.v("ReadingPageActivity",
                            "white>>added white page at (" + prevPage + ") for the range [" + range.min + "-"
                            + range.max + "] -- last --");
                    displayPages.add(Integer.valueOf(prevPage));
                }
            }
            // Remember which suras are fully downloaded and collect the missing ones
            ArrayList missingSuras = new ArrayList<>();
            SharedPreferences.Editor editor = getSharedPreferences("masahefPrefs", Context.MODE_PRIVATE).edit();
            missingSuraRanges.clear();
            // Checks each sura in order and writes a per-sura true or false flag keyed by
            // mushafName and the 1-based sura number. Runs of missing suras are collected and
            // closed off as 0-based ranges: with suras 0 and 1 present, 2 to 4 missing and 5
            // present, the list gets [2-4].
            for (IntRange range : (ArrayList<IntRange>) suraRanges) {
                int suraIndex = suraRanges.indexOf(range);
                // A sura longer than two pages counts as present when the pages just inside both
                // ends are on disk; range [10-15] checks 11 and 14. Shorter suras check their own
                // ends.
                if (availablePages.contains(range.length() > 2 ? range.min + 1 : range.min)
                        && availablePages.contains(range.length() > 2 ? range.max - 1 : range.max)) {
                    editor.putBoolean(CommonMethods.joinWithNumber(mushafName, suraIndex + 1), true);
                    // A present sura closes the pending run of missing suras.
                    if (missingSuras.size() > 0) {
                        IntRange missingRange = new IntRange((Integer) missingSuras.get(0),
                                (Integer) missingSuras.get(missingSuras.size() - 1));
                        missingSuraRanges.add(missingRange);
                        Log.v("ReadingPageActivity",
                                "white>>added missing sura range [" + missingRange.min + "-" + missingRange.max + "] ");
                        missingSuras.clear();
                    }
                    continue;
                }
                missingSuras.add(Integer.valueOf(suraIndex));
                editor.putBoolean(CommonMethods.joinWithNumber(mushafName, suraIndex + 1), false);
            }
            // A run still open at the last sura is closed here.
            if (missingSuras.size() > 0) {
                IntRange missingRange = new IntRange((Integer) missingSuras.get(0),
                        (Integer) missingSuras.get(missingSuras.size() - 1));
                missingSuraRanges.add(missingRange);
                Log.v("ReadingPageActivity",
                        "white>>added missing sura range [" + missingRange.min + "-" + missingRange.max + "] -E-");
                missingSuras.clear();
            }
            // All flags go out in one apply after the loop.
            editor.apply();
        }
        // The adapter and highlightController are created together on the first call only, so
        // highlightController is null until refreshPages has run once. onRestoreInstanceState
        // clears pagerAdapter to force a new adapter for a new orientation.
        if (pagerAdapter == null) {
            pagerAdapter = new ReadingPagerAdapter(this, getSupportFragmentManager(), orientation);
            pager.setAdapter(pagerAdapter);
            highlightController = new HighlightController(this, pagerAdapter);
        }
        pagerAdapter.notifyDataSetChanged();
        Log.v("ReadingPageActivity", "recreate>> pages");
        Log.v("ReadingPageActivity", "highlight>> page:" + highlightController.pageInFiles + ", ayah:"
                + highlightController.ayaNumber);
        // Cleared only after the adapter has been notified; markRefreshingPages and
        // onActivityResult set it before a rebuild.
        isRefreshingPages = false;
    }

    public static Button getAyaButton(ReadingPageActivity activity) {
        return activity.pauseButton;
    }

    /**
     * Shows the bottom fragment container and, where the layout has the landscape-tablet spacer,
     * gives the spacer the same height; onBackPressed sets it back to 0.
     */
    private void showFragmentContainer() {
        fragmentContainer.setVisibility(View.VISIBLE);
        View space = findViewById(com.mowahedin.masahef.R.id.space_bottomFragment_landscapeTablet);
        if (space != null) {
            Log.v("ReadingPageActivity", "space height:" + fragmentContainer.getLayoutParams().height);
            space.getLayoutParams().height = fragmentContainer.getLayoutParams().height;
            space.requestLayout();
        }
    }

    /**
     * Opens the reciter list dialog for this mushaf; the chosen item returns through
     * ReciterDialogCallback.
     */
    private void showReciterDialog() {
        SingleItemSelectDialog dialog = new SingleItemSelectDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("arg_dialog_type", SingleItemSelectDialog.DIALOG_TYPE_TEXT_RECITER);
        bundle.putInt("mushaf_id_key", mushafId);
        dialog.setArguments(bundle);
        dialog.selectionListener = new ReciterDialogCallback(this, dialog);
        dialog.show(getSupportFragmentManager(), "Reciter dialog");
    }

    public static boolean getSelectionActive(ReadingPageActivity activity) {
        return activity.selectionActive;
    }

    public static boolean setSelectionActive(ReadingPageActivity activity, boolean active) {
        activity.selectionActive = active;
        return active;
    }

    public static boolean isPlayerActive(ReadingPageActivity activity) {
        return activity.isPlaying;
    }

    public static ReadingPagerAdapter getPagerAdapter(ReadingPageActivity activity) {
        return activity.pagerAdapter;
    }

    /**
     * Applies a newly chosen reciter. If the player is running and the reciter is downloaded, it
     * sends a change broadcast with the new folder and name; a running player with a reciter that
     * is not downloaded gets nothing. With no player running, it plays the selected aya, if any.
     */
    private void changeReciter() {
        if (QuranPlayerService.isRunning) {
            if (((ReciterItem) ReciterOperator.selectedReciter).isDownloaded(this)) {
                Intent intent = new Intent("action_change_reciter");
                intent.putExtra("extended_data_file_name", ReciterOperator.selectedReciter.fileName);
                intent.putExtra("extended.data.player.reciter.name", ReciterOperator.selectedReciter.title);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        } else {
            AyahHighlight aya = highlightController.selectedAya;
            if (aya != null) {
                playAya(aya.suraNumber, aya.ayaNumber, null);
            }
        }
    }

    public static boolean isPendingPageRefresh(ReadingPageActivity activity) {
        return activity.pendingPageRefresh;
    }

    public static float getDrawerOffset(ReadingPageActivity activity) {
        return activity.drawerOffset;
    }

    public static View getTopBar(ReadingPageActivity activity) {
        return activity.topBar;
    }

    public static void showTopBar(ReadingPageActivity activity) {
        activity.showTopBar(true);
    }

    public static boolean isPageScrolling(ReadingPageActivity activity) {
        return activity.isPageScrolling;
    }

    public static boolean isDrawerSliding(ReadingPageActivity activity) {
        return activity.isDrawerSliding;
    }

    public static PopupWindow getAyaPopup(ReadingPageActivity activity) {
        return activity.ayaPopup;
    }

    public static RepeatPopup getReciteDialog(ReadingPageActivity activity) {
        return activity.repeatPopup;
    }

    public static ViewFlipper getToolsFlipper(ReadingPageActivity activity) {
        return activity.viewFlipper;
    }

    public static void changeReciter(ReadingPageActivity activity) {
        activity.changeReciter();
    }

    public static boolean isTextMushaf(ReadingPageActivity activity) {
        return activity.isTextMushaf;
    }

    @Override
    public final void onPageSelected(int position) {
        Log.v("ReadingPageActivity", "#A onPageSelected>>scroll>> pageIndex:" + position);
        pagerPosition = (Integer) displayPages.get(displayPages.size() - position - 1);
        // isRightSide takes the file page. In landscape a right-side page moves the pager one item
        // on, to the preceding entry of displayPages; item 0, the last page, never moves.
        if (CommonMethods.isRightSide(database, mushafId, pagerPosition - realPage) == 1 && position != 0
                && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            pager.setCurrentItem(position + 1);
        }
        if (pagerAdapter != null) {
            // The fragment may not exist or have its data yet; onPageReady sets currentPageData
            // once the page for pagerPosition has loaded.
            PageFragment fragment = (PageFragment) pagerAdapter.fragmentsByPosition.get(position);
            if (fragment != null && fragment.pageData != null) {
                currentPageData = fragment.pageData;
                Log.v("ReadingPageActivity",
                        new StringBuilder("pager>>fragment>> get: ").append(fragment.getArguments().getInt("arg.pager.position"))
                        .append(" at pos: ").append(position).append(", ")
                        .append(currentPageData == null ? "null" : (Object) Integer.valueOf(currentPageData.number))
                        .toString());
            }
        }
        Log.d("ReadingPageActivity",
                "displayPages.size()-displayPages.get(pos)-1"
                + (displayPages.size() - ((Integer) displayPages.get(position)).intValue() - 1));
        // The seek bar follows the pager only while the user is not dragging it.
        if (!usingSeekBar && seekBar != null) {
            Log.d("ReadingPageActivity", "start>> 1)pos:" + position + ", pagerPosition:" + pagerPosition);
            // A negative page sets the bar to the entry one item further on plus one.
            if (pagerPosition < 0) {
                seekBar.setProgress(((Integer) displayPages.get(displayPages.size() - position - 2)).intValue() + 1);
            } else {
                seekBar.setProgress(pagerPosition);
            }
        } else {
            Log.d("ReadingPageActivity", "start>> 2)pos:" + position + ", pagerPosition:" + pagerPosition);
        }
        Log.d("ReadingPageActivity", "-COUNT- ayatCountInPage: " + ayatCountInPage);
        Log.v("ReadingPageActivity", "displayPages.size()-displayPages.get(pos)-1=" + (displayPages.size() - position - 1));
        SharedPreferences.Editor editor = getSharedPreferences("masahefPrefs", Context.MODE_PRIVATE).edit();
        String pageKey;
        // A text mushaf saves under "name#text" and a file mushaf under its bare name, so each
        // keeps its own page. onStart reads "current_page_" plus this key, and onCreate's resume
        // branch splits the same "#".
        if (isTextMushaf) {
            pageKey = String.format("%s#text", mushafName);
        } else {
            pageKey = mushafName;
        }
        editor.putString("has_current_page", pageKey).putInt("current_page_" + pageKey, pagerPosition).apply();
        Log.v("ReadingPageActivity", "start>>result>> [SAVED] startPage:" + pagerPosition + ", at:" + pageKey);
        // startPage tracks the shown page, so a later onResume without a result stays here.
        startPage = pagerPosition;
        Log.v("ReadingPageActivity", "start>> pagerPosition: " + pagerPosition);
        MasahefInfoTable.getInstance();
        MasahefInfoTable.updateLastReadPage(database, pagerPosition, mushafId);
        // pageInfo must be refreshed first: the bookmark check below reads its pageId.
        updatePageInfo(pagerPosition);
        setBookmarkState(bookmarkPageButton, CommonMethods.isPageBookmarked(this, pageInfo.pageId));
        Log.i("ReadingPageActivity", "    |TEST1");
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The popup closes as soon as a drag moves more than one pixel.
        if (ayaPopup.isShowing() && positionOffsetPixels > 1) {
            ayaPopup.dismiss();
        }
    }

    @Override
    public final void onAyaLongPressed(int top, int bottom, int pageNumber, int ayaIndex, AyahHighlight aya,
            int ayatCount) {
        this.ayatCountInPage = ayatCount;
        Log.d("ReadingPageActivity", "click>> longPress, selectedAyaInPageIndex: "
                + highlightController.ayaNumber);
        if (!ayahPopupDisabled) {
            // In landscape each half of the pager holds one page: with width 1200 a right-side
            // page centres the popup at 300 + 600 = 900 and a left-side page at 300. In portrait
            // it is the middle.
            boolean secondHalf = CommonMethods.isRightSide(database, mushafId, pageNumber) == 1;
            int centerX;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (secondHalf) {
                    centerX = pager.getWidth() / 4 + pager.getWidth() / 2;
                } else {
                    centerX = pager.getWidth() / 4;
                }
            } else {
                centerX = pager.getWidth() / 2;
            }
            Point topPoint = new Point(centerX, top);
            Point bottomPoint = new Point(centerX, bottom);
            int x = topPoint.x;
            int y = topPoint.y;
            int x1 = bottomPoint.x;
            int y1 = bottomPoint.y;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // If the aya's top is lower than one popup height there is room above, so the popup
            // sits above with the down arrow showing; otherwise it sits below the aya's bottom
            // with the up arrow.
            if (y > popupHeight) {
                upArrow.setVisibility(View.GONE);
                downArrow.setVisibility(View.VISIBLE);
                downArrow.setLayoutParams(params);
                arrowWidth = downArrow.getWidth();
            } else {
                upArrow.setVisibility(View.VISIBLE);
                downArrow.setVisibility(View.GONE);
                arrowWidth = 0;
                x = x1;
            }
            int halfX = x / 2;
            Log.d("ReadingPageActivity", "arrowWidth:" + arrowWidth + ", xR:" + halfX);
            params.gravity = Gravity.CENTER;
            if (ayaPopup.isShowing()) {
                ayaPopup.dismiss();
            }
            int popupX;
            int popupY;
            if (y > popupHeight) {
                downArrow.setLayoutParams(params);
                // Centred on x: with a popup width of 400 and x 300, popupX is 100. Above: popupY
                // = top - popupHeight + 60, so top 500 and height 400 give 160. Below: bottom +
                // 60.
                popupX = x - this.popupWidth / 2;
                popupY = y - popupHeight + 60;
            } else {
                upArrow.setLayoutParams(params);
                popupX = x - this.popupWidth / 2;
                popupY = y1 + 60;
            }
            // Gravity 0 makes the offsets count from the window's top-left corner; update then
            // fixes the size to popupWidth by popupHeight.
            ayaPopup.showAtLocation(topLayer, 0, popupX, popupY);
            Log.v("ReadingPageActivity", "ayah>>popup width:" + this.popupWidth + ", height:" + popupHeight + ", X:"
                    + popupX + ", Y:" + popupY);
            ayaPopup.update(this.popupWidth, popupHeight);
            // The label comes from whether this aya id already has a bookmark.
            setBookmarkState(bookmarkAyaButton, CommonMethods.hasBookmarkForAya(this, aya.ayaId));
            Log.v("ReadingPageActivity", "-EGE: selectedAyaInPageIndex:" + highlightController);
            Log.i("ReadingPageActivity", "-EGE: >>> selectedAyaId " + aya.ayaId);
            Log.v("ReadingPageActivity", "-EGE: selectedAyaData.getAyaNumber :" + aya.ayaNumber);
            Log.v("ReadingPageActivity", "-EGE: selectedAyaData.getSuraNumber :" + aya.suraNumber);
            Log.v("ReadingPageActivity", "-EGE: selectedAyaData.getSuraName :" + aya.suraName);
        }
        // Resets the controller's state before giving it the aya and its index in the page.
        highlightController.setIdleState();
        highlightController.setSelectedAyaData(aya);
        highlightController.selectAya(ayaIndex);
    }

    /**
     * With ayaNumber at least 0 and a controller, selects that aya on the page, after clearing the
     * old selection if clearFirst. Otherwise it clears the selection and only seeks to pageNumber.
     * pageNumber is a display page; it becomes a file page for the selection. onResume calls this
     * with startAyah and startPage.
     */
    public final void selectAya(int ayaNumber, int pageNumber, boolean clearFirst) {
        Log.v("ReadingPageActivity",
                new StringBuilder("selected>>start>>result>> ayah:").append(ayaNumber).append(", page:")
                .append(pageNumber).append(", selectedAyaInPageIndex!=null? ").append(highlightController != null)
                .toString());
        if (highlightController != null) {
            Log.v("ReadingPageActivity",
                    "selected>>start>>result>> before: selectedAyaInPageIndex.getFilePageNumber() => "
                    + highlightController.ayaNumber);
        }
        if (ayaNumber >= 0 && highlightController != null) {
            if (clearFirst) {
                highlightController.clearSelection();
            }
            highlightController.selectAyaInPage(ayaNumber, pageNumber - realPage);
        } else {
            highlightController.clearSelection();
            seekToPage(pageNumber);
        }
        if (highlightController != null) {
            Log.v("ReadingPageActivity",
                    "selected>>start>>result>> after: selectedAyaInPageIndex.getFilePageNumber() => "
                    + highlightController.ayaNumber);
        }
    }

    @Override
    public final void select(DownloadableItem reciter) {
        Log.v("ReadingPageActivity", "ReciterOperator.selectedReciter>> selected reciter:" + reciter.fileName);
        Log.v("ReadingPageActivity", "reciter>> reciter Before:" + ReciterOperator.selectedReciter.fileName);
        ReciterOperator.selectedReciter = reciter;
        Log.v("ReadingPageActivity", "ReciterOperator.selectedReciter>> reciter After:"
                + ReciterOperator.selectedReciter.fileName);
        ReciterOperator.loadReciters(this, mushafId).saveSelectedReciter(ReciterOperator.selectedReciter.fileName);
        changeReciter();
    }

    @Override
    public final void onPageReady(PageData pageData) {
        if (pageData.number == pagerPosition) {
            ReadingPageActivity.currentPageData = pageData;
            updatePageInfo(pagerPosition);
            Log.v("ReadingPageActivity", "pager>>fragment>> pageReady: " + pageData.number);
        }
    }

    @Override
    public final void onPageTapped(AyahRegion noteRegion) {
        Log.i("ReadingPageActivity", "click>>isPageScrolling:" + isPageScrolling + ", isDrawerSliding:"
                + isDrawerSliding + ", noteClicked:" + noteRegion);
        if (noteRegion != null) {
            highlightController.setIdleState();
            highlightController.setSelectedAyaData(noteRegion.ayah);
            highlightController.selectAya(noteRegion.index);
            openNote(noteRegion.ayah);
        }
        if (repeatPopup != null && repeatPopup.isShowing()) {
            if (isPlaying) {
                repeatPopup.stopRepeat();
            }
            repeatPopup.dismiss();
        }
        if (ayaPopup.isShowing()) {
            ayaPopup.dismiss();
        }
        if (reciterPopup != null && reciterPopup.isShowing()) {
            reciterPopup.dismiss();
        }
        if (translationFragment != null) {
            translationFragment.dismissPopup();
        }
        if (tafseerFragment != null) {
            tafseerFragment.dismissPopup();
        }
        // During playback the highlighted aya stays.
        if (!isPlaying) {
            highlightController.clearSelection();
        }
        // The player bar is hidden when the top bar has just been hidden and shown when it is
        // visible, so the two move together.
        if (!isPageScrolling && !isDrawerSliding) {
            isDrawerSliding = false;
            showTopBar(topBar.getVisibility() != View.VISIBLE);
            if (playerBar != null) {
                if (playerBar.barShown && topBar.getVisibility() != View.VISIBLE) {
                    playerBar.hideBar();
                } else if (topBar.getVisibility() == View.VISIBLE) {
                    playerBar.showBar();
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Settling changes nothing here.
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                {
                    isPageScrolling = false;
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("TXT:::"));
                    break;
                }
            case ViewPager.SCROLL_STATE_DRAGGING:
                isPageScrolling = true;
                break;
            default:
                break;
        }
        Log.v("ReadingPageActivity", "ScrollState: " + state);
    }

    @Override
    public final void download(DownloadableItem reciter) {
        if (reciter != null) {
            ReciterOperator.loadReciters(this, mushafId).saveSelectedReciter(reciter.fileName);
            openDownloadSora(reciter.fileName, reciter.title);
        }
    }

    @Override
    public final void onPagePressed(int pageNumber) {
        if (ayaPopup.isShowing()) {
            ayaPopup.dismiss();
        }
        Log.d("ReadingPageActivity", "click>> onPagePressed>> highlight>> ayahNumber: 0, pageNumber:" + pageNumber);
    }

    /**
     * Resets the highlight state and removes the selection; does nothing before
     * highlightController exists.
     */
    public final void clearAyaSelection() {
        if (highlightController != null) {
            highlightController.setIdleState();
            highlightController.clearSelection();
        }
    }

    @Override
    public final void onFileDeleted() {
        ReciterOperator.loadReciters(this, mushafId).saveSelectedReciter(ReciterOperator.getReciter(0).fileName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("ReadingPageActivity", "result>> ::onActivityResult:: requestCode:" + requestCode);
        Log.v("ReadingPageActivity", "result>> ::onActivityResult:: resultCode:" + resultCode);
        // Set first, so the onStart that follows keeps the page chosen here.
        returningFromResult = true;
        switch (requestCode) {
            case 100:
                {
                    Log.v("ReadingPageActivity", "Result>> ::resultCode: " + resultCode);
                    // With result code 50015 the page bookmark state is read again.
                    if (resultCode == 50015) {
                        boolean bookmarked = CommonMethods.isPageBookmarked(this, pageInfo.pageId);
                        Log.v("ReadingPageActivity", "result>> ::isBookmarked:" + bookmarked);
                        setBookmarkState(bookmarkPageButton, bookmarked);
                    }
                    if (data != null) {
                        // The resume page comes back as a file page, so realPage is added; a
                        // missing aya gives -1, which means no aya.
                        startPage = data.getIntExtra("arg_resume_page", 0) + realPage;
                        startAyah = data.getIntExtra("arg_aya_number", -1);
                    }
                    break;
                }
            case 5001:
                {
                    Log.v("ReadingPageActivity", "Result>> resultCode: " + resultCode);
                    // -1 is Activity.RESULT_OK; other result codes leave the state as it was.
                    if (resultCode == -1) {
                        int ayaNumber = data.getIntExtra("arg_aya_number", 0);
                        int pageNumber = data.getIntExtra("arg_page_number", 0);
                        Log.v("ReadingPageActivity", "Result>>pageFragment>> aya: " + ayaNumber + ", page:" + pageNumber);
                        startPage = pageNumber;
                        startAyah = ayaNumber;
                        highlightController.setIdleState();
                        highlightController.setSelectedAyaData(highlightController.selectedAya);
                        String noteStatus = data.getStringExtra("arg_add_note_status");
                        Log.i("ReadingPageActivity",
                                "pendingNoteStatus>>Result>>pageFragment>> aya: " + ayaNumber + " <<---");
                        // The note status string must be a NoteState name; Enum.valueOf throws on
                        // any other string. A missing status means IDLE.
                        if (noteStatus != null) {
                            highlightController.setNoteStatus(NoteState.valueOf(noteStatus));
                        } else {
                            highlightController.setNoteStatus(NoteState.IDLE);
                        }
                        Log.v("ReadingPageActivity",
                                "start>>result>>note>> [onActivityResult] startPage:" + startPage + ", startAyah: "
                                + startAyah);
                        Log.i("ReadingPageActivity",
                                "pendingNoteStatus>>Result>>pageFragment>> pendingNoteStatus: "
                                + highlightController.noteStatus.name() + " <<----");
                    }
                    break;
                }
            case 5030:
                {
                    Log.v("ReadingPageActivity", "result>> refresh! " + resultCode);
                    // For result code 113 the page to restart on is the last deleted page plus
                    // realPage. A missing extra reads -1 and, with realPage 0, fails the check, so
                    // the pages are not rebuilt.
                    if (resultCode == 113) {
                        int firstToDelete = data.getIntExtra("arg_last_deleted_page", -1) + realPage;
                        Log.v("ReadingPageActivity", "result>>delete>> firstToDelete: " + firstToDelete);
                        if (firstToDelete >= 0) {
                            startPage = firstToDelete;
                            isRefreshingPages = true;
                            refreshPages();
                        }
                    }
                    break;
                }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        boolean goBack;
        if (fragmentContainer.getVisibility() == View.VISIBLE) {
            fragmentContainer.setVisibility(View.GONE);
            View space = findViewById(com.mowahedin.masahef.R.id.space_bottomFragment_landscapeTablet);
            if (space != null) {
                space.getLayoutParams().height = 0;
                space.requestLayout();
            }
            goBack = false;
        } else {
            goBack = true;
        }
        if (ayaPopup.isShowing()) {
            ayaPopup.dismiss();
            goBack = false;
        }
        HighlightController controller = this.highlightController;
        if (controller.state == SelectionState.SELECTED || controller.state == SelectionState.HIGHLIGHTING) {
            this.highlightController.clearSelection();
        }
        if (reciterPopup != null && reciterPopup.isShowing()) {
            reciterPopup.dismiss();
        }
        if (tafseerFragment != null) {
            tafseerFragment.dismissPopup();
        }
        if (translationFragment != null) {
            translationFragment.dismissPopup();
        }
        if (goBack) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the text-size popup at the adapter's current size index in TEXT_SIZES.
            case com.mowahedin.masahef.R.id.btn_text_size:
                if (pagerAdapter != null) {
                    textSizePopup.show(TextSizePopup.TEXT_SIZES[pagerAdapter.textSize]);
                }
                break;
            case com.mowahedin.masahef.R.id.btn_share:
                {
                    // Shared text is the aya text followed by its number and sura name in
                    // brackets; the popup closes before the chooser opens.
                    AyahHighlight aya = this.highlightController.selectedAya;
                    if (aya != null) {
                        String text = aya.ayahText + " [" + getString(com.mowahedin.masahef.R.string.aya_text) + " "
                                + aya.ayaNumber + ", " + getString(com.mowahedin.masahef.R.string.sura_text) + " "
                                + aya.suraName + "]";
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("text/plain");
                        intent.putExtra("android.intent.extra.TEXT", text);
                        ayaPopup.dismiss();
                        startActivity(Intent.createChooser(intent,
                                getResources().getText(com.mowahedin.masahef.R.string.send_to)));
                    }
                    break;
                }
            case com.mowahedin.masahef.R.id.btn_return:
                // btn_colorize moves the flipper to the next child and btn_return brings it back.
                viewFlipper.showPrevious();
                break;
            case com.mowahedin.masahef.R.id.btn_menu:
                {
                    // Opening the drawer also closes the popup and clears the selection; a second
                    // press closes it.
                    if (!ReadingPageActivity.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        if (ayaPopup.isShowing()) {
                            ayaPopup.dismiss();
                        }
                        DrawerLayout layout = ReadingPageActivity.drawerLayout;
                        layout.openDrawer(GravityCompat.START);
                        this.highlightController.clearSelection();
                        break;
                    }
                    ReadingPageActivity.drawerLayout.closeDrawers();
                    break;
                }
            case com.mowahedin.masahef.R.id.btn_bookmark_page:
                {
                    // Toggles the page bookmark. A page bookmark row has Z_OPT 0; aya bookmarks
                    // keep the aya id there. If no row is deleted, a new one is inserted with the
                    // current time, so the first press adds the bookmark and the next one removes
                    // it.
                    Button button = bookmarkPageButton;
                    int pageId = pageInfo.pageId;
                    SQLiteDatabase bookmarkDb = new DatabaseHelper(this).getReadableDatabase();
                    int deleted = bookmarkDb.delete("ZPAGES_BOOKMARK",
                            String.format("%s = %s AND %s = 0", "ZPAGE", Integer.valueOf(pageId), "Z_OPT"), null);
                    Log.v("CommonMethods", "bookmark>> pageId:" + pageId + ", cnt:" + deleted);
                    boolean removed = deleted > 0;
                    if (!removed) {
                        ContentValues values = new ContentValues();
                        values.put("ZPAGE", Integer.valueOf(pageId));
                        values.put("Z_OPT", Integer.valueOf(0));
                        values.put("ZDATE", Long.valueOf(new Date().getTime()));
                        bookmarkDb.insert("ZPAGES_BOOKMARK", null, values);
                    }
                    bookmarkDb.close();
                    setBookmarkState(button, !removed);
                    break;
                }
            case com.mowahedin.masahef.R.id.btn_pause_player:
                {
                    // Pause and resume go to the player by broadcast; isPlaying changes through
                    // setPlayerActive and not here.
                    if (isPlaying) {
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_player_pause"));
                        break;
                    }
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_resume_player"));
                    break;
                }
            case com.mowahedin.masahef.R.id.btn_repeat_player:
                {
                    // While repeating, the button stops the repeat and resets its icon and colour;
                    // otherwise it opens a new repeat popup for the selected aya.
                    if (this.playerBar != null && this.playerBar.repeating) {
                        PlayerBarController controller = this.playerBar;
                        LocalBroadcastManager.getInstance(controller.activity)
                                .sendBroadcast(new Intent("action.stop.repeating"));
                        controller.repeating = false;
                        controller.repeatButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                                ContextCompat.getDrawable(controller.activity,
                                        com.mowahedin.masahef.R.drawable.ic_btn_repeat), null, null);
                        controller.repeatButton.setTextColor(ContextCompat.getColor(controller.activity,
                                com.mowahedin.masahef.R.color.text_color));
                        break;
                    }
                    AyahHighlight aya = this.highlightController.selectedAya;
                    if (aya != null) {
                        // The old popup is closed and released before the new one is made, so at
                        // most one exists.
                        if (repeatPopup != null) {
                            if (repeatPopup.isShowing()) {
                                repeatPopup.dismiss();
                            }
                            RepeatPopup.release();
                            repeatPopup = null;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("arg_sura_name",
                                getString(com.mowahedin.masahef.R.string.sura_text) + " "
                                + getResources().getStringArray(com.mowahedin.masahef.R.array.sura_name_array)[aya.suraNumber - 1]);
                        bundle.putInt("arg_aya_number", aya.ayaNumber);
                        bundle.putInt("arg_sura_number", aya.suraNumber);
                        repeatPopup = RepeatPopup.create(this, topLayer, repeatClickListener, bundle);
                        repeatPopup.show();
                        break;
                    }
                    Log.e("ReadingPageActivity", "selectedAyaData = null");
                    break;
                }
            case com.mowahedin.masahef.R.id.btn_change_reciter:
                // On a "10tablet" screen the reciter list is a dropdown under the change-reciter
                // button, built once and reused. Each press gives it a new adapter that marks the
                // saved reciter. Other screens use the dialog.
                if (CommonMethods.getScreenType(this).equals("10tablet")) {
                    ReciterOperator reciterOperator = ReciterOperator.loadReciters(this, mushafId);
                    ReciterPopupAdapter adapter = new ReciterPopupAdapter(this, ReciterOperator.reciters,
                            reciterOperator.getSelectedReciter().fileName);
                    if (this.reciterPopup == null) {
                        this.reciterPopup = new SingleItemConfirmPopup(this, topLayer, changeReciterButton, adapter, this);
                    }
                    SingleItemConfirmPopup popup = this.reciterPopup;
                    popup.choicesList.setAdapter(null);
                    popup.choicesList.setAdapter(adapter);
                    if (!this.reciterPopup.isShowing()) {
                        SingleItemConfirmPopup shownPopup = this.reciterPopup;
                        shownPopup.setWidth(shownPopup.popupWidth);
                        shownPopup.setHeight(shownPopup.popupHeight);
                        shownPopup.showAsDropDown(shownPopup.anchorView);
                    }
                    break;
                }
                showReciterDialog();
                break;
            case com.mowahedin.masahef.R.id.btn_close_player:
                {
                    // The stop broadcast goes out first, then the service is stopped if it is
                    // still running, and the player view hides.
                    Intent intent = new Intent("action_stop_player");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    if (QuranPlayerService.isRunning) {
                        QuranPlayerService.stop(this);
                    }
                    if (this.playerBar != null) {
                        this.playerBar.hidePlayer();
                    }
                    break;
                }
            case com.mowahedin.masahef.R.id.btn_info_box_control:
                if (this.playerBar != null) {
                    this.playerBar.refreshInfoBoxes();
                }
                break;
            case com.mowahedin.masahef.R.id.btn_pause_floating_download:
                {
                    // The tag holds the action the button offers next: "pause" sends a pause and
                    // switches to "resume". Otherwise the resume spinner shows, the button is
                    // disabled and a resume is sent.
                    if (pauseDownloadButton.getTag().equals("pause")) {
                        Intent intent = new Intent("com.gardenix.android.almasahef.ACTION_PAUSE_DOWNLOAD");
                        intent.putExtra("arg_mushaf_id", mushafId);
                        intent.putExtra("selected book index from shelf fragment", mushafShelfId);
                        intent.putExtra("arg_mushaf_name", mushafName);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        pauseDownloadButton.setTag("resume");
                        break;
                    }
                    progressWaitingResume.setVisibility(View.VISIBLE);
                    pauseDownloadButton.setEnabled(false);
                    Intent intent = new Intent("com.gardenix.android.almasahef.ACTION_RESUME_DOWNLOAD");
                    intent.putExtra("arg_mushaf_id", mushafId);
                    intent.putExtra("selected book index from shelf fragment", mushafShelfId);
                    intent.putExtra("arg_mushaf_name", mushafName);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    pauseDownloadButton.setTag("pause");
                    break;
                }
            case com.mowahedin.masahef.R.id.btn_cancel_floating_download:
                {
                    // Cancelling needs confirmation; "yes" goes to CancelDownloadClickListener.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this,
                            com.mowahedin.masahef.R.style.CustomDialog);
                    builder.setIcon(ContextCompat.getDrawable(this, android.R.drawable.ic_dialog_alert));
                    builder.setTitle(getString(com.mowahedin.masahef.R.string.cancel_download_title));
                    builder.setMessage(getString(com.mowahedin.masahef.R.string.cancel_download_message));
                    builder.setPositiveButton(android.R.string.yes, new CancelDownloadClickListener(this));
                    builder.setNegativeButton(android.R.string.no, new DismissDialogClickListener(this));
                    builder.show();
                    break;
                }
            case com.mowahedin.masahef.R.id.btn_cancel:
                // Cancel restores the text size, background and frame saved at the last OK and
                // re-renders the pages.
                if (pagerAdapter != null) {
                    ReadingPagerAdapter adapter = pagerAdapter;
                    adapter.backgroundStyle = adapter.initialBackgroundStyle;
                    adapter.textSize = adapter.initialTextSize;
                    adapter.frameVisible = adapter.initialFrameVisible;
                    adapter.notifyDataSetChanged();
                }
                textSizePopup.dismiss();
                break;
            case com.mowahedin.masahef.R.id.btn_colorize:
                viewFlipper.showNext();
                break;
            case com.mowahedin.masahef.R.id.btn_tafseer:
                // On a "10tablet" screen tafseer opens as a fragment in the bottom container;
                // without a selected aya the container shows but no fragment is placed. Other
                // screens open TafseerActivity with request code 5001.
                if (ayaPopup.isShowing()) {
                    ayaPopup.dismiss();
                }
                if (CommonMethods.getScreenType(this).equals("10tablet")) {
                    showFragmentContainer();
                    tafseerFragment = new TafseerFragment();
                    Bundle bundle = new Bundle();
                    AyahHighlight aya = this.highlightController.selectedAya;
                    if (aya != null) {
                        bundle.putInt("arg_mushaf_rewaya", rewaya);
                        bundle.putInt("arg_page_number", aya.pageNumber);
                        bundle.putInt("arg_aya_number", aya.ayaNumber);
                        bundle.putInt("arg_sura_number", aya.suraNumber);
                        bundle.putInt("arg_mushaf_id", mushafId);
                        bundle.putInt("selected book index from shelf fragment", mushafShelfId);
                        tafseerFragment.setArguments(bundle);
                        getSupportFragmentManager().beginTransaction()
                                .replace(com.mowahedin.masahef.R.id.fragmentContainer, tafseerFragment).commit();
                    }
                    showTopBar(false);
                    if (this.playerBar != null) {
                        this.playerBar.hideBar();
                    }
                    break;
                }
                startAyaActivity(new Intent(this, TafseerActivity.class), this.highlightController.selectedAya);
                break;
            case com.mowahedin.masahef.R.id.btn_translate:
                if (ayaPopup.isShowing()) {
                    ayaPopup.dismiss();
                }
                // Same pattern as tafseer, with the translation fragment or TranslationActivity.
                if (CommonMethods.getScreenType(this).equals("10tablet")) {
                    showFragmentContainer();
                    translationFragment = new TranslationFragment();
                    translationFragment.dismissPopup();
                    Bundle bundle = new Bundle();
                    AyahHighlight aya = this.highlightController.selectedAya;
                    if (aya != null) {
                        bundle.putInt("arg_mushaf_rewaya", rewaya);
                        bundle.putInt("arg_page_number", aya.pageNumber);
                        bundle.putInt("arg_aya_number", aya.ayaNumber);
                        bundle.putInt("arg_sura_number", aya.suraNumber);
                        bundle.putInt("arg_mushaf_id", mushafId);
                        bundle.putInt("selected book index from shelf fragment", mushafShelfId);
                        translationFragment.setArguments(bundle);
                        getSupportFragmentManager().beginTransaction()
                                .replace(com.mowahedin.masahef.R.id.fragmentContainer, translationFragment).commit();
                    }
                    showTopBar(false);
                    if (this.playerBar != null) {
                        this.playerBar.hideBar();
                    }
                    break;
                }
                startAyaActivity(new Intent(this, TranslationActivity.class), this.highlightController.selectedAya);
                break;
            case com.mowahedin.masahef.R.id.btn_recite_to:
                {
                    AyahHighlight aya = this.highlightController.selectedAya;
                    if (ayaPopup.isShowing()) {
                        ayaPopup.dismiss();
                    }
                    if (aya != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("arg_sura_name",
                                getString(com.mowahedin.masahef.R.string.sura_text) + " "
                                + getResources().getStringArray(com.mowahedin.masahef.R.array.sura_name_array)[aya.suraNumber - 1]);
                        bundle.putInt("arg_aya_number", aya.ayaNumber);
                        bundle.putInt("arg_sura_number", aya.suraNumber);
                        // Settings of an earlier repeat popup are cleared before a new popup
                        // replaces it; the new popup hides both bars.
                        if (repeatPopup != null) {
                            RepeatPopup.clearSettings();
                        }
                        (repeatPopup = RepeatPopup.create(this, topLayer, repeatClickListener, bundle)).show();
                        showTopBar(false);
                        if (this.playerBar != null) {
                            this.playerBar.hideBar();
                        }
                        break;
                    }
                    Log.e("ReadingPageActivity", "selectedAyaData = null");
                    break;
                }
            case com.mowahedin.masahef.R.id.btn_recite:
                {
                    AyahHighlight aya = this.highlightController.selectedAya;
                    if (aya != null) {
                        playAya(aya.suraNumber, aya.ayaNumber, null);
                    }
                    break;
                }
            case com.mowahedin.masahef.R.id.btn_note:
                if (ayaPopup.isShowing()) {
                    ayaPopup.dismiss();
                }
                openNote(this.highlightController.selectedAya);
                break;
            case com.mowahedin.masahef.R.id.btn_copy:
                {
                    AyahHighlight aya = this.highlightController.selectedAya;
                    if (aya != null) {
                        // Same text as in share, put on the clipboard with the label "Aya" plus
                        // the aya number.
                        String text = aya.ayahText + " [" + getString(com.mowahedin.masahef.R.string.aya_text) + " "
                                + aya.ayaNumber + ", " + getString(com.mowahedin.masahef.R.string.sura_text) + " "
                                + aya.suraName + "]";
                        ((ClipboardManager) getSystemService("clipboard"))
                                .setPrimaryClip(ClipData.newPlainText("Aya" + aya.ayaNumber, text));
                        ayaPopup.dismiss();
                        Toast.makeText(this, getString(com.mowahedin.masahef.R.string.text_copied), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            case com.mowahedin.masahef.R.id.btn_bookmark_aya:
                {
                    // Toggles this aya's bookmark, with the highlight state set to BOOKMARKING
                    // while it works. Every row with Z_OPT > 0 is deleted first, so at most one
                    // aya bookmark exists. With aya 12 bookmarked, bookmarking aya 30 removes 12
                    // and stores 30, together with its index in the page and the page id.
                    AyahHighlight aya = this.highlightController.selectedAya;
                    if (aya != null) {
                        HighlightController controller = this.highlightController;
                        controller.state = SelectionState.BOOKMARKING;
                        controller.host.notifyDataSetChanged();
                        int ayaIndex = this.highlightController.ayaNumber;
                        int ayaId = aya.ayaId;
                        int pageId = pageInfo.pageId;
                        Log.v("CommonMethods", "bookmark>>aya>>add>> pageId:" + pageId + ", ayaId:" + ayaId);
                        SQLiteDatabase bookmarkDb = new DatabaseHelper(this).getReadableDatabase();
                        boolean exists = CommonMethods.hasBookmark(bookmarkDb, ayaId);
                        bookmarkDb.delete("ZPAGES_BOOKMARK", String.format("%s > 0", "Z_OPT"), null);
                        if (!exists) {
                            ContentValues values = new ContentValues();
                            values.put("Z_OPT", Integer.valueOf(ayaId));
                            values.put("Z_ENT", Integer.valueOf(ayaIndex));
                            values.put("ZPAGE", Integer.valueOf(pageId));
                            values.put("ZDATE", Long.valueOf(new Date().getTime()));
                            bookmarkDb.insert("ZPAGES_BOOKMARK", null, values);
                        }
                        bookmarkDb.close();
                        boolean bookmarked = !exists;
                        setBookmarkState(bookmarkAyaButton, bookmarked);
                        HighlightController restoredController = this.highlightController;
                        // The SELECTED state comes back and both the controller's host and the
                        // adapter are notified, so the pages redraw.
                        restoredController.state = SelectionState.SELECTED;
                        restoredController.host.notifyDataSetChanged();
                        if (pagerAdapter != null) {
                            pagerAdapter.notifyDataSetChanged();
                        }
                        // Removing the bookmark also ends the selection and closes the popup.
                        if (!bookmarked) {
                            this.highlightController.clearSelection();
                            ayaPopup.dismiss();
                        }
                    }
                    break;
                }
            case com.mowahedin.masahef.R.id.btn_color_pink:
                // Each colour button saves the highlight only when setHighlightColor reports true.
                if (this.highlightController.setHighlightColor(getCenterColor(com.mowahedin.masahef.R.drawable.ic_highlight_color_pink))) {
                    this.highlightController.saveHighlight();
                }
                break;
            case com.mowahedin.masahef.R.id.btn_color_blue:
                if (this.highlightController.setHighlightColor(getCenterColor(com.mowahedin.masahef.R.drawable.ic_highlight_color_blue))) {
                    this.highlightController.saveHighlight();
                }
                break;
            case com.mowahedin.masahef.R.id.btn_color_green:
                if (this.highlightController.setHighlightColor(getCenterColor(com.mowahedin.masahef.R.drawable.ic_highlight_color_green))) {
                    this.highlightController.saveHighlight();
                }
                break;
            case com.mowahedin.masahef.R.id.btn_color_yellow:
                if (this.highlightController.setHighlightColor(getCenterColor(com.mowahedin.masahef.R.drawable.ic_highlight_color_yellow))) {
                    this.highlightController.saveHighlight();
                }
                break;
            case com.mowahedin.masahef.R.id.btn_color_cyan:
                if (this.highlightController.setHighlightColor(getCenterColor(com.mowahedin.masahef.R.drawable.ic_highlight_color_cyan))) {
                    this.highlightController.saveHighlight();
                }
                break;
            case com.mowahedin.masahef.R.id.btn_color_violet:
                if (this.highlightController.setHighlightColor(getCenterColor(com.mowahedin.masahef.R.drawable.ic_highlight_color_violet))) {
                    this.highlightController.saveHighlight();
                }
                break;
            case com.mowahedin.masahef.R.id.btn_color_no:
                {
                    AyahHighlight aya = this.highlightController.selectedAya;
                    // Clears the highlight rows for the selected aya in HighlightsTable; an aya
                    // that has a bookmark keeps its highlight and the popup stays open.
                    if (aya != null && !CommonMethods.hasBookmarkForAya(this, aya.ayaId)) {
                        HighlightController controller = this.highlightController;
                        if (controller.selectedAya != null) {
                            Context context = controller.context;
                            int ayaId = controller.selectedAya.ayaId;
                            DatabaseHelper.openDatabase(context).delete(HighlightsTable.tableName, "ZAYA = " + ayaId, null);
                        }
                        this.highlightController.clearSelection();
                        ayaPopup.dismiss();
                    }
                    break;
                }
            case com.mowahedin.masahef.R.id.btn_color_red:
                if (this.highlightController.setHighlightColor(getCenterColor(com.mowahedin.masahef.R.drawable.ic_highlight_color_red))) {
                    this.highlightController.saveHighlight();
                }
                break;
            case com.mowahedin.masahef.R.id.btn_increasTextSize:
                // The popup steps its size index and returns it; the adapter re-renders pages with
                // it.
                if (pagerAdapter != null) {
                    pagerAdapter.setTextSize(textSizePopup.increaseTextSize());
                }
                break;
            case com.mowahedin.masahef.R.id.btn_decreaseTextSize:
                if (pagerAdapter != null) {
                    pagerAdapter.setTextSize(textSizePopup.decreaseTextSize());
                }
                break;
            case com.mowahedin.masahef.R.id.btn_color_default:
                if (pagerAdapter != null) {
                    pagerAdapter.setBackgroundStyle(textSizePopup.selectDefaultColor());
                }
                break;
            case com.mowahedin.masahef.R.id.btn_color_white:
                if (pagerAdapter != null) {
                    pagerAdapter.setBackgroundStyle(textSizePopup.selectWhiteColor());
                }
                break;
            case com.mowahedin.masahef.R.id.btn_color_black:
                if (pagerAdapter != null) {
                    pagerAdapter.setBackgroundStyle(textSizePopup.selectBlackColor());
                }
                break;
            case com.mowahedin.masahef.R.id.chk_showFrame:
                {
                    // The frame switch keeps its own selected state and applies at once; it is
                    // saved only by btn_ok.
                    boolean selected = !view.isSelected();
                    view.setSelected(selected);
                    if (pagerAdapter != null) {
                        ReadingPagerAdapter adapter = pagerAdapter;
                        adapter.frameVisible = selected;
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
            case com.mowahedin.masahef.R.id.btn_ok:
                // OK makes the current settings the ones cancel returns to, and saves them to
                // preferences.
                if (pagerAdapter != null) {
                    ReadingPagerAdapter adapter = pagerAdapter;
                    adapter.initialBackgroundStyle = adapter.backgroundStyle;
                    adapter.initialTextSize = adapter.textSize;
                    adapter.initialFrameVisible = adapter.frameVisible;
                    adapter.activity.getSharedPreferences("masahefPrefs", Context.MODE_PRIVATE).edit()
                            .putString("pref_key_background_color", adapter.backgroundStyle.name())
                            .putInt("pref_key_text_size_int", adapter.textSize)
                            .putBoolean("pref_key_frame_visible", adapter.frameVisible).apply();
                }
                textSizePopup.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        CommonMethods.applyLanguagePreference(getBaseContext());
        setContentView(com.mowahedin.masahef.R.layout.activity_page_slider);
        Log.v("ReadingPageActivity", "locale>>" + Locale.getDefault().getDisplayName() + "~~~~~~~~~~~~~~~~~~~~~~~~~");
        Log.v("ReadingPageActivity", "activity state: CREATE");
        // Default font for views that set no fontPath attribute.
        CalligraphyConfig.Builder fontConfigBuilder = new CalligraphyConfig.Builder().setDefaultFontPath("fonts/cocorn_next_arabic_lite.otf");
        fontConfigBuilder.setFontAttrId(com.mowahedin.masahef.R.attr.fontPath);
        CalligraphyConfig.initDefault(fontConfigBuilder.build());
        // Phones always count as portrait; other devices take the configuration value, where
        // landscape means two pages per spread.
        orientation = CommonMethods.getScreenType(this).equals("phone") ? Configuration.ORIENTATION_PORTRAIT : getResources().getConfiguration().orientation;
        // One writable database kept for the activity's lifetime; refreshPages, onPageSelected and
        // the side checks use it.
        database = new DatabaseHelper(this).getWritableDatabase();
        startAyah = -1;
        fragmentContainer = findViewById(com.mowahedin.masahef.R.id.fragmentContainer);
        progressContainer = findViewById(com.mowahedin.masahef.R.id.circular_progress_container);
        // The tag mirrors the download controls' state with View's constants: 8 (GONE) hidden and
        // 0 (VISIBLE) shown; onTouch toggles it.
        progressContainer.setTag(Integer.valueOf(8));
        progressWaiting = progressContainer.findViewById(com.mowahedin.masahef.R.id.circular_progress_waiting);
        progressWaitingResume = progressContainer.findViewById(com.mowahedin.masahef.R.id.circular_progress_waiting_resume);
        pauseContainer = progressContainer.findViewById(com.mowahedin.masahef.R.id.btn_pause_floating_container);
        pauseDownloadButton = progressContainer.findViewById(com.mowahedin.masahef.R.id.btn_pause_floating_download);
        pauseDownloadButton.setOnClickListener(this);
        // Starts as "pause", since the controls first appear while a download runs.
        pauseDownloadButton.setTag("pause");
        progressContainer.findViewById(com.mowahedin.masahef.R.id.btn_cancel_floating_download).setOnClickListener(this);
        circularProgress = (CircleProgressView) findViewById(com.mowahedin.masahef.R.id.circular_progress);
        circularProgress.setOnClickListener(this);
        circularProgress.setOnTouchListener(this);
        (pager = (ViewPager) findViewById(com.mowahedin.masahef.R.id.mushaf_pager)).addOnPageChangeListener(this);
        Bundle extras = getIntent().getExtras();
        startPage = 0;
        rewaya = getIntent().getExtras().getInt("arg_mushaf_rewaya", 2);
        mushafShelfId = extras.getInt("selected book index from shelf fragment", -1);
        Log.v("ReadingPageActivity", "shelf>> get>> mushafShelfId: " + mushafShelfId);
        String title;
        // Three ways in: by mushaf id from the shelf; by resume name, either "name" or "name#text"
        // for the text copy; or, with neither, mushaf 1 titled "n/a".
        if (extras.containsKey("arg_mushaf_id")) {
            mushafId = getIntent().getExtras().getInt("arg_mushaf_id");
            isTextMushaf = getIntent().getExtras().getBoolean("arg_isext");
            ReadingPageActivity.mushafName = MasahefInfoTable.getNickname(database, mushafId);
            title = getIntent().getExtras().getString("book_title");
            startPage = extras.getInt("arg_resume_page", 0);
            Log.v("ReadingPageActivity", "start>> A startPage:" + startPage);
        } else if (extras.containsKey("arg_resume_mushaf")) {
            String[] parts;
            // "name#text" splits into two parts and marks a text mushaf; a plain name stays a file
            // mushaf.
            if ((ReadingPageActivity.mushafName = extras.getString("arg_resume_mushaf")) != null) {
                parts = ReadingPageActivity.mushafName.split("#");
            } else {
                parts = new String[0];
            }
            if (parts.length == 2) {
                ReadingPageActivity.mushafName = parts[0];
                isTextMushaf = true;
            }
            MasahefInfoTable.getInstance();
            mushafId = MasahefInfoTable.getMushafId(this, ReadingPageActivity.mushafName);
            MasahefApplication.currentMushafId = mushafId;
            MasahefInfoTable.getInstance();
            String nickname = ReadingPageActivity.mushafName;
            SQLiteDatabase infoDb = DatabaseHelper.openDatabase(this);
            // Looks up the shelf row by nickname to get the title; the row's rewaya replaces the
            // one from the intent.
            String sql = String.format("select * from %s where %s = ?;", "ZMASAHEFINFO", "ZNICKNAME");
            Log.v("ZMASAHEFINFO", "sql:" + sql);
            ShelfItem shelfItem;
            if (infoDb != null) {
                Cursor cursor = infoDb.rawQuery(sql, new String[]{String.valueOf(nickname)});
                if (cursor.moveToFirst()) {
                    int primaryKey = cursor.getInt(cursor.getColumnIndex("Z_PK"));
                    int order = cursor.getInt(cursor.getColumnIndex("ZORDER"));
                    String fileName = cursor.getString(cursor.getColumnIndex("ZNICKNAME"));
                    boolean hasDownloads;
                    // The mushaf counts as downloaded if the row's flag is 1 or its files are on
                    // disk.
                    if (cursor.getInt(cursor.getColumnIndex("ZHASDOWNLOADS")) != 1
                            && !MasahefInfoTable.isDownloaded(this, fileName)) {
                        hasDownloads = false;
                    } else {
                        hasDownloads = true;
                    }
                    int lastReadPage = cursor.getInt(cursor.getColumnIndex("ZLASTREADPAGE"));
                    int mushafRewaya = cursor.getInt(cursor.getColumnIndex("ZREWAYA"));
                    rewaya = mushafRewaya;
                    cursor.getString(cursor.getColumnIndex("ZMOSHAFNAME_EN"));
                    Log.v("MasahefInfoTable", "000>>fileName:" + fileName + ", hasDownloads:" + hasDownloads
                            + ", lastPage:" + lastReadPage);
                    shelfItem = new ShelfItem(this, primaryKey, order, fileName, hasDownloads, mushafRewaya, lastReadPage);
                } else {
                    shelfItem = null;
                }
                cursor.close();
            } else {
                shelfItem = null;
            }
            // Without a shelf row, the nickname is the title.
            title = shelfItem != null ? shelfItem.title : ReadingPageActivity.mushafName;
            startPage = extras.getInt("arg_resume_page");
            Log.v("ReadingPageActivity", "start>> B startPage:" + startPage);
        } else {
            mushafId = 1;
            ReadingPageActivity.mushafName = MasahefInfoTable.getNickname(database, mushafId);
            title = "n/a";
        }
        View textSizeButton = findViewById(com.mowahedin.masahef.R.id.btn_text_size);
        // Only a text mushaf can change its text size.
        if (textSizeButton != null) {
            if (isTextMushaf) {
                textSizeButton.setVisibility(View.VISIBLE);
                textSizeButton.setOnClickListener(this);
            } else {
                textSizeButton.setVisibility(View.GONE);
            }
        }
        // Tells other screens which mushaf and rewaya are now open.
        Intent intent = new Intent("action.change.current.mushaf");
        intent.putExtra("extended_data_mushaf_id", mushafId);
        intent.putExtra("extended.data.rewaya", rewaya);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        SideMenuFragment sideMenuFragment = new SideMenuFragment();
        Bundle menuArguments = new Bundle();
        menuArguments.putString("arg_mushaf_name", ReadingPageActivity.mushafName);
        menuArguments.putInt("arg_mushaf_id", mushafId);
        menuArguments.putInt("selected book index from shelf fragment", mushafShelfId);
        menuArguments.putBoolean("arg_isext", isTextMushaf);
        Log.i("ReadingPageActivity", "mushafId:" + mushafId);
        // downloadStatus is still at its default here, since nothing in this method sets it.
        menuArguments.putBoolean("arg_download_status", downloadStatus);
        sideMenuFragment.setArguments(menuArguments);
        // The side menu goes in the drawer space; sideMenu keeps it for the static accessor.
        sideMenuFragment.menuListener = new SideMenuStopListener(this, sideMenuFragment);
        sideMenu = sideMenuFragment;
        getSupportFragmentManager().beginTransaction().add(com.mowahedin.masahef.R.id.fragment_space, sideMenuFragment).commit();
        broadcastHelper = LocalBroadcastManager.getInstance(this);
        // One receiver handles download, player and error broadcasts; onDestroy unregisters it.
        receiver = new ReadingPageReceiver(this);
        broadcastHelper.registerReceiver(receiver, new IntentFilter("com.gardenix.android.almasahef.ACTION_DOWNLOAD_STARTED"));
        broadcastHelper.registerReceiver(receiver, new IntentFilter("com.gardenix.android.almasahef.ACTION_DOWNLOAD_PROGRESS"));
        broadcastHelper.registerReceiver(receiver, new IntentFilter("com.gardenix.android.almasahef.ACTION_DOWNLOAD_PAUSED"));
        broadcastHelper.registerReceiver(receiver, new IntentFilter("com.gardenix.android.almasahef.ACTION_DOWNLOAD_CANCELED"));
        broadcastHelper.registerReceiver(receiver, new IntentFilter("com.gardenix.android.almasahef.ACTION_DOWNLOAD_FINISHED"));
        broadcastHelper.registerReceiver(receiver, new IntentFilter("action_refresh_player_view"));
        broadcastHelper.registerReceiver(receiver, new IntentFilter("action_player_paused"));
        broadcastHelper.registerReceiver(receiver, new IntentFilter("action_player_started"));
        broadcastHelper.registerReceiver(receiver, new IntentFilter("action_player_finished"));
        broadcastHelper.registerReceiver(receiver, new IntentFilter("action_player_current_aya"));
        broadcastHelper.registerReceiver(receiver, new IntentFilter("action_error"));
        seekBar = (MushafSeekBar) findViewById(com.mowahedin.masahef.R.id.mushaf_seekbar);
        pageCount = CommonMethods.countPagesForMushaf(this, mushafId);
        // The seek bar runs from 0 to the page count, so its progress is a page number.
        seekBar.setMax(pageCount);
        seekBar.setOnSeekBarChangeListener(this);
        pageInfo = new PageInfoIndicator(this);
        Display defaultDisplay = ((WindowManager) getSystemService("window")).getDefaultDisplay();
        defaultDisplay.getSize(screenSize);
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        Log.v("CommonMethods",
                "density>> scale>> dm.densityDpi:" + metrics.densityDpi + ", scale = " + metrics.densityDpi / 160.0F);
        // Density in units of 160 dpi: 320 dpi gives 2.0 and a 400 by 400 pixel aya popup.
        density = metrics.densityDpi / 160.0F;
        DisplayScale.scale = density;
        this.popupWidth = (int) (200.0F * density);
        popupHeight = (int) (200.0F * density);
        topLayer = (FrameLayout) findViewById(com.mowahedin.masahef.R.id.top_layer);
        ayaPopup = new PopupWindow(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        Log.i("ReadingPageActivity", "popup>> popupWidth: " + this.popupWidth + ", popupHeight: " + popupHeight);
        // Inflated against topLayer for its layout params but not attached; it becomes the aya
        // popup's content.
        View servicesView = layoutInflater.inflate(com.mowahedin.masahef.R.layout.fragment_aya_services, topLayer, false);
        this.upArrow = (ImageView) servicesView.findViewById(com.mowahedin.masahef.R.id.up_arrow);
        this.upArrow.setVisibility(View.GONE);
        downArrow = (ImageView) servicesView.findViewById(com.mowahedin.masahef.R.id.down_arrow);
        // Not yet laid out here, so this reads 0; onAyaLongPressed reads it again.
        arrowWidth = downArrow.getWidth();
        topBar = findViewById(com.mowahedin.masahef.R.id.top_bar);
        topBar.findViewById(com.mowahedin.masahef.R.id.btn_menu).setOnClickListener(this);
        ((TextView) topBar.findViewById(com.mowahedin.masahef.R.id.top_bar_mushaf_name)).setText(title);
        bookmarkPageButton = (Button) findViewById(com.mowahedin.masahef.R.id.btn_bookmark_page);
        bookmarkPageButton.setOnClickListener(this);
        if ((ReadingPageActivity.drawerLayout = (DrawerLayout) findViewById(com.mowahedin.masahef.R.id.drawer_layout)) != null) {
            // A transparent scrim leaves the page undimmed while the drawer is open.
            ReadingPageActivity.drawerLayout.setScrimColor(ContextCompat.getColor(this, android.R.color.transparent));
            ReadingPageActivity.drawerLayout.setDrawerListener(new ReadingDrawerListener(this, sideMenuFragment));
        }
        repeatClickListener = new RepeatPopupClickListener(this);
        viewFlipper = (ViewFlipper) servicesView.findViewById(com.mowahedin.masahef.R.id.viewFlipper);
        servicesView.findViewById(com.mowahedin.masahef.R.id.btn_colorize).setOnClickListener(this);
        servicesView.findViewById(com.mowahedin.masahef.R.id.btn_color_blue).setOnClickListener(this);
        servicesView.findViewById(com.mowahedin.masahef.R.id.btn_color_cyan).setOnClickListener(this);
        servicesView.findViewById(com.mowahedin.masahef.R.id.btn_color_green).setOnClickListener(this);
        servicesView.findViewById(com.mowahedin.masahef.R.id.btn_color_pink).setOnClickListener(this);
        servicesView.findViewById(com.mowahedin.masahef.R.id.btn_color_red).setOnClickListener(this);
        servicesView.findViewById(com.mowahedin.masahef.R.id.btn_color_violet).setOnClickListener(this);
        servicesView.findViewById(com.mowahedin.masahef.R.id.btn_color_yellow).setOnClickListener(this);
        servicesView.findViewById(com.mowahedin.masahef.R.id.btn_color_no).setOnClickListener(this);
        servicesView.findViewById(com.mowahedin.masahef.R.id.btn_return).setOnClickListener(this);
        servicesView.findViewById(com.mowahedin.masahef.R.id.btn_tafseer).setOnClickListener(this);
        servicesView.findViewById(com.mowahedin.masahef.R.id.btn_translate).setOnClickListener(this);
        servicesView.findViewById(com.mowahedin.masahef.R.id.btn_recite_to).setOnClickListener(this);
        servicesView.findViewById(com.mowahedin.masahef.R.id.btn_recite).setOnClickListener(this);
        ((Button) servicesView.findViewById(com.mowahedin.masahef.R.id.btn_note)).setOnClickListener(this);
        servicesView.findViewById(com.mowahedin.masahef.R.id.btn_share).setOnClickListener(this);
        servicesView.findViewById(com.mowahedin.masahef.R.id.btn_copy).setOnClickListener(this);
        bookmarkAyaButton = (Button) servicesView.findViewById(com.mowahedin.masahef.R.id.btn_bookmark_aya);
        bookmarkAyaButton.setOnClickListener(this);
        ayaPopup.setContentView(servicesView);
        ayaPopup.setBackgroundDrawable(null);
        ayaPopup.setOnDismissListener(new PopupDismissListener(this));
        playerBar = new PlayerBarController(this, this);
        sajdaInfoBox = new InfoBox(this, InfoType.SAJDA);
        quarterInfoBox = new InfoBox(this, InfoType.QUARTER);
        // The tracker popup floats over the seek bar while dragging; onProgressChanged positions
        // its body and indicator.
        trackerPopup = new PopupWindow(this);
        LinearLayout trackerLayout = (LinearLayout) getLayoutInflater()
                .inflate(com.mowahedin.masahef.R.layout.tracker_box, topLayer, false);
        trackerBody = trackerLayout.findViewById(com.mowahedin.masahef.R.id.tracker_body);
        trackerIndicator = trackerLayout.findViewById(com.mowahedin.masahef.R.id.tracker_indicator);
        trackerPopup.setContentView(trackerLayout);
        trackerPopup.setBackgroundDrawable(null);
        trackerSuraName = (TextView) trackerLayout.findViewById(com.mowahedin.masahef.R.id.sura_name);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/qcf_bsml.ttf");
        trackerSuraName.setTypeface(typeface);
        trackerJuzNumber = (TextView) trackerLayout.findViewById(com.mowahedin.masahef.R.id.juz_number);
        trackerHizbNumber = (TextView) trackerLayout.findViewById(com.mowahedin.masahef.R.id.hizb_number);
        trackerPageNumber = (TextView) trackerLayout.findViewById(com.mowahedin.masahef.R.id.page_number);
        Log.v("ReadingPageActivity", "start>> C startPage:" + startPage + ", mushafId:" + mushafId);
        // Runs last because it needs pager, seekBar, database, mushafId and mushafName set above.
        refreshPages();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the aya menu refreshes the pages, so it goes before their views are destroyed.
        ayaPopup.dismiss();
        // After the super call every view, popup and controller reference is dropped, the receiver
        // is unregistered, and the shelf gets the page to resume at.
        super.onDestroy();
        Log.v("ReadingPageActivity", "~~~~~~~~~~ END ~~~~~~~~~~~");
        pagerAdapter = null;
        if (repeatPopup != null) {
            RepeatPopup.release();
            repeatPopup = null;
        }
        if (this.playerBar != null) {
            PlayerBarController controller = this.playerBar;
            controller.playerView = null;
            controller.pageInfoBar = null;
            controller.bottomBarContainer = null;
        }
        viewFlipper = null;
        downArrow = null;
        upArrow = null;
        bookmarkAyaButton = null;
        sajdaInfoBox = null;
        if (quarterInfoBox != null) {
            quarterInfoBox = null;
        }
        topBar = null;
        bookmarkPageButton = null;
        pauseContainer = null;
        progressContainer = null;
        progressWaitingResume = null;
        pauseDownloadButton = null;
        topLayer = null;
        changeReciterButton = null;
        pauseButton = null;
        fragmentContainer = null;
        ayaPopup = null;
        trackerPopup = null;
        progressWaiting = null;
        circularProgress = null;
        highlightController = null;
        // The listener goes before the static field is cleared, since the seek bar is shared
        // through a static.
        seekBar.setOnSeekBarChangeListener(null);
        seekBar = null;
        drawerLayout = null;
        ViewPager viewPager = pager;
        viewPager.removeOnPageChangeListener(this);
        pager = null;
        trackerIndicator = null;
        trackerBody = null;
        trackerPageNumber = null;
        trackerHizbNumber = null;
        trackerJuzNumber = null;
        trackerSuraName = null;
        if (sajdaInfoBox != null) {
            sajdaInfoBox = null;
        }
        drawerLayout = null;
        // Unregistered before the helper reference is dropped.
        broadcastHelper.unregisterReceiver(receiver);
        broadcastHelper = null;
        receiver = null;
        // Tells the shelf which book was open and its current display page.
        Intent intent = new Intent("update book in shelf fragment");
        intent.putExtra("selected book index from shelf fragment", mushafShelfId);
        intent.putExtra("arg_resume_page", pagerPosition);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // The refresh runs on its own thread after teardown.
        new Thread(refreshRunnable).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared here, which lets the shelf open a book again.
        ShelvesFragment.isOpening = false;
        if (textSizePopup != null) {
            textSizePopup.dismiss();
            textSizePopup.release();
            textSizePopup = null;
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        int indicatorMargin = 0;
        Log.v("ReadingPageActivity-P", "onProgressChanged.progress=" + progress);
        if (this.usingSeekBar) {
            pagerPosition = progress;
            int trackerHeight = (int) (150.0F * density);
            if (!trackerPopup.isShowing()) {
                trackerPopup.dismiss();
                if (playerBar != null) {
                    // The tracker sits just above the page info bar: a 1920 pixel screen with
                    // density 2 (tracker 300) and a 100 pixel bar gives y 1520.
                    trackerPopup.showAtLocation(topLayer, 0, 0, screenSize.y - trackerHeight
                            - (playerBar.pageInfoBar == null ? 0 : playerBar.pageInfoBar.getHeight()));
                }
                trackerPopup.update(screenSize.x, trackerHeight);
            }
            pageInfo.updateFromPosition(pagerPosition);
            TextView suraView = trackerSuraName;
            PageInfoIndicator suraInfo = pageInfo;
            // The calligraphy name array is 0-based; a sura number of 0 or less falls back to
            // index 0.
            int suraIndex = suraInfo.suraNumber > 0 ? suraInfo.suraNumber - 1 : 0;
            suraView.setText(suraInfo.activity.getResources()
                    .getStringArray(com.mowahedin.masahef.R.array.sura_names_calligraphy)[suraIndex]);
            trackerJuzNumber.setText(pageInfo.getJuzText());
            trackerHizbNumber.setText(pageInfo.getQuarterText());
            TextView pageView = trackerPageNumber;
            PageInfoIndicator pageNumberInfo = pageInfo;
            pageView.setText(pageNumberInfo.activity.getString(com.mowahedin.masahef.R.string.page_text) + " "
                    + pageNumberInfo.pageNumber);
            // Pages run right to left, so the x position is measured from the right: width 1080,
            // page 302 of 604 and a 400 pixel body give 540 - 200 = 340.
            float fraction = (float) pagerPosition / pageCount;
            LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bodyParams.gravity = Gravity.NO_GRAVITY;
            int bodyMargin = (int) (screenSize.x - screenSize.x * fraction) - trackerBody.getWidth() / 2;
            // Less than 160 density units from the right edge, the body is pinned 160 units from
            // it. Past the point where it would overflow, it is pinned to the edge, and a negative
            // margin becomes 0.
            if (screenSize.x - bodyMargin < density * 160.0F) {
                bodyMargin = (int) (screenSize.x - density * 160.0F);
            } else if (bodyMargin > screenSize.x - trackerBody.getWidth()) {
                bodyMargin = screenSize.x - trackerBody.getWidth();
            } else if (bodyMargin <= 0) {
                bodyMargin = 0;
            }
            bodyParams.leftMargin = bodyMargin;
            trackerBody.setLayoutParams(bodyParams);
            LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            indicatorParams.gravity = Gravity.NO_GRAVITY;
            // The indicator uses the same centre, kept within 0 and the screen width minus its own
            // width.
            int indicatorLeft = (int) (screenSize.x - fraction * screenSize.x) - trackerIndicator.getWidth() / 2;
            if (indicatorLeft > screenSize.x - trackerIndicator.getWidth()) {
                indicatorMargin = screenSize.x - trackerIndicator.getWidth();
            } else if (indicatorLeft > 0) {
                indicatorMargin = indicatorLeft;
            }
            indicatorParams.leftMargin = indicatorMargin;
            trackerIndicator.setLayoutParams(indicatorParams);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        Log.v("ReadingPageActivity", "activity state: INSTANCE_RESTORED");
        super.onRestoreInstanceState(bundle);
        orientation = CommonMethods.getScreenType(this).equals("phone") ? Configuration.ORIENTATION_PORTRAIT : getResources().getConfiguration().orientation;
        Log.v("ReadingPageActivity", "orientation:" + orientation);
        int savedOrientation = bundle.getInt("key_device_orientation");
        if (orientation != savedOrientation) {
            pagerAdapter = null;
            refreshPages();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean frameVisible = getSharedPreferences("masahefPrefs", Context.MODE_PRIVATE).getBoolean("pref_key_frame_visible", false);
        textSizePopup = TextSizePopup.getInstance(this, topLayer, this, new boolean[]{true, frameVisible});
        Log.v("ReadingPageActivity", "start>>result>> [onResume] startPage:" + startPage + ", startAyah:" + startAyah);
        if (isPlaying) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_requist_current_aya"));
        } else {
            selectAya(startAyah, startPage, false);
            if (pagerAdapter == null) {
                refreshPages();
            }
            pagerAdapter.notifyDataSetChanged();
        }
        // Cleared at the end, so the next onStart again loads the stored page.
        returningFromResult = false;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle, PersistableBundle persistentState) {
        Log.v("ReadingPageActivity", "activity state: INSTANCE_SAVED");
        super.onSaveInstanceState(bundle, persistentState);
        bundle.putInt("key_device_orientation",
                CommonMethods.getScreenType(this).equals("phone") ? orientation : getResources().getConfiguration().orientation);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
        if (!returningFromResult) {
            SharedPreferences sharedPreferences = getSharedPreferences("masahefPrefs", Context.MODE_PRIVATE);
            String pageKey;
            if (isTextMushaf) {
                pageKey = String.format("%s#text", mushafName);
            } else {
                pageKey = mushafName;
            }
            startPage = sharedPreferences.getInt("current_page_" + pageKey, 0);
            Log.v("ReadingPageActivity", "start>>result>> [onStart] startPage:" + startPage + ", at:" + pageKey);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        usingSeekBar = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        seekToPage(pageInfo.pageNumber);
        if (trackerPopup.isShowing()) {
            trackerPopup.dismiss();
        }
        usingSeekBar = false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = Calendar.getInstance().getTimeInMillis();
                touchOffsetX = progressContainer.getX() - event.getRawX();
                touchOffsetY = progressContainer.getY() - event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // A short tap toggles the download controls
                if (Calendar.getInstance().getTimeInMillis() - touchDownTime < 100L && touchOffsetX < 5.0F
                        && touchOffsetY < 5.0F && progressWaiting.getVisibility() != View.VISIBLE) {
                    // Tag 0 means the controls show, so this tap hides them and stores 8; any
                    // other tag shows them and stores 0.
                    if (progressContainer.getTag().equals(0)) {
                        pauseContainer.setVisibility(View.GONE);
                        progressContainer.findViewById(com.mowahedin.masahef.R.id.btn_cancel_floating_download).setVisibility(View.GONE);
                        progressContainer.setTag(Integer.valueOf(8));
                        break;
                    }
                    pauseContainer.setVisibility(View.VISIBLE);
                    progressContainer.findViewById(com.mowahedin.masahef.R.id.btn_cancel_floating_download).setVisibility(View.VISIBLE);
                    progressContainer.setTag(Integer.valueOf(0));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                progressContainer.animate().x(event.getRawX() + touchOffsetX).y(event.getRawY() + touchOffsetY)
                        .setDuration(0L).start();
                break;
            default:
                return false;
        }
        return true;
    }
}
