/*
 * Draws the marker that follows each ayah in the page text: a filled rectangle as wide as the
 * icon, then the icon itself, and for the ayah-mark icon the ayah number centred on it in Arabic
 * (Egypt) digits. draw expects the span to cover the number with one extra character on each side,
 * such as "(12)", and strips those two before parsing. getSize returns the icon's right bound as
 * the width and copies the line paint's font metrics, so the icon does not change the line height.
 * For the note icon, draw writes its rectangle into the controller's noteMarkers entry, and the
 * controller's hitTest later tests touches against it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;

import com.mowahedin.masahef.R;

import java.lang.ref.WeakReference;
import java.util.Locale;

final class AyahMarkSpan extends ImageSpan {
    /**
     * Supplies the typeface and text colour, read once in the constructor, and receives the note
     * rectangles during draw.
     */
    final TextPageController controller;
    /**
     * Held weakly, so the drawable may be collected and reloaded later.
     */
    private WeakReference cachedDrawable;
    private Paint numberPaint = new Paint(1);
    private Paint noPaint = new Paint(1);
    private Paint ynPaint = new Paint(1);
    private int ayahIndex;
    /**
     * Reused on every draw to measure the number; its width and height position the text on the
     * icon.
     */
    private Rect textBounds = new Rect();
    /**
     * Decides the branch in draw: ic_aya_mark draws a number, and ic_note_added records its
     * bounds.
     */
    private int iconRes;
    private Paint fillPaint = new Paint();
    /**
     * The same RectF object is assigned to the AyahRegion, so later draws update that region's
     * bounds in place.
     */
    private RectF noteBounds = new RectF();

    public AyahMarkSpan(TextPageController controller, Context context, int ayahIndex, int iconRes, int fillColor) {
        super(context, iconRes);
        this.controller = controller;
        this.iconRes = iconRes;
        this.ayahIndex = ayahIndex;
        this.numberPaint.setTypeface(controller.typeface);
        float textSizeDp = 35.0F;
        // Converts 35 dp to pixels for this display; at a density of 2.0 that is 70 px.
        this.numberPaint.setTextSize((int) TypedValue.applyDimension(1, textSizeDp, context.getResources().getDisplayMetrics()));
        this.numberPaint.setTextLocale(new Locale("ar", "EG"));
        this.numberPaint.setColor(controller.textColor);
        this.fillPaint.setColor(fillColor);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.noPaint.setColor(-16711681);
        this.noPaint.setStyle(Paint.Style.STROKE);
        this.noPaint.setStrokeWidth(3.0F);
        this.ynPaint.setColor(-65281);
        this.ynPaint.setStyle(Paint.Style.STROKE);
        this.ynPaint.setStrokeWidth(3.0F);
    }

    /**
     * Returns the cached drawable while it is still reachable; otherwise it calls getDrawable
     * again and caches the new instance.
     */
    private Drawable getCachedDrawable() {
        WeakReference wr = this.cachedDrawable;
        Drawable d = null;
        if (wr != null) {
            d = (Drawable) wr.get();
        }

        if (d == null) {
            d = getDrawable();
            this.cachedDrawable = new WeakReference(d);
        }

        return d;
    }

    @Override
    public final void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = this.getCachedDrawable();
        canvas.save();
        // Dropping the first and last characters turns "(12)" into "12". A non-numeric middle
        // throws NumberFormatException.
        String numberText = String.format(new Locale("ar", "EG"), "%d", Integer.parseInt(text.subSequence(start + 1, end - 1).toString()));
        Log.v("TextPageController", "span>> text:" + numberText);
        int height = drawable.getIntrinsicHeight();
        // Centre of the icon in its own coordinates; a 100×120 icon gives (50, 60).
        int centerX = drawable.getIntrinsicWidth() / 2;
        int centerY = height / 2;
        float spanWidth = drawable.getIntrinsicWidth();
        // Drawn before the translate, in the line's coordinates, from the line top to the line
        // bottom.
        canvas.drawRect(x, top, x + spanWidth, bottom, this.fillPaint);
        if (this.iconRes == R.drawable.ic_aya_mark) {
            this.numberPaint.getTextBounds(numberText, 0, numberText.length(), this.textBounds);
            Log.v("TextPageController", "spannable>>textSize>> numberWidth: " + this.textBounds.width() + ", drawableWidth: " + drawable.getIntrinsicWidth());

            // shrink the number until it fits inside the ayah mark
            while (this.textBounds.width() > drawable.getIntrinsicWidth() * 0.5f) {
                // Each pass scales the size by 0.95 and measures again until the width is at most
                // half the icon's. The reduced size stays on numberPaint, so later draws of this
                // span start from it.
                this.numberPaint.setTextSize(this.numberPaint.getTextSize() * 0.95f);
                this.numberPaint.getTextBounds(numberText, 0, numberText.length(), this.textBounds);
            }
        }

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Moves the origin to x, placed so the drawable's bottom sits the font descent above the
        // line bottom; with bottom 200, bounds bottom 120 and descent 20, y becomes 60.
        canvas.translate(x, (float) (bottom - drawable.getBounds().bottom - fm.descent));
        if (this.iconRes == R.drawable.ic_aya_mark) {
            // Centres the number horizontally, with its baseline half the text height below the
            // icon centre, which puts the glyphs' middle near that centre.
            canvas.drawText(numberText, (float) (centerX - this.textBounds.width() / 2), (float) (this.textBounds.height() / 2 + centerY), this.numberPaint);
        } else if (this.iconRes == R.drawable.ic_note_added) {
            // Uses the untranslated line coordinates given to draw, not screen coordinates.
            this.noteBounds.set(x, top, x + spanWidth, bottom);
            // Only updates a region that refreshMarks has already created; it never adds one.
            if (controller.noteMarkers.containsKey(this.ayahIndex)) {
                ((AyahRegion) controller.noteMarkers.get(this.ayahIndex)).bounds = this.noteBounds;
            }

            Log.v("TextPageController", ">> note bounds: " + this.noteBounds + ", canvasBounds: " + canvas.getClipBounds());
        }

        // The icon is drawn in translated coordinates, and restore undoes the translate for the
        // caller.
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public final int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Width is the right edge of the drawable's bounds, which ImageSpan sets to the intrinsic
        // size when it loads the resource.
        Rect rect = this.getCachedDrawable().getBounds();
        // fm is null when only the width is needed.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            fm.ascent = fmPaint.ascent;
            fm.descent = fmPaint.descent;
            fm.top = fmPaint.top;
            fm.bottom = fmPaint.bottom;
        }

        return rect.right;
    }
}
