/*
 * Supplies one PageFragment for each entry of the activity's display page list and keeps live
 * fragments in step with display settings and the aya selection. getItem builds each fragment's
 * argument bundle from the activity's static page list, the white-page data, the selection helper
 * and this adapter's current text size, color style and frame flag. When a setter changes a
 * setting, notifyDataSetChanged makes the pager call getItemPosition for each live fragment.
 * getItemPosition applies the setting in place and redraws selection and note marks on the
 * selected page. While the activity has a page refresh pending, it returns POSITION_NONE to force
 * recreation.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.ViewGroup;

import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;
import com.gardenix.android.almasahef.ui.views.ImagePageController;
import com.mowahedin.masahef.R;

import java.util.HashMap;
import java.util.List;

/**
 * Pager adapter for the reading page.
 */
public final class ReadingPagerAdapter extends FragmentCacheAdapter {

    public final ReadingPageActivity activity;
    /**
     * Live fragments keyed by pager position, filled in getItem and emptied in destroyItem.
     */
    public HashMap fragmentsByPosition;
    /**
     * The initial fields keep what the preferences held at construction. The matching unprefixed
     * fields hold the value currently applied to pages.
     */
    public boolean initialFrameVisible;
    public boolean frameVisible;
    /**
     * Chooses what getItemPosition clears on the selected page before redrawing: the selection
     * when true, the highlights when false.
     */
    public boolean highlightReverse;
    public int initialTextSize;
    /**
     * This is an index into TextSizePopup.TEXT_SIZES, not a point size.
     */
    public int textSize;
    public TextColorStyle initialBackgroundStyle;
    public TextColorStyle backgroundStyle;

    /**
     * Instantiates a new pager adapter.
     *
     * @param activity          This activity
     * @param supportFragmentManager fragment manager supplied by this activity
     * @param orientation       screen orientation, only logged
     */
    public ReadingPagerAdapter(
            ReadingPageActivity activity, FragmentManager supportFragmentManager, int orientation) {
        super(supportFragmentManager);
        this.fragmentsByPosition = new HashMap();
        this.activity = activity;
        Log.v("ReadingPageActivity", "slider>> orientation:" + orientation);

        // Mode 0 is Context.MODE_PRIVATE. Missing keys give text size index 0, the WHITE style and
        // no frame.
        SharedPreferences preferences = activity.getSharedPreferences("masahefPrefs", 0);
        initialTextSize = preferences.getInt("pref_key_text_size_int", 0);
        this.textSize = initialTextSize;
        // The stored string must name a TextColorStyle constant, because valueOf throws
        // IllegalArgumentException for any other name.
        initialBackgroundStyle = TextColorStyle.valueOf(preferences.getString("pref_key_background_color", TextColorStyle.WHITE
                .name()));
        this.backgroundStyle = this.initialBackgroundStyle;
        initialFrameVisible = preferences.getBoolean("pref_key_frame_visible", false);
        this.frameVisible = initialFrameVisible;
    }

    @Override
    public final Fragment getItem(int position) {
        boolean isGapPage = false;
        Bundle bundle = new Bundle();
        Log.v("ReadingPageActivity", "pagerPosition: " + position+", displayPages.size()"+ReadingPageActivity.getDisplayPages().size());
        Log.v("ReadingPageActivity", "pagerPosition * 2 ?: " + position);
        // Positions run opposite to the display list. With 604 pages, position 0 reads index 603
        // and position 603 reads index 0.
        int rtlDisplayPosition = ReadingPageActivity.getDisplayPages().size() - position - 1;
        int pageNumber = (Integer) ReadingPageActivity.getDisplayPages().get(rtlDisplayPosition);
        Log.v("ReadingPageActivity", "rtlDisplayPosition: " + rtlDisplayPosition);
        Log.v("ReadingPageActivity", "pageNumber: " + pageNumber);
        Log.v("ReadingPageActivity", "pager>>fragment put arg -> pagerPosition: " + ReadingPageActivity.getPagerPosition() + ", pageNumber: " + pageNumber);
        // The right-side flag and arg_page_number use pageNumber minus the page offset, while
        // arg.pager.position keeps the unshifted number.
        bundle.putBoolean("arg_is_right_page", CommonMethods.isRightSide(activity.database, ReadingPageActivity.getMushafId(activity), pageNumber - ReadingPageActivity.getPageOffset()) == 1);
        // A white page's index in the white-page list selects the matching entry of the missing
        // sura ranges, so the two lists run in parallel. If that index is past the end of the
        // ranges, no range arguments are written.
        if (ReadingPageActivity.getWhitePageIndices(activity).contains(pageNumber)) {
            isGapPage = true;
            Log.d("ReadingPageActivity", "getItem scroll>> pageNumber[" + pageNumber + "] is white? true");
            int pageNumberIndx = ReadingPageActivity.getWhitePageIndices(activity).indexOf(pageNumber);
            Log.v("ReadingPageActivity", "white>> GAP PAGE >> pageNumber: " + pageNumber + ", page index: " + pageNumberIndx);
            if (pageNumberIndx < ReadingPageActivity.getMissingSuraRanges(activity).size()) {
                IntRange range1 = (IntRange) ReadingPageActivity.getMissingSuraRanges(activity).get(pageNumberIndx);
                int min = range1.min;
                int max = range1.max;
                Log.v("ReadingPageActivity", "white>> GAP PAGE >> range.min: " + min + ", range.max: " + max);
                bundle.putInt("arg_sura_range_a", min);
                bundle.putInt("arg_sura_range_b", max);
            }
        } else {
            Log.d("ReadingPageActivity", "getItem scroll>> pageNumber[" + pageNumber + "] is white? false");
        }
        bundle.putBoolean("arg_gap_page", isGapPage);
        // getItemPosition reads this value back to match the fragment against the selected page.
        bundle.putInt("arg_page_number", pageNumber - ReadingPageActivity.getPageOffset());
        bundle.putInt("arg.pager.position", pageNumber);
        Log.v("ReadingPageActivity", "selectAya>>newPage>> realPageNumber: " + (pageNumber - ReadingPageActivity.getPageOffset()) + ", selectedPage: " + ReadingPageActivity.getSelectionHelper(activity).pageInFiles+" <--");
        Log.v("ReadingPageActivity", "pageFragment>> " + pageNumber+", == "+ ReadingPageActivity.getStartPage(activity));
        Log.v("ReadingPageActivity", "pageFragment>> **getItem** current Page:" + pageNumber);
        Log.v("ReadingPageActivity", "pager>>fragment>> put: " + pageNumber+", pos: "+position);
        // The highlighted aya goes into the bundle only when the selection helper's page equals
        // this fragment's shifted page number.
        if (ReadingPageActivity.getSelectionHelper(activity).pageInFiles == pageNumber - ReadingPageActivity.getPageOffset()) {
            bundle.putInt("arg_highlighted_aya", ReadingPageActivity.getSelectionHelper(activity).ayaNumber);
            Log.v("ReadingPageActivity", "selectAya>>newPage>> ayaIndex: " + ReadingPageActivity.getSelectionHelper(activity).ayaNumber + ", page: " + ReadingPageActivity.getSelectionHelper(activity).pageInFiles);
        }
        bundle.putString("arg_mushaf_name", ReadingPageActivity.mushafName);
        bundle.putBoolean("is_scrolling", ReadingPageActivity.isSeeking(activity));
        bundle.putInt("arg_mushaf_id", ReadingPageActivity.getMushafId(activity));
        bundle.putBoolean("arg_isext", ReadingPageActivity.isTextMushaf(activity));
        bundle.putInt("arg_text_size", textSize);
        bundle.putString("arg_info_color_style", backgroundStyle.name());
        bundle.putBoolean("arg_frame_visible", frameVisible);
        PageFragment fragment = PageFragment.newInstance(bundle);
        // The entry is removed in destroyItem. A later getItem for the same position replaces it.
        fragmentsByPosition.put(position, fragment);
        return fragment;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragmentsByPosition.remove(position);
    }

    public final void setBackgroundStyle(TextColorStyle color) {
        backgroundStyle = color;
        // getItemPosition then sets the new theme on live text pages in place.
        notifyDataSetChanged();
    }

    @Override
    public final int getItemPosition(Object item) {
        // The cast assumes every item is a PageFragment and throws ClassCastException for anything
        // else.
        PageFragment pageFragment = (PageFragment) item;
        Log.v("ReadingPageActivity", "getItemPosition>>highlight>> [A] selectedAyaInPageIndex: " + ReadingPageActivity.getSelectionHelper(activity).ayaNumber);
        Log.v("ReadingPageActivity", "pageFragment>> **getItemPosition** current Page:??");
        if (pageFragment != null) {
            // Size, theme and frame are applied only for text mushafs, whose fragments carry a
            // TextPageLoader; the cast would fail for other loaders. Each view step checks
            // textPage for null, but pageFragment.textSize is stored even when no view exists yet.
            if (ReadingPageActivity.isTextMushaf(activity)) {
                Log.v("ReadingPageActivity", "pageFragment>> **getItemPosition** textSize: " + textSize);
                Log.v("ReadingPageActivity", "pageFragment>> **getItemPosition** current Style: " + backgroundStyle.name());
                int size = textSize;
                Log.v("PageFragment", "changing size");
                if (((TextPageLoader) pageFragment.pageLoader).textPage != null) {
                    TextPageController textPage = ((TextPageLoader) pageFragment.pageLoader).textPage;
                    if (textPage.textView != null) {
                        // textSize indexes TextSizePopup.TEXT_SIZES, so it must lie inside that
                        // array's range.
                        textPage.textView.setTextSize(TextSizePopup.TEXT_SIZES[size]);
                    }
                }
                pageFragment.textSize = size;
                TextColorStyle textColorStyle = backgroundStyle;
                Log.v("PageFragment", "changing Color");
                if (((TextPageLoader) pageFragment.pageLoader).textPage != null) {
                    ((TextPageLoader) pageFragment.pageLoader).textPage.setTheme(textColorStyle);
                }
                boolean showFrame = frameVisible;
                if (((TextPageLoader) pageFragment.pageLoader).textPage != null) {
                    TextPageController textPage = ((TextPageLoader) pageFragment.pageLoader).textPage;
                    // With the frame on, the drawable supplies it. With it off, the background and
                    // all padding are removed.
                    if (showFrame) {
                        Log.v("TextPageController", "text>>frame show");
                        textPage.pageLayout.setBackground(ContextCompat.getDrawable(textPage.context, R.drawable.page_frame));
                    } else {
                        textPage.pageLayout.setBackground(null);
                        textPage.pageLayout.setPadding(0, 0, 0, 0);
                    }
                }

            }
            Bundle data = pageFragment.getArguments();
            int currentPageFile = data.getInt("arg_page_number");
            Log.v("ReadingPageActivity", "selected>>getItemPosition>> pagerPosition:" + ReadingPageActivity.getPagerPosition() + ", currentPageFile:" + currentPageFile);
            HighlightController selectionHelper = ReadingPageActivity.getSelectionHelper(activity);
            // Selection and note handling runs only on the fragment whose shifted page number
            // equals the selected page. Other fragments go straight to the refresh check.
            boolean notifyItemChange = currentPageFile == selectionHelper.pageInFiles;
            Log.d("ReadingPageActivity", "selected>> pageAsFile:" + currentPageFile + ", selectedPage:" + selectionHelper.pageInFiles);
            if (notifyItemChange) {
                /**
                 * clear existing selection/highlighting
                 */
                if (highlightReverse) {
                    if (pageFragment.pageView != null) {
                        pageFragment.pageView.clearSelection();
                    }
                } else {
                    if (pageFragment.pageView != null) {
                        pageFragment.pageView.clearHighlights();
                    }
                }
                /**
                 * selection/highlighting working state
                 */
                switch (selectionHelper.state) {
                    case SelectionState.SELECTED:
                        /**
                         * normal highlighting / selection
                         */
                    {
                        Log.v("ReadingPageActivity", "selectAya>>existingPage>>normal>> ayaIndex: " + ReadingPageActivity.getSelectionHelper(activity).ayaNumber);
                        pageFragment.highlightAya(ReadingPageActivity.getSelectionHelper(activity).ayaNumber);
                        ReadingPageActivity.getSelectionHelper(activity).saveState();
                        break;
                    }
                    case SelectionState.DONE:
                        /**
                         * colored highlighting
                         */
                    {
                        Log.v("ReadingPageActivity", "selectAya>>existingPage>>color>> ayaIndex: " + ReadingPageActivity.getSelectionHelper(activity).ayaNumber);
                        pageFragment.highlightAya(ReadingPageActivity.getSelectionHelper(activity).ayaNumber);
                        ReadingPageActivity.getSelectionHelper(activity).saveState();
                        break;
                    }
                    case SelectionState.IDLE:
                        /**
                         * remove highlight
                         */
                    {
                        int ayaNumber = ReadingPageActivity.getSelectionHelper(activity).ayaNumber;
                        Log.v("PageFragment", "noteStatus>> removeFromHighlightedList!!");
                        Log.d("PageFragment", "selected>>unhighlight>> ::removeFromHighlightedList::" + ayaNumber);
                        if (pageFragment.pageView != null && pageFragment.pageView.getPageAyat() != null) {
                            List<AyahHighlight> pageAyat = pageFragment.pageView.getPageAyat();
                            // ayaNumber indexes the page's aya list and must be between 0 and size
                            // - 1. For example, on a page with 7 ayat, the value 7 is logged as
                            // out of index and nothing is unhighlighted.
                            if (ayaNumber < pageAyat.size() && ayaNumber >= 0) {
                                pageFragment.pageView.unhighlightAyah((AyahHighlight) pageAyat.get(ayaNumber));
                                // Image pages are redrawn; other page views refresh their marks.
                                if (pageFragment.pageView instanceof ImagePageController) {
                                    ((ImagePageController) pageFragment.pageView).invalidate();
                                } else {
                                    pageFragment.pageView.refreshMarks();
                                }
                            } else Log.e("PageFragment", ayaNumber + " ayah number out of index");
                        }
                        ReadingPageActivity.getSelectionHelper(activity).saveState();
                        pageFragment.invalidatePage();
                        break;
                    }
                    case SelectionState.BOOKMARKING:
                        /**
                         * selection clear
                         */
                        if (pageFragment.pageView != null)
                            pageFragment.pageView.show();
                        ReadingPageActivity.getSelectionHelper(activity).saveState();
                        pageFragment.invalidatePage();
                        break;
                }
                // UPDATE_NOTE works once: it is reset to IDLE before the marks refresh, so later
                // calls take the default branch.
                switch (selectionHelper.noteStatus) {
                    case UPDATE_NOTE:
                        /**
                         * update note status
                         */
                        Log.v("ReadingPageActivity", "noteStatus>>> UPDATE!!!");
                        ReadingPageActivity.getSelectionHelper(activity).noteStatus = NoteState.IDLE;
                        if (pageFragment.pageView != null) {
                            Log.v("PageFragment", "noteStatus>> updateNoteButtons!!");
                            Log.v("PageFragment", "note>>button>> do refresh!");
                            pageFragment.pageView.refreshMarks();
                            if (pageFragment.pageView instanceof ImagePageController) {
                                ((ImagePageController) pageFragment.pageView).invalidate();
                            }
                        }
                        break;
                    default:
                        Log.v("ReadingPageActivity", "noteStatus>>> IDLE!!!");
                        Log.v("ReadingPageActivity", "pendingNoteStatus>> other: " + ReadingPageActivity.getSelectionHelper(activity).noteStatus.name());
                        break;
                }
            }
        }
        // A pending refresh first updates the page info for the current pager position. It then
        // returns POSITION_NONE for each fragment checked while the flag is set, so each one is
        // rebuilt through getItem with fresh arguments.
        if (ReadingPageActivity.isPendingPageRefresh(activity)) {
            ReadingPageActivity.updatePageInfo(activity, ReadingPageActivity.getPagerPosition());
            if (pageFragment != null)
                Log.v("ReadingPageActivity", "recreate>> page: " + ((pageFragment.pageData != null) ? pageFragment.pageData.number : "NA"));
            // The page is no longer valid and gets recreated.
            return POSITION_NONE;
        }
        // Without a pending refresh the superclass decides the position, so the in-place updates
        // above do not rebuild the fragment.
        return super.getItemPosition(item);
    }

    @Override
    public final int getCount() {
        // There is one pager item per display page, and getItem reverses its index against this
        // same size.
        return ReadingPageActivity.getDisplayPages().size();
    }

    @Override
    public final float getPageWidth(int position) {
        // Landscape shows two pages side by side, each half the pager width.
        return ReadingPageActivity.getOrientation() == Configuration.ORIENTATION_LANDSCAPE ? 0.5f : 1.0f;
    }

    public final void setTextSize(int i) {
        // The value must be a valid TextSizePopup.TEXT_SIZES index, because getItemPosition uses
        // it to resize live text pages in place.
        textSize = i;
        notifyDataSetChanged();
    }
}
