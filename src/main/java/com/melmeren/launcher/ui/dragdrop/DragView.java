package com.melmeren.launcher.ui.dragdrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import unnamed.DragViewResetTask;

/**
 * The picture of a dragged item. It lives in its own small window above the launcher, placed in
 * screen pixels: the touch point stays at the registration point (regX, regY) of the picture.
 * getX()/getY() give the window's position on the screen, so callers can test it against screen
 * rects and fly it elsewhere.
 */
public class DragView extends View {

    private static final float FOLDER_HOVER_SCALE = 0.8f;
    private static final int HOVER_ALPHA = 160;
    private static final long HOVER_RESET_DELAY = 150L;

    private final Bitmap bitmap;
    private final int registrationX;
    private final int registrationY;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    private final int windowType;
    private final Paint defaultPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Paint paint;
    private float scale = 1.0f;
    private boolean added;
    private boolean hovering;
    private boolean animating;
    private int flyTop = -1;
    private int flySize = -1;
    private DragViewResetTask resetTask;

    public DragView(Context context, Bitmap source, int regX, int regY, int left, int top, int width, int height, int windowType) {
        super(context);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (left == 0 && top == 0 && width == source.getWidth() && height == source.getHeight()) {
            this.bitmap = source;
        } else {
            this.bitmap = Bitmap.createBitmap(source, left, top, width, height);
        }
        this.registrationX = regX;
        this.registrationY = regY;
        this.windowType = windowType;
        this.layoutParams = new WindowManager.LayoutParams();
        this.paint = defaultPaint;
    }

    public static void resetState(DragView view) {
        view.hovering = false;
        view.invalidate();
    }

    public static void setResetTask(DragView view, DragViewResetTask task) {
        view.resetTask = task;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final Paint drawPaint = paint;
        final int savedAlpha = drawPaint.getAlpha();
        if (hovering) {
            drawPaint.setAlpha(savedAlpha * HOVER_ALPHA / 255);
        }
        canvas.save();
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        canvas.drawBitmap(bitmap, 0f, 0f, drawPaint);
        canvas.restore();
        drawPaint.setAlpha(savedAlpha);
    }

    /**
     * Opens the drag window with the registration point under (touchX, touchY).
     */
    public void show(IBinder windowToken, int touchX, int touchY) {
        final WindowManager.LayoutParams lp = layoutParams;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.x = touchX - registrationX;
        lp.y = touchY - registrationY;
        lp.type = windowType;
        lp.format = PixelFormat.TRANSLUCENT;
        lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        lp.token = windowToken;
        lp.setTitle("DragView");
        windowManager.addView(this, lp);
        added = true;
    }

    /**
     * Follows the finger: the registration point goes to (rawX, rawY).
     */
    public void move(int rawX, int rawY) {
        setLayoutPosition(rawX - registrationX, rawY - registrationY);
    }

    /**
     * Puts the window's top-left at (x, y) and draws the picture at the given scale.
     */
    public void moveTo(int x, int y, float scale) {
        this.scale = scale;
        setLayoutPosition(x, y);
        invalidate();
    }

    public void setLayoutPosition(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        if (added) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    @Override
    public float getX() {
        return layoutParams.x;
    }

    @Override
    public float getY() {
        return layoutParams.y;
    }

    /**
     * Closes the window once the current frame is done (safe to call more than once).
     */
    public void remove() {
        post(new Runnable() {
            @Override
            public void run() {
                removeImmediately();
            }
        });
    }

    public void removeImmediately() {
        if (added) {
            added = false;
            if (resetTask != null) {
                removeCallbacks(resetTask);
                resetTask = null;
            }
            windowManager.removeViewImmediate(this);
        }
    }

    /**
     * Keeps the window but shows nothing (a folder took the drop and closes first).
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    public int getBitmapWidth() {
        return bitmap.getWidth();
    }

    public int getBitmapHeight() {
        return bitmap.getHeight();
    }

    /**
     * The part of this view the picture is drawn in, at the current scale. With a fly target set
     * it is the icon part (flySize square at flyTop), which is what lands on the target.
     */
    public void getDrawRect(Rect rect) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        if (flySize > 0) {
            final int left = (width - flySize) / 2;
            rect.set(left, flyTop, left + flySize, flyTop + flySize);
        } else {
            rect.set(0, 0, width, height);
        }
        final float centerX = width / 2f;
        final float centerY = height / 2f;
        rect.set((int) (centerX + (rect.left - centerX) * scale), (int) (centerY + (rect.top - centerY) * scale),
                (int) (centerX + (rect.right - centerX) * scale), (int) (centerY + (rect.bottom - centerY) * scale));
    }

    public float getScale() {
        return scale;
    }

    /**
     * Draws the picture with the given paint (e.g. the delete zone's tint); null goes back to the
     * plain drawing.
     */
    public void setPaint(Paint paint) {
        this.paint = paint != null ? paint : defaultPaint;
        invalidate();
    }

    /**
     * Before a drop animation: hover effects end, and the picture is drawn through a layer so the
     * per-frame moves and scaling stay cheap.
     */
    public void prepareAnimation() {
        animating = true;
        hovering = false;
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public void endAnimation() {
        if (animating) {
            animating = false;
            setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    /**
     * The icon part of the picture: top offset and size of the square that flies to the target.
     */
    public void setFlyTarget(int top, int size) {
        this.flyTop = top;
        this.flySize = size;
    }

    /**
     * Over a folder icon the picture shrinks, hinting that it goes in.
     */
    public void onEnterFolder() {
        if (!animating) {
            scale = FOLDER_HOVER_SCALE;
            invalidate();
        }
    }

    public void onExitFolder() {
        if (!animating) {
            scale = 1.0f;
            invalidate();
        }
    }

    /**
     * Over a dock slot the picture turns half transparent. A pending reset from a slot just left
     * is cancelled, so moving between slots does not flicker.
     */
    public void startHoverEffect() {
        if (resetTask != null) {
            removeCallbacks(resetTask);
            resetTask = null;
        }
        if (!hovering) {
            hovering = true;
            invalidate();
        }
    }

    public void stopHoverEffect() {
        if (hovering && resetTask == null) {
            resetTask = new DragViewResetTask(this, null);
            postDelayed(resetTask, HOVER_RESET_DELAY);
        }
    }
}
