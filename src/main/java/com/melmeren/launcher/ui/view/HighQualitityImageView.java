package com.melmeren.launcher.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that draws its image with bitmap filtering and anti-aliasing, and shows a state
 * over it: 0 normal, 1 pressed (image dimmed), 2 new events waiting (a marker on the top-right
 * corner, e.g. missed calls or unread messages of a dock shortcut).
 */
public class HighQualitityImageView extends ImageView {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PRESSED = 1;
    public static final int STATE_NEW_EVENTS = 2;

    private final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state = STATE_NORMAL;

    public HighQualitityImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            if (state == STATE_PRESSED) {
                setColorFilter(0x66000000);
            } else {
                clearColorFilter();
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        super.onDraw(canvas);
        if (state == STATE_NEW_EVENTS && getDrawable() != null) {
            float radius = 5 * getResources().getDisplayMetrics().density;
            markerPaint.setColor(Color.rgb(229, 57, 53));
            canvas.drawCircle(getWidth() - getPaddingRight() - radius, getPaddingTop() + radius, radius,
                    markerPaint);
        }
    }
}
