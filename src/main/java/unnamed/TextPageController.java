/*
 * Builds one page of ayah text in a scrolling TextView and keeps its spans in step with
 * highlights, bookmarks, notes and the current selection. buildPageText joins sura headers, ayah
 * texts and bracketed numbers into one Spannable and records, in pageAyat order, each ayah's text
 * range and number range. refreshMarks then puts an AyahMarkSpan on each number and a
 * BackgroundColorSpan on each text, and sets the text again. An ayah's position in pageAyat is
 * therefore its index into both range lists and its key in noteMarkers. Long presses are resolved
 * by character offset, and hitTest by the note rectangles that AyahMarkSpan writes back.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mowahedin.masahef.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class TextPageController implements PageView {
    /**
     * One entry per ayah, covering its text and trailing space.
     */
    private final ArrayList ayahTextRanges = new ArrayList();
    /**
     * One entry per ayah, covering "(n)" without the trailing space; AyahMarkSpan draws over this
     * range.
     */
    private final ArrayList ayahNumberRanges = new ArrayList();
    private final ArrayList spanRanges = new ArrayList();
    /**
     * Integer ayah index to AyahRegion; the region's bounds are filled in when its note icon is
     * drawn.
     */
    HashMap noteMarkers = new HashMap();
    /**
     * Selected ayat are coloured only at the next refreshMarks.
     */
    private ArrayList selectedAyat = new ArrayList();
    public final RelativeLayout pageLayout;
    private final View rootView;
    private final List pageAyat;
    public TextView textView;
    public Context context;
    private Spannable text;
    private boolean showFrame;
    private int highlightColor;
    final Typeface typeface;
    private final int transparentColor;
    protected int textColor;
    private int textSizeIndex;
    private int backgroundColor;

    public TextPageController(Context context, View rootView, List pageAyat, Bundle args) {
        this.pageLayout = (RelativeLayout) rootView.findViewById(R.id.main_view_page);
        this.context = context;
        this.rootView = rootView;

        // Without args the colours stay 0, the size index stays 0 and no frame is shown.
        if (args != null) {
            // Enum.valueOf throws if the stored name is null or unknown.
            applyTheme(TextColorStyle.valueOf(args.getString("arg_text_color")));
            this.textSizeIndex = args.getInt("arg_text_size");
            this.showFrame = args.getBoolean("arg_show_frame");
        }

        ScrollView scrollView = new ScrollView(context);
        this.textView = new TextView(context);
        this.textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int paddingBase = context.getResources().getConfiguration().densityDpi;
        byte defaultPadding = 10;
        // 10 dp converted with densityDpi / 160; at 480 dpi that is 30 px on every side.
        int popupOffset = (int)((float) paddingBase / 160.0F * (float) defaultPadding);
        this.textView.setPadding(popupOffset, popupOffset, popupOffset, popupOffset);
        // Wrap-content height lets the text grow taller than the screen inside the ScrollView.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        scrollView.addView(this.textView, layoutParams);

        this.transparentColor = ContextCompat.getColor(context, android.R.color.transparent);
        this.highlightColor = ContextCompat.getColor(context, R.color.reading_hl);
        this.pageAyat = pageAyat;
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/uthmanic_hafs1_v09.otf");
        // Must run after transparentColor, highlightColor, pageAyat and typeface are set, because
        // refreshMarks() reads them while building the spans.
        buildPageText(pageAyat);
        this.textView.setTextColor(this.textColor);

        this.textView.setTextSize(TextSizePopup.TEXT_SIZES[this.textSizeIndex]);
        // Adds 0.5 px to each line's height and multiplies it by 1.25.
        this.textView.setLineSpacing(0.5F, 1.25F);
        this.textView.setTypeface(this.typeface);
        this.textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        rootView.setBackgroundColor(this.backgroundColor);
        this.pageLayout.addView(scrollView);

        if (this.showFrame) {
            this.pageLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.page_frame));
        } else {
            this.pageLayout.setBackground(null);
        }
    }

    /**
     * null gives the default highlight colour. Otherwise the RGB is kept and the alpha set to 135
     * of 255, so 0xFFFF0000 becomes 0x87FF0000.
     */
    private int colorForNote(Integer status) {
        return status == null ? this.highlightColor : Color.argb(135, Color.red(status.intValue()), Color.green(status.intValue()), Color.blue(status.intValue()));
    }

    /**
     * For an ayah numbered 1 whose header ends at offset H with a 10-character text, the text
     * range is [H, H+11) and the number range [H+11, H+14), which covers "(1)".
     */
    private void buildPageText(List ayat) {
        String sb = "";
        int lastSuraPosition = -1;
        Iterator iterator = ayat.iterator();

        while(iterator.hasNext()) {
            AyahHighlight ayah = (AyahHighlight)iterator.next();
            // A sura header and basmala go before an ayah numbered 1 whenever suraNumber changes;
            // suraNumber is used as a 1-based index into sura_name_array.
            if (ayah.suraNumber != lastSuraPosition && ayah.ayaNumber == 1) {
                sb = sb + String.format("\n-[ %s %s ]-\nبسم الله الرحمن الرحيم\n", new Object[]{this.context.getString(R.string.sura_text), this.context.getResources().getStringArray(R.array.sura_name_array)[ayah.suraNumber - 1]});
                lastSuraPosition = ayah.suraNumber;
            }

            int ayahStart = sb.length();
            sb = sb + String.format("%s ", new Object[]{ayah.ayahText});
            // The stored colour is not read back; refreshMarks works out colours from the ayah
            // itself.
            HighlightRange textRange = new HighlightRange(this, ayahStart, sb.length(), ayah.hasHighlight() ? ayah.getColor().intValue() : -1);
            this.ayahTextRanges.add(textRange);
            ayahStart = sb.length();
            sb = sb + String.format("(%s) ", new Object[]{Integer.valueOf(ayah.ayaNumber)});
            // The minus 1 leaves out the trailing space, so the span text is exactly "(n)", which
            // AyahMarkSpan strips and parses.
            textRange = new HighlightRange(this, ayahStart, sb.length() - 1, ayah.hasHighlight() ? ayah.getColor().intValue() : -1);
            this.ayahNumberRanges.add(textRange);
        }

        String pageText = sb;
        // A Spannable is needed so that refreshMarks and clearSelection can add and remove spans
        // later.
        this.text = Spannable.Factory.getInstance().newSpannable(pageText);
        this.refreshMarks();
    }

    /**
     * Only sets textColor and backgroundColor; the callers apply them to the views. Styles other
     * than BLACK and WHITE use the default pair.
     */
    private void applyTheme(TextColorStyle textColor) {
        switch(textColor) {
            case BLACK:
                this.textColor = ContextCompat.getColor(this.context, R.color.text_white);
                this.backgroundColor = ContextCompat.getColor(this.context, R.color.black70_background);
                break;
            case WHITE:
                this.textColor = ContextCompat.getColor(this.context, R.color.button_text_inactive);
                this.backgroundColor = ContextCompat.getColor(this.context, R.color.text_white);
                break;
            default:
                this.textColor = ContextCompat.getColor(this.context, R.color.text_color_dark);
                this.backgroundColor = ContextCompat.getColor(this.context, R.color.paragraph_background);
        }

    }

    /**
     * Returns a region whose rectangle contains the point, or null. Regions never drawn keep an
     * empty RectF, which contains no point, and the point must be in the same coordinates that
     * AyahMarkSpan.draw received.
     */
    @Override
    public final AyahRegion hitTest(float x, float y) {
        Log.v("TextPageController", ">> note collection size" + this.noteMarkers.size());
        Iterator iterator = this.noteMarkers.values().iterator();

        while(true) {
            while(true) {
                if (iterator.hasNext()) {
                    AyahRegion region = (AyahRegion)iterator.next();
                    if (!region.bounds.contains(x, y)) continue;
                    Log.v("TextPageController", ">> note click at ayah Number" + region.ayah.ayaNumber);
                    return region;
                }

                return null;
            }
        }
    }

    /**
     * Rebuilds the spans without touching selectedAyat, so selected ayat stay coloured.
     */
    @Override
    public final void clearHighlights() {
        refreshMarks();
    }

    /**
     * Only records the selection; nothing is redrawn until refreshMarks runs.
     */
    @Override
    public final void highlightAyah(AyahHighlight ayah) {
        // Prevents duplicates so that a single remove in unhighlightAyah clears the selection.
        if(!this.selectedAyat.contains(ayah)) {
            this.selectedAyat.add(ayah);
        }
    }

    /**
     * refreshMarks is required because each AyahMarkSpan copies textColor when it is built, so
     * only new spans pick up the new theme.
     */
    public final void setTheme(TextColorStyle style) {
        applyTheme(style);
        this.textView.setTextColor(this.textColor);
        this.rootView.setBackgroundColor(this.backgroundColor);
        refreshMarks();
    }

    @Override
    public final void longPressAt(ReaderCallbacks callback, int pageIndex, float x, float y) {
        // The touch becomes a character offset, and the range that contains it gives the ayah
        // index, since ranges follow pageAyat order. When nothing matches, no callback is made.
        int hitOffset = this.textView.getOffsetForPosition(x, y);
        int ayahIndex = 0;
        Iterator iterator = this.ayahTextRanges.iterator();

        while(iterator.hasNext()) {
            HighlightRange range = (HighlightRange)iterator.next();
            // The end offset is past the range, so a tap on it does not count as a hit.
            if (hitOffset >= range.start && hitOffset < range.end) {
                Rect bounds = new Rect();
                Layout layout = this.textView.getLayout();
                // The line of the ayah's first character is used, so an ayah that wraps reports
                // only its first line.
                int lineIndex = layout.getLineForOffset(range.start);
                layout.getLineBounds(lineIndex, bounds);
                int[] viewLocation = new int[]{0, 0};
                this.textView.getLocationOnScreen(viewLocation);
                // Converts layout coordinates to screen coordinates: with the view at screen y
                // 200, no scroll and 30 px top padding, the line bounds move down by 230.
                int verticalOffset = viewLocation[1] - this.textView.getScrollY() + this.textView.getCompoundPaddingTop();
                bounds.top += verticalOffset;
                bounds.bottom += verticalOffset;
                callback.onAyaLongPressed(bounds.top, bounds.bottom, pageIndex, ayahIndex, (AyahHighlight)this.pageAyat.get(ayahIndex), this.pageAyat.size());
                break;
            }

            ++ayahIndex;
        }

    }

    @Override
    public final int getAyaCount() {
        return this.pageAyat.size();
    }

    @Override
    public final List getPageAyat() {
        return this.pageAyat;
    }

    /**
     * Removes every background span over each ayah's text, including highlight and bookmark
     * colours, but keeps the AyahMarkSpans. It relies on ayahTextRanges having the same length as
     * pageAyat.
     */
    @Override
    public final void clearSelection() {
        if(this.pageAyat != null) {
             for(int i = 0; i < this.pageAyat.size(); ++i) {
                 HighlightRange range = (HighlightRange)this.ayahTextRanges.get(i);
                 BackgroundColorSpan[] spans = (BackgroundColorSpan[])this.text.getSpans(range.start, range.end, BackgroundColorSpan.class);
                 for (BackgroundColorSpan span : spans) {
                     this.text.removeSpan(span);
                 }
             }
        }

        this.selectedAyat.clear();
        this.textView.setText(text);
    }

    @Override
    public final void unhighlightAyah(AyahHighlight ayah) {
        if(this.selectedAyat.contains(ayah)) {
            this.selectedAyat.remove(ayah);
        }
    }

    @Override
    public final void setOnTouchListener(View.OnTouchListener listener) {
        this.textView.setOnTouchListener(listener);
    }

    @Override
    public final void show() {
    }

    // Re-applies the ayah mark / note icons and background highlights for every ayah on the page.
    @Override
    public final void refreshMarks() {
        if(this.pageAyat != null) {
            Log.v("TextPageController", "noteStatus>> ++~~++");
            Iterator iterator = this.pageAyat.iterator();

            while(iterator.hasNext()) {
                AyahHighlight ayahHighlight = (AyahHighlight)iterator.next();
                // indexOf gives the first equal element's position, and that index is used for
                // noteMarkers and both range lists.
                int markIndex = this.pageAyat.indexOf(ayahHighlight);
                int stampDrawable = R.drawable.ic_aya_mark;
                int color;
                if(ayahHighlight.hasNotes()) {
                    stampDrawable = R.drawable.ic_note_added;
                    // A region is created only once per index, so the bounds that AyahMarkSpan has
                    // written survive later refreshes.
                    if (!this.noteMarkers.containsKey(markIndex)) {
                        AyahRegion region = new AyahRegion(markIndex, new RectF(), ayahHighlight);
                        this.noteMarkers.put(markIndex, region);
                        Log.v("TextPageController", "noteStatus>> Mark at aya " + ayahHighlight.ayaNumber + " added!");
                    }
                } else if (this.noteMarkers.containsKey(markIndex)) {
                    this.noteMarkers.remove(Integer.valueOf(markIndex));
                    Log.v("TextPageController", "noteStatus>> Mark at aya " + ayahHighlight.ayaNumber + " removed!");
                }
                // An ayah is coloured when it is highlighted, bookmarked or selected;
                // otherwise it gets a transparent fill.
                color = !ayahHighlight.hasHighlight() && !ayahHighlight.isBookmarked() && !this.selectedAyat.contains(ayahHighlight) ?
                        this.transparentColor : colorForNote(ayahHighlight.getColor());
                HighlightRange ayahRange = (HighlightRange) this.ayahNumberRanges.get(this.pageAyat.indexOf(ayahHighlight));
                // Older spans are not removed first, so each call adds more on top.
                this.text.setSpan(new AyahMarkSpan(this, this.context, this.pageAyat.indexOf(ayahHighlight), stampDrawable, color), ayahRange.start, ayahRange.end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                Log.v("TextPageController", "ayah>>highlight>> ~~Highlight selected~~~");
                Log.v("TextPageController", "ayah>>highlight>> " + ayahHighlight.ayahText + ", [" + this.pageAyat.indexOf(ayahHighlight) + "]");

                HighlightRange range;
                range = (HighlightRange) this.ayahTextRanges.get(this.pageAyat.indexOf(ayahHighlight));
                int color2 = !ayahHighlight.hasHighlight() && !ayahHighlight.isBookmarked() && !this.selectedAyat.contains(ayahHighlight) ?
                        this.transparentColor : colorForNote(ayahHighlight.getColor());
                BackgroundColorSpan span = new BackgroundColorSpan(color2);
                this.text.setSpan(span, range.start, range.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // Setting the text again makes the TextView show the updated spans.
            this.textView.setText(this.text);
        }

    }

}
