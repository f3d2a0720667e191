package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

/**
 * Turns the drawing caches of a paged container's pages on and off. Subclasses decide what a page
 * cache means; this class only tracks the pages and runs the requests on the main thread.
 * Message 0 applies the caches of every page, message 1 clears them (arg1 = 1 also frees the
 * bitmaps).
 */
public abstract class ViewCacheHandler extends Handler {

    private final ViewGroup container;

    public ViewCacheHandler(ViewGroup container) {
        super(Looper.getMainLooper());
        this.container = container;
    }

    protected abstract void applyDrawingCache(View view);

    protected abstract void clearDrawingCache(View view, boolean clearForChildren);

    /**
     * A new page starts with the cache settings of the others.
     */
    public void onScreenAdded() {
        sendEmptyMessage(0);
    }

    /**
     * The removed page is already gone from the container, so only the remaining pages are
     * refreshed.
     */
    public void onScreenRemoved(int screen) {
        sendEmptyMessage(0);
    }

    @Override
    public void handleMessage(Message msg) {
        final int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            final View page = container.getChildAt(i);
            if (msg.what == 0) {
                applyDrawingCache(page);
            } else {
                clearDrawingCache(page, msg.arg1 == 1);
            }
        }
    }
}
