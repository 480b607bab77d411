/*
 * Draws a circular progress indicator: a filled disc, a thin full track oval, a ring arc whose
 * sweep follows progress over progressMax, an outer arc whose sweep follows a separate percentage,
 * and, unless indeterminate, a percentage and a caption at the centre. The XML constructor reads
 * colours, widths and limits from styled attributes before initPaints builds the paints from them,
 * so that order must hold. onSizeChanged derives the centre and both arc rectangles from the
 * width, and the setters change the angles or caption and request a redraw.
 */
package com.gardenix.android.almasahef.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.mowahedin.masahef.R;

import java.util.Locale;

public class CircleProgressView extends View {

    /**
     * Colors and widths (with defaults)
     */
    private int progressColor;
    private int fillColor;
    private int ringColor;
    private float ringWidth;
    private float progressWidth;

    /**
     * Paint objects
     */
    private Paint ringPaint;
    private Paint fillPaint;
    private Paint progressPaint;
    private Paint trackPaint;
    private Paint textPaint;

    /**
     * Rectangles
     */
    private RectF arcRect;
    private RectF ovalRect;

    private float ovalInset;
    private float arcInset;

    private Rect textBounds;

    private float centerX;
    private float centerY;
    private float radius;

    private float startAngle;
    private float sweepAngle;
    private float totalSweepAngle;


    private int progress;
    private int progressMax;


    private float density;

    private boolean indeterminate;
    private String text;

    /**
     * Density comes from the default display metrics and scales the default widths, the insets and
     * the text sizes.
     */
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CircleProgress,
                0, 0
        );

        try {
            // Missing attributes fall back to 25 dp widths, the given colour and a range of
            // 0 out of 100.
            progressWidth = a.getDimension(R.styleable.CircleProgress_cp_progressWidth, density * 25);
            ringWidth = a.getDimension(R.styleable.CircleProgress_cp_ringWidth, density * 25);

            progressColor = a.getColor(R.styleable.CircleProgress_cp_progressColor,
                    Color.parseColor("#D63245"));

            ringColor = a.getColor(R.styleable.CircleProgress_cp_ringColor,
                    Color.parseColor("#D63245"));

            fillColor = a.getColor(R.styleable.CircleProgress_cp_ringFillColor,
                    Color.parseColor("#D63245"));

            progressMax = a.getInt(R.styleable.CircleProgress_cp_valueMax, 100);
            progress = a.getInt(R.styleable.CircleProgress_cp_valueProgress, 0);
        } finally {
            // Recycling in finally releases the typed array even if reading an attribute throws.
            a.recycle();
        }

        ovalInset = density * 10;
        arcInset = density * 1;

        initPaints( context );
    }

    public CircleProgressView(Context context) {
        this(context, null);
    }

    private void initPaints(Context context) {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(ringColor);
        ringPaint.setStrokeWidth(ringWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(progressWidth);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(1 * density);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.seek_background_color));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * density);
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/cocorn_next_arabic_lite.otf"));
        textBounds = new Rect();

        // Bounds of the widest label are measured once at 18 dp and later fix the caption's
        // vertical offset.
        textPaint.getTextBounds("100 %", 0, "100 %".length(), textBounds);

        ovalRect = new RectF();
        arcRect = new RectF();

        // -90 degrees starts both arcs at the top, since canvas angles start at three o'clock and
        // grow clockwise.
        startAngle = -90;
        setProgress(progress);

        text = "0 %";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, fillPaint);
        canvas.drawOval(ovalRect, trackPaint);
        // The ring arc on the inner oval shows progress, while the progress paint draws the outer
        // arc with the sweep set by setTotalProgress.
        canvas.drawArc(ovalRect, startAngle, sweepAngle, false, ringPaint);
        canvas.drawArc(arcRect, startAngle, totalSweepAngle, false, progressPaint);

        if (!indeterminate) {
            textPaint.setTextSize(18 * density);
            // The size is reset each draw because the caption below shrinks it; the percentage
            // truncates, so progress 25 of 200 gives 12.5, shown as 12 %.
            canvas.drawText(String.format(Locale.ENGLISH, "%d %%", (int) (((float) progress / (float) progressMax) * 100f)), centerX, centerY, textPaint);
            textPaint.setTextSize(12 * density);
            // The caption sits below the centre by a quarter plus one full height of the measured
            // label, in integer pixels: a 20 px height gives 5 + 20 = 25 px.
            canvas.drawText(String.format("%s", text), centerX, centerY + ((textBounds.height() / 4) + textBounds.height()), textPaint);
        } else {
            textPaint.setTextSize(18 * density);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerX = w / 2;
        centerY = h / 2;
        // Centre and radius use integer halves of the size, so the disc spans the full width and a
        // view shorter than it is wide clips it.
        radius = w / 2;

        float arcHalfWidth = (progressWidth / 2);
        // Both radii subtract half the progress stroke so strokes stay inside the view: w = 200
        // with a 25 px stroke at density 1 gives oval radius 100 - 12.5 - 10 = 77.5 and arc radius
        // 100 - 12.5 - 1 = 86.5.
        float ovalRadius = w / 2 - arcHalfWidth - ovalInset;
        float arcRadius = w / 2 - arcHalfWidth - arcInset;

        float top = centerY - ovalRadius;
        float bottom = centerY + ovalRadius;
        float left = centerX - ovalRadius;
        float right = centerX + ovalRadius;

        ovalRect.set(left, top, right, bottom);

        top = centerY - arcRadius;
        bottom = centerY + arcRadius;
        left = centerX - arcRadius;
        right = centerX + arcRadius;

        arcRect.set(left, top, right, bottom);
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }

    public void setProgress(int p) {
        progress = p;
        // Only this method recomputes the sweep, so a new progressMax takes effect at the next
        // call here: 25 of 100 gives 90 degrees.
        sweepAngle = (360f * ((float) progress / (float) progressMax));
        Log.v("CircleProgressView", "progress>> " + progress);
        invalidate();
    }

    public void setProgressMax(int m) {
        progressMax = m;
    }

    public void setText(String str) {
        text = str;
        invalidate();
    }

    /**
     * The percentage is always out of 100 regardless of progressMax; 50 gives a 180 degree outer
     * arc.
     */
    public void setTotalProgress(int percentage) {
        totalSweepAngle = 360f * ((float) percentage / 100f);
        invalidate();
    }
}
