/*
 * Draws one anti-aliased filled circle centred in the view with a radius of half the width. The
 * colour comes from a styled attribute, defaulting to red, and setFillColor later updates both the
 * field and the paint before requesting a redraw.
 */
package com.gardenix.android.almasahef.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mowahedin.masahef.R;

public class ColoredCircleView extends View {

    private int fillColor;
    private Paint fillPaint;

    private float centerX;
    private float centerY;
    private float radius;

    public ColoredCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ColoredCircle,
                0, 0
        );

        try {
            fillColor = a.getColor(R.styleable.ColoredCircle_cc_fillColor, Color.RED);
        } finally {
            a.recycle();
        }

        fillPaint.setColor(fillColor);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, fillPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerX = w / 2;
        centerY = h / 2;
        // These are integer halves of the size: a 101 px wide view gets centre x 50 and radius 50,
        // and a view shorter than its width clips the circle.
        radius = w / 2;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        this.fillPaint.setColor(this.fillColor);
        invalidate();
    }

}
