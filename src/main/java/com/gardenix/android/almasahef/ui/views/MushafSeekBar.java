/*
 * A SeekBar that keeps the platform's drawing and touch handling unchanged and only adds a verbose
 * log entry for each touch event before passing it on.
 */
package com.gardenix.android.almasahef.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class MushafSeekBar extends SeekBar{


    public MushafSeekBar(Context context) {
        super(context);
    }

    public MushafSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MushafSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.v("MushafSeekBar", "seekbar>> onTouch ");
        // Returning the superclass result keeps dragging and listener callbacks working as in a
        // plain SeekBar.
        return super.onTouchEvent(event);
    }
}
