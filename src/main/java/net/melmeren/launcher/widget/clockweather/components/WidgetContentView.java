package net.melmeren.launcher.widget.clockweather.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The abstract basic view that contains the widget components.
 */
public abstract class WidgetContentView extends RelativeLayout {

    public WidgetContentView(Context context) {
        super(context);
    }

    public WidgetContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetContentView(Context context, AttributeSet attrs, int flags) {
        super(context, attrs, flags);
    }

    private boolean touchable = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When not touchable every touch is intercepted, so children never receive events.
        return touchable ? super.onInterceptTouchEvent(ev) : true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.d("WidgetContentView", "onTouchEvent ");
        return super.onTouchEvent(ev);
    }

    /**
     * Set whether touch events are passed on to the child views.
     *
     * @param result false to intercept all touch events in this view
     */
    public void setOnTouchable(boolean result) {
        this.touchable = result;
    }

    @Override
    public synchronized void destroyDrawingCache() {
        super.destroyDrawingCache();
    }

    @Override
    public synchronized void buildDrawingCache() {
        super.buildDrawingCache();
    }

    /**
     * Snapshot the current content view.
     *
     * @return the snapshot of the draw
     */
    public synchronized Bitmap captureSnapshot() {
        Bitmap cache = null;
        // The cache is destroyed first so the snapshot reflects the current content, not a stale
        // cache.
        destroyDrawingCache();
        buildDrawingCache();
        cache = getDrawingCache();
        // Falls back to drawing into a fresh bitmap when the drawing cache is unavailable, e.g.
        // too large; a zero width or height makes createBitmap throw.
        if (cache == null || cache.isRecycled()) {
            cache = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(cache);
            draw(cv);
        }
        // Returns a copy so the caller does not hold the view's own cache bitmap.
        return Bitmap.createBitmap(cache);
    }
}
