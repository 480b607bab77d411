/*
 * Shows one reading page. Arguments read in onAttach choose a gap placeholder, a text loader or an
 * image loader, and the loader calls onPageLoaded with the finished view and its data. Touches on
 * that view then become press, tap and long-press events sent through ReaderCallbacks. The aya
 * index from the arguments is highlighted once the page is ready. A gap page instead offers to
 * download its missing sura range, and onDestroyView releases the loader and view references.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gardenix.android.almasahef.ui.views.ImagePageController;
import com.mowahedin.masahef.R;

import java.util.ArrayList;
import java.util.Calendar;

public final class PageFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, PageLoadListener {
    /**
     * Holds the fragment made by the latest newInstance call and is cleared again in onDetach;
     * being static, it refers to only one fragment at a time.
     */
    private static PageFragment instance = null;
    /**
     * Set in onPageLoaded, which is also where the touch listener is attached, so onTouch only
     * runs once this view exists.
     */
    public PageView pageView;
    public PageData pageData;
    public PageLoader pageLoader;
    String mushafName;
    int mushafId;
    public int textSize;
    private View rootView;
    private ReaderCallbacks callbacks;
    private int pageNumber;
    /**
     * Aya index from the arguments, -1 when none is given; it is applied once, when the page has
     * loaded.
     */
    private int highlightedAya;
    private boolean isExternal;
    private boolean frameVisible;
    private TextColorStyle textColorStyle;
    /**
     * The fields from here down are touch state shared across onTouch calls: the down point,
     * whether the long-press timer runs, whether an up still counts as a tap, and the press start
     * time.
     */
    private float touchX = 0;
    private float touchY = 0;
    private boolean isTouchDown;
    private boolean isPressed;
    private long touchStartTime;

    /**
     * The range arguments are zero-based indexes into the name array, while the download list
     * holds each index plus one. For example, a range of 2 to 4 lists 3, 4 and 5 and names
     * names[2] and names[4]. Equal ends use the single-sura message.
     */
    private void showMissingRange(TextView noteView, Button actionButton) {
        int from = getArguments().getInt("arg_sura_range_a");
        int to = getArguments().getInt("arg_sura_range_b");
        ArrayList<Integer> suraNumbers = new ArrayList<>();
        String[] names = getResources().getStringArray(R.array.sura_name_array);
        for (int i = from; i <= to; i++) suraNumbers.add(i + 1);
        noteView.setText(from == to ? String.format(getString(R.string.text_missing_sura_message), names[from]) : String.format(getString(R.string.text_missing_range_message), names[from], names[to]));
        actionButton.setOnClickListener(new DownloadRangeListener(this, suraNumbers));
    }

    public static PageFragment newInstance(Bundle bundle) {
        instance = new PageFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        rootView = inflater.inflate(R.layout.page_fragment, container, false);
        // A gap page has no loader, so pageLoader stays null and onPageLoaded is never
        // triggered for it.
        boolean isEmptyPage = getArguments().getBoolean("arg_gap_page", false);
        boolean isRightPage = getArguments().getBoolean("arg_is_right_page", false);
        highlightedAya = getArguments().getInt("arg_highlighted_aya", -1);
        Log.i("PageFragment", "selectAya>>newPage>>created>> ** ayaIndex: " + highlightedAya + " **");
        // pageNumber is already set here because onAttach runs before onCreateView.
        Log.v("PageFragment", "pageFragment>>Created>> current Page:" + pageNumber + ", highlighted:"+ highlightedAya);
        if (isEmptyPage) {
            rootView.findViewById(R.id.view_pagePlaceholder).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.view_pagePlaceholder).setOnClickListener(this);
            showMissingRange((TextView) rootView.findViewById(R.id.download_range_textView), (Button) rootView.findViewById(R.id.btn_option2));
        }
        else {
            rootView.findViewById(R.id.view_pagePlaceholder).setVisibility(View.INVISIBLE);
            Log.v("PageFragment", "task>>pageData>> **new PageInfoTask()** currentPageFile: " + this.pageNumber);
            // The text loader also needs textColorStyle, textSize and frameVisible, all of which
            // onAttach reads from the arguments.
            if (this.isExternal) {
                pageLoader = new TextPageLoader(getContext(), rootView, this, mushafId, pageNumber);
                // The text settings reach the loader through its bundle field, which is assigned
                // after the loader is constructed.
                Bundle textArgs = new Bundle();
                Log.v("PageFragment", "textColorStyle>> " + textColorStyle.name());
                textArgs.putString("arg_text_color", textColorStyle.name());
                textArgs.putInt("arg_text_size", textSize);
                textArgs.putBoolean("arg_show_frame", frameVisible);
                ((TextPageLoader) pageLoader).bundle = textArgs;
            }
            else {
                pageLoader = new ImagePageLoader(getContext(), rootView, this, mushafId, pageNumber);
            }
        }
        // Only the edge and shadow on the page's own side are shown; the other side's are taken
        // out of the layout.
        if (isRightPage) {
            rootView.findViewById(R.id.leftPageEdge).setVisibility(View.GONE);
            rootView.findViewById(R.id.leftPageShadow).setVisibility(View.GONE);
            rootView.findViewById(R.id.rightPageEdge).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rightPageShadow).setVisibility(View.VISIBLE);
        }
        else {
            rootView.findViewById(R.id.rightPageEdge).setVisibility(View.GONE);
            rootView.findViewById(R.id.rightPageShadow).setVisibility(View.GONE);
            rootView.findViewById(R.id.leftPageEdge).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.leftPageShadow).setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every page setting is read from the arguments here, so the values are ready before
        // onCreateView uses them.
        this.pageNumber = getArguments().getInt("arg_page_number");
        this.mushafName = getArguments().getString("arg_mushaf_name");
        this.mushafId = getArguments().getInt("arg_mushaf_id");
        this.isExternal = getArguments().getBoolean("arg_isext");
        this.textSize = getArguments().getInt("arg_text_size");
        // valueOf throws if the argument is missing or is not a TextColorStyle constant name, so
        // callers must always supply it.
        this.textColorStyle = TextColorStyle.valueOf(getArguments().getString("arg_info_color_style"));
        this.frameVisible = getArguments().getBoolean("arg_frame_visible");
        if (getArguments().containsKey("arg_highlighted_aya")) {
            Log.v("PageFragment", "selectAya>>newPage>>attached>>X ayaIndex: " + getArguments().getInt("arg_highlighted_aya"));
        }
        Log.v("PageFragment", "selected>>pageFragment>> **onAttach** current Page:" + this.pageNumber);
        try {
            // The host must implement ReaderCallbacks; on a failed cast the error is only printed
            // and callbacks stays null.
            this.callbacks = (ReaderCallbacks) context;
        }
        catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        Log.v("PageFragment", "pageFragment>> **onCreate** current Page:" + this.pageNumber);
        super.onCreate(bundle);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        instance = null;
        this.callbacks = null;
    }

    @Override
    public void onPageLoaded(PageView pageView, PageData data) {
        // With a null view the previous pageView is kept, but the data is still stored and passed
        // on.
        if (pageView != null) {
            this.pageView = pageView;
            this.pageView.setOnTouchListener(this);
            if(this.pageView instanceof ImagePageController) {
                // The top-left pixel of the page image is read only to log its colour.
                BitmapDrawable pageBackground = (BitmapDrawable) ((ImagePageController) this.pageView).getDrawable();
                if (pageBackground != null) {
                    int pixel = pageBackground.getBitmap().getPixel(0, 0);
                    int redValue = Color.red(pixel);
                    int blueValue = Color.blue(pixel);
                    int greenValue = Color.green(pixel);
                    Log.v("PageFragment", "background>> <B> red: " + redValue + ", green: " + greenValue + ", blue: " + blueValue);
                }
            }
        }
        Log.v("PageFragment", "pager>>fragment pageLoaded pageData->pageNumber: " + (data != null ? data.page : -1));
        this.pageData = data;
        // The host is told about the page only when data arrived and the fragment is still
        // attached.
        if ((this.pageData != null) && (this.callbacks != null))
            this.callbacks.onPageReady(this.pageData);
        Log.v("PageFragment", "selectAya>>newPage>>loaded>> ayaIndex: " + this.highlightedAya);
        highlightAya(this.highlightedAya);
    }

    /**
     * Does nothing for indexes outside 0 to getAyaCount() - 1, such as the default -1, or before a
     * page has loaded. Image views are redrawn whole, and other views only refresh their marks.
     */
    public void highlightAya(int ayaIndex) {
        Log.v("PageFragment", "noteStatus>> addToHighlightedList!!");
        Log.v("PageFragment", "selectAya>>addToList ayaIndex: " + ayaIndex);
        Log.d("PageFragment", "selected>>highlight>> ::addToHighlightedList::" + ayaIndex);
        if ((pageView != null) && (ayaIndex < pageView.getAyaCount()) && (ayaIndex >= 0)) {
            AyahHighlight highlight = (AyahHighlight) pageView.getPageAyat().get(ayaIndex);
            pageView.highlightAyah(highlight);
            if (this.pageView instanceof ImagePageController) {
                ((ImagePageController) pageView).invalidate();
            }
            else {
                pageView.refreshMarks();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
    }

    @Override
    public void onClick(View v) {
        // Only the gap placeholder uses this listener, so the tap is reported with no region.
        this.callbacks.onPageTapped(null);
    }

    /**
     * Every down reports a press. An up reports a tap at the down point unless a cancel or long
     * press came first. Example: a down at 1000 ms with moves at 1450 and 1520 ms gives 520 ms on
     * the second move, so longPressAt runs and the later up sends no tap.
     */
    @Override public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.touchX = event.getX();
                this.touchY = event.getY();
                Log.v("PageFragment", "touch>> at: (" + this.touchX + ", " + this.touchY + ")");
                this.callbacks.onPagePressed(this.pageNumber);
                // The timer starts only when no press is running, so a repeated down keeps the
                // first start time.
                if (!this.isTouchDown) {
                    this.isTouchDown = true;
                    this.touchStartTime = Calendar.getInstance().getTimeInMillis();
                }
                this.isPressed = true;
                break;
            case MotionEvent.ACTION_UP:
                this.isTouchDown = false;
                if (this.isPressed) {
                    this.isPressed = false;
                    // The hit test uses the point where the finger went down, not where it came
                    // up.
                    this.callbacks.onPageTapped(this.pageView.hitTest(this.touchX, this.touchY));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_SCROLL:
                this.isPressed = false;
                this.isTouchDown = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // a press held for 500 ms counts as a long click
                if (this.isTouchDown) {
                    long elapsedTime = Calendar.getInstance().getTimeInMillis() - this.touchStartTime;
                    if (elapsedTime >= 500) {
                        this.isTouchDown = false;
                        this.isPressed = false;
                        Log.v("PageFragment", "LONG_CLICK");
                        if (this.pageView != null) {
                            this.pageView.longPressAt(this.callbacks, this.pageNumber, this.touchX, this.touchY);
                        }
                    }
                }
                break;
        }

        // Returning true consumes every event, so the view itself never handles these touches.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The image view's drawing cache is dropped before the reference to the view is cleared.
        if ((this.pageView != null) && (this.pageView instanceof ImagePageController))
            ((ImagePageController) this.pageView).destroyDrawingCache();
        if (this.pageLoader != null) {
            // The loader is released and set to null so that a later onCreateView builds a fresh
            // one.
            this.pageLoader.release();
            this.pageLoader = null;
        }
        this.pageView = null;
        this.rootView = null;
        // Leaving any page frees the memory cache of page images.
        Glide.get(getActivity()).clearMemory();
    }

    /**
     * Redraws image pages only; text pages are left as they are.
     */
    public void invalidatePage() {
        if ((this.pageView != null) && (this.pageView instanceof ImagePageController))
            ((ImagePageController) this.pageView).invalidate();
    }
}
