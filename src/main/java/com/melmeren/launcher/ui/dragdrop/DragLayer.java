package com.melmeren.launcher.ui.dragdrop;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import unnamed.DragController;

/**
 * Root of the launcher window. While an item is dragged it takes the touch and key events and
 * hands them to the drag controller. It can also picture itself (the folder animation opens over
 * that picture) and hide its children for a while.
 */
public class DragLayer extends FrameLayout {

    private DragController dragController;
    private final Map<View, Integer> savedVisibilities = new HashMap<View, Integer>();

    public DragLayer(Context context) {
        super(context);
    }

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDragController(DragController controller) {
        dragController = controller;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return (dragController != null && dragController.handleKeyEvent(event)) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragController != null && dragController.onInterceptTouch(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragController == null) {
            return super.onTouchEvent(ev);
        }
        final boolean wasDragging = dragController.isDragging();
        return dragController.onTouchEvent(ev) || wasDragging;
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        return (dragController != null && dragController.dispatchUnhandledMove(focused, direction))
                || super.dispatchUnhandledMove(focused, direction);
    }

    /**
     * A picture of the window's content. With includeWallpaper the static wallpaper is painted
     * under it; the live-wallpaper path (shortAnimation) never paints it, the live wallpaper
     * keeps showing through. Null when the picture does not fit in memory.
     */
    public Bitmap captureSnapshot(boolean shortAnimation, boolean includeWallpaper) {
        final int width = getWidth();
        final int height = getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            if (includeWallpaper && !shortAnimation) {
                final Drawable wallpaper = WallpaperManager.getInstance(getContext()).peekDrawable();
                if (wallpaper != null) {
                    wallpaper.setBounds(0, 0, width, height);
                    wallpaper.draw(canvas);
                }
            }
            draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Hides view until restoreAll, which gives it back the visibility it has now.
     */
    public void hideView(View view) {
        if (!savedVisibilities.containsKey(view)) {
            savedVisibilities.put(view, view.getVisibility());
        }
        view.setVisibility(View.INVISIBLE);
    }

    public void restoreAll() {
        for (Map.Entry<View, Integer> entry : savedVisibilities.entrySet()) {
            final Integer visibility = entry.getValue();
            entry.getKey().setVisibility(visibility != null ? visibility : View.VISIBLE);
        }
        savedVisibilities.clear();
    }
}
