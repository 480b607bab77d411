/*
 * Shows a page image, overlays translucent rectangles for highlighted ayat and note icons for ayat
 * that have notes, and maps taps to ayat. setPageData stores the page and calls refreshMarks, which
 * rebuilds the note marks and the highlight list from the page items. onDraw computes the scale
 * from the canvas and the crop rectangle, fills every highlighted ayah's rectangles and places
 * each note icon, recording its hit bounds for hitTest. longPressAt reuses the scale kept by the last
 * draw, so taps resolve against the page only after it has been drawn once. destroyDrawingCache
 * drops the page data and bitmaps.
 */
package com.gardenix.android.almasahef.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mowahedin.masahef.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonMethods;
import unnamed.DisplayScale;
import unnamed.AyahHighlight;
import unnamed.PageData;
import unnamed.ReaderCallbacks;
import unnamed.AyahRegion;
import unnamed.PageView;

public class ImagePageController extends ImageView implements PageView {

    // Ayah number and its bounds
    private ArrayList<AyahRegion> noteMarks = new ArrayList<>();

    // Current page data
    private PageData pageData;
    private PointF scratchPoint;

    private RectF cropRect;
    private float scale;
    private Paint paint;
    private RectF noteRect = new RectF();
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap noteIcon;
    private Bitmap firstBitmap;
    private Bitmap secondBitmap;
    private Bitmap thirdBitmap;
    private Bitmap fourthBitmap;
    /**
     * Ayat filled in onDraw; highlightAyah keeps entries unique by equality.
     */
    private ArrayList<AyahHighlight> highlightedAyat = new ArrayList<>();

    public ImagePageController(Context context) {
        super(context);

        Log.v("QuranPageView", "crop>> View w,h=>" + getWidth() + ", " + getHeight());
        cropRect = new RectF();
        Log.v("QuranPageView", "crop>> cropRect w,h=>" + cropRect.width() + ", " + cropRect.height());

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = false;
        o.inPreferredConfig = Bitmap.Config.RGB_565;
        o.inDither = true;

        scratchPoint = new PointF();

        // The note icon is decoded once and scaled into a square at each draw; destroyDrawingCache
        // recycles it and setPageData decodes it again.
        noteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_note_added);
    }

    public ImagePageController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        cropRect = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private void removeNoteMark(AyahHighlight ayah) {

        AyahRegion mark = null;
        // Matching is by ayaId rather than identity, so a fresh AyahHighlight for the same ayah removes
        // its mark; removing only the first match suffices because refreshMarks never adds duplicates.
        for (AyahRegion ayahRegion : noteMarks) {
            if (ayahRegion.ayah.ayaId == ayah.ayaId) {
                mark = ayahRegion;
                break;
            }
        }

        if (mark != null) {
            Log.v("QuranPageView", "note>>button>> Mark at aya" + ayah.ayaNumber + " deleted!");
            Log.v("QuranPageView", "noteStatus>> Mark at aya" + ayah.ayaNumber + " deleted!");
            noteMarks.remove(noteMarks.indexOf(mark));
        }
    }

    @Override
    public final AyahRegion hitTest(float x,
                                    float y) {

        // Returns the first mark whose last drawn bounds contain the point; undrawn marks have
        // empty bounds, which RectF never reports as containing a point. Null means no note icon
        // was hit.
        for (AyahRegion ayahRegion : noteMarks) {
            if (ayahRegion.bounds.contains(x, y))
                return ayahRegion;
        }

        return null;
    }

    @Override
    public final void clearHighlights() {
        // Rebuilds from page data rather than emptying the list: entries already present stay, and
        // ayat with a colour or a bookmark are re-added.
        refreshMarks();
        invalidate();
    }

    @Override
    public final void highlightAyah(AyahHighlight ayah) {
        // Entries are matched by equals, so repeated rebuilds do not fill the same ayah twice and
        // darken its translucent overlay.
        if (!highlightedAyat.contains(ayah)) {
            highlightedAyat.add(ayah);
        }
    }

    @Override
    public final void longPressAt(ReaderCallbacks callbacks,
                                  int pageNumber,
                                  float x,
                                  float y) {
        // The copied list is empty when no page is set, so the loop is skipped and the selection
        // is cleared.
        final List<AyahHighlight> items = new ArrayList<>();
        if (pageData != null) {
            items.addAll(pageData.items);
        }

        int ayahNr = 0;
        boolean found = false;
        for (final AyahHighlight ayah : items) {
            // Rects are built without a canvas, at the view size and the scale from the last draw,
            // with the shift negated compared with onDraw.
            final ArrayList<RectF> rects = ayah.buildRects((Canvas) null,
                    getWidth(),
                    getHeight(),
                    pageData.isFirstPages(),
                    pageData.computeShift() * -1,
                    getScale());

            for (final RectF rect : rects) {
                if (rect.contains(x,
                        y)) {
                    Log.v("QuranPageView",
                            x + ", " + y + " FOUND! in:" + rect + "[Ayah number:<" + ayahNr + ">]");
                    found = true;
                    setAyahSelection(items.get(ayahNr));
                    invalidate();
                    // This break leaves only the rect loop; the found check below ends the ayah
                    // loop.
                    break;
                }
            }
            if (found) {
                // The callback gets the top of the ayah's first rect and the bottom of its last,
                // spanning every line the ayah covers, plus its index among the page items and the
                // item count.
                final RectF top = rects.get(0);
                final RectF bottom = rects.get(rects.size() - 1);
                callbacks.onAyaLongPressed((int) top.top,
                        (int) bottom.bottom,
                        pageNumber,
                        ayahNr,
                        ayah,
                        items.size());
                break;
            }
            ayahNr++;
        }

        // A tap outside every ayah clears the selection.
        if (!found) {
            setAyahSelection(null);
            invalidate();
        }
    }

    @Override
    public final void clearSelection() {
        highlightedAyat.clear();
    }

    @Override
    public final void unhighlightAyah(AyahHighlight ayah) {
        if (highlightedAyat.contains(ayah)) {
            highlightedAyat.remove(highlightedAyat.indexOf(ayah));
        }
    }

    /**
     * Removes the first highlighted ayah that is bookmarked
     * but has no highlight color.
     */
    @Override
    public final void show() {
        // Stops after the first removal, since continuing the for-each iterator after removing
        // from the list would throw ConcurrentModificationException.
        for (AyahHighlight ayah : highlightedAyat) {
            if (ayah.isBookmarked() && !ayah.hasHighlight()) {
                highlightedAyat.remove(ayah);
                break;
            }
        }
    }

    /**
     * Rebuilds the note marks and the highlighted ayat from the page data
     */
    @Override
    public final void refreshMarks() {
        if (pageData != null) {
            // counter tracks the index of item in pageData.items, so it doubles as the region
            // number and for looking the item up again.
            int counter = 0;
            // Create note marks
            for (AyahHighlight item : pageData.items) {

                if (item.hasNotes()) {
                    boolean found = false;
                    for (AyahRegion ayahRegion : noteMarks) {
                        if (ayahRegion.ayah.ayaId == item.ayaId) {
                            found = true;
                            break;
                        }
                    }

                    // A new mark starts with an empty RectF; onDraw fills in its bounds.
                    if (!found) {
                        AyahRegion aRegion = new AyahRegion(counter, new RectF(), item);
                        Log.v("QuranPageView", "note>>button>> Mark at aya " + item.ayaNumber + " added!");
                        Log.v("QuranPageView", "noteStatus>> Mark at aya " + item.ayaNumber + " added!");
                        noteMarks.add(aRegion);
                    }
                } else {
                    // Ayat whose notes are gone lose their mark.
                    removeNoteMark(item);
                }

                // This pass only adds highlights; removal goes through unhighlightAyah, show or
                // clearSelection.
                if (item.hasHighlight() || item.isBookmarked()) {
                    Log.v("QuranPageView", "ayaNumber:" + counter + "<<colored>>");
                    highlightAyah(pageData.items.get(counter));
                }
                counter++;
            }
        }
    }

    @Override
    public void destroyDrawingCache() {
        super.destroyDrawingCache();
        highlightedAyat.clear();

        // With the page nulled, onDraw skips all drawing, so the recycled note icon is never used
        // afterwards.
        pageData = null;

        if (noteIcon != null) {
            noteIcon.recycle();
            noteIcon = null;
        }

        if (secondBitmap != null) {
            secondBitmap.recycle();
            secondBitmap = null;
        }

        if (fourthBitmap != null) {
            fourthBitmap.recycle();
            fourthBitmap = null;
        }

        if (firstBitmap != null) {
            firstBitmap.recycle();
            firstBitmap = null;
        }

        if (thirdBitmap != null) {
            thirdBitmap.recycle();
            thirdBitmap = null;
        }
    }

    @Override
    public int getAyaCount() {
        // Zero when no page is set.
        return (pageData != null) ? pageData.items.size() : 0;
    }

    @Override
    public List getPageAyat() {
        // Requires page data to be set.
        return pageData.items;
    }

    /**
     * Scale stored by the last onDraw; zero before the first draw.
     */
    public float getScale() {
        Log.v("QuranPageView", "scale>> getScale() " + scale);
        return scale;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (pageData != null) {
            Log.v("QuranPageView", "scale>> pageData.number:" + pageData.number);
            float scaleW = (float) (canvas.getWidth()) / (float) (cropRect.width());
            float scaleH = (float) (canvas.getHeight()) / (float) (cropRect.height());
            // The smaller ratio fits the whole crop rectangle in the canvas: a 1080 x 1920 canvas
            // and a 540 x 1200 crop give 2.0 and 1.6, so the scale is 1.6.
            scale = Math.min(scaleW, scaleH);

            Log.i("QuranPageView", "scale>> cropRect=>" + cropRect);
            Log.i("QuranPageView", "scale>> scaleW:" + scaleW + ", scaleH:" + scaleH);
            Log.v("QuranPageView", "scale>> canvas => w:" + canvas.getWidth() + ", h:" + canvas.getHeight());
            Log.v("QuranPageView", "scale>> cropRect => w:" + cropRect.width() + ", h:" + cropRect.height());
            Log.v("QuranPageView", "scale>> =" + scale);
            Log.v("QuranPageView", "scale>> dpiScale=" + DisplayScale.scale);

            highlightPaint.setAntiAlias(true);
            highlightPaint.setColor(Color.RED);

            paint.reset();

            if (highlightedAyat.size() > 0) {
                for (int i = 0; i < highlightedAyat.size(); i++) {
                    AyahHighlight ayah = highlightedAyat.get(i);
                    Integer color;

                    if (ayah.hasHighlight()) {
                        color = ayah.getColor();
                    } else {
                        // Ayat without their own colour use the reading highlight colour.
                        color = ContextCompat.getColor(getContext(),R.color.reading_hl);
                    }


                    highlightPaint.reset();
                    // Alpha 80 of 255 keeps the page text visible under the fill while keeping the
                    // colour's RGB.
                    highlightPaint.setColor(Color.argb(80, Color.red(color), Color.green(color), Color.blue(color)));
                    highlightPaint.setStyle(Paint.Style.FILL);
                    for (RectF r : ayah.buildRects(canvas,
                            canvas.getWidth(),
                            canvas.getHeight(),
                            pageData.isFirstPages(),
                            pageData.computeShift(),
                            scale)) {
                        canvas.drawRect(r,
                                highlightPaint);
                    }
                }
            }

            Log.v("QuranPageView", "note>>button>> size: " + noteMarks.size());
            for (AyahRegion mark : noteMarks) {

                Log.v("QuranPageView", "noteStatus>> -- shift -- " + pageData.computeShift());
                Log.v("QuranPageView", "noteStatus>> drawing mark for aya: " + mark.ayah.ayaNumber + ", noteIconWidth: " + noteIcon.getWidth() + ", noteIconHeight: " + noteIcon.getHeight());

                final AyahHighlight item = mark.ayah;
                // The icon is drawn as a 60 unit square scaled with the page and centred on the
                // ayah origin: at scale 1.6 it is 96 px wide, with left at the scaled x minus 48.
                final int w = (int) (scale * 60);
                final int h = (int) (scale * 60);
                // The horizontal shift applies only on phones.
                final float left = item.scaleX(item.origin.x,
                        scale,
                        CommonMethods.isPhone() ? pageData.computeShift() : 0,
                        canvas.getWidth()) - w / 2;
                final float top = item.scaleY(item.origin.y,
                        scale,
                        canvas.getHeight()) - h / 2;
                noteRect.set(left, top, left + w, top + h);
                canvas.drawBitmap(noteIcon, null, noteRect, null);
                // Hit bounds are the drawn square.
                mark.bounds.set(noteRect);

            }

            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.RED);
            paint.setStrokeWidth(4);

            pageData.computeShift();
        }
    }

    @Override
    protected void onMeasure(final int widthSpec,
                             final int heightSpec) {
        super.onMeasure(widthSpec,
                heightSpec);
    }

    @Override
    protected void onSizeChanged(final int w,
                                 final int h,
                                 final int oldw,
                                 final int oldh) {
        super.onSizeChanged(w,
                h,
                oldw,
                oldh);
        Log.e("QuranPageView",
                "size changed:" + (float) (w - (getPaddingLeft() + getPaddingRight())) + "," + (float) (h - (getPaddingTop() + getPaddingBottom())));
    }

    /**
     * Only logs the ayah; it keeps no selection state, and null does nothing.
     */
    public void setAyahSelection(final AyahHighlight ayah) {
        if (ayah != null) {
            Log.d("QuranPageView", "highlight>> highlightAya::" + ayah.ayahText);
        }
    }

    public void setCropRect(final RectF rect) {
        // Coordinates are copied into the view's own rectangle, so later changes to the caller's
        // rect have no effect.
        cropRect.set(rect);
    }

    public void setPageData(final PageData data) {
        // No invalidate is called here; the rebuilt marks and highlights appear at the next
        // redraw.
        this.pageData = data;
        if (noteIcon == null) {
            noteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_note_added);
        }
        // Updating mark's visibility
        Log.v("QuranPageView", "note>>button>> do refresh!");
        refreshMarks();
    }
}
