package com.melmeren.launcher.apps.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;

import com.melmeren.launcher.view.TextView;

import unnamed.BitmapHolderDrawable;
import unnamed.IconRenderer;

/**
 * Launcher icon: a label with the icon as its top compound drawable, plus what the launcher draws
 * over it: a highlight behind the icon, the item's sort value at the icon's foot, a timed value on
 * its bottom-left corner, a badge count on its top-right corner and, in edit mode, a remove
 * indicator on its top-left corner.
 */
public class IconView extends TextView {

    /** Where the icon is drawn, in view coordinates; updated before each draw. */
    protected int iconLeft;
    protected int iconTop;
    /** Scratch rectangle for subclasses' drawing. */
    protected final Rect scratchRect = new Rect();

    private boolean showImageOnly;
    private boolean touchEnabled = true;
    private boolean pressAnimationEnabled;
    private boolean highlighted;
    private boolean editIndicatorShown;
    private boolean removeRequested;
    private Integer backgroundValue;
    private Integer timedValue;
    private int badgeCount;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF tempRectF = new RectF();

    public IconView(Context context) {
        super(context);
        setupIconLayout();
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupIconLayout();
    }

    public IconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupIconLayout();
    }

    /** Label size, colour and line count from the icon preferences; icon above a centred label. */
    public void setupIconLayout() {
        Context context = getContext();
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, IconRenderer.getIconTextSize(context));
        setTextColor(IconRenderer.getTextColor(context));
        int lines = IconRenderer.getIconTextMaxLine(context);
        if (lines <= 1) {
            setSingleLine(true);
        } else {
            setSingleLine(false);
            setMaxLines(lines);
        }
        setEllipsize(TextUtils.TruncateAt.END);
        setShadowLayer(2f, 0f, 1f, 0x99000000);
        setCompoundDrawablePadding((int) (2 * getResources().getDisplayMetrics().density));
    }

    /** Setup of an icon that shows a widget: no edit indicator, a centred single-line label. */
    public void prepareForWidget() {
        editIndicatorShown = false;
        setSingleLine(true);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }

    public void setIcon(Drawable icon) {
        if (icon != null) {
            int size = IconRenderer.getIconSize(getContext());
            int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : size;
            int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : size;
            icon.setBounds(0, 0, w, h);
        }
        setCompoundDrawables(null, icon, null, null);
        invalidate();
    }

    public void setIcon(Bitmap icon) {
        setIcon((Drawable) new BitmapHolderDrawable(icon));
    }

    /** With true only the image is drawn, not the label (open folder, dock widget). */
    public void setShowImageOnly(boolean showImageOnly) {
        if (this.showImageOnly != showImageOnly) {
            this.showImageOnly = showImageOnly;
            invalidate();
        }
    }

    /** Switches a widget icon between image only and image with label. */
    public void applyIconOnly(boolean iconOnly) {
        setShowImageOnly(iconOnly);
        requestLayout();
    }

    public void setEnableIconPressAnimation(boolean enabled) {
        pressAnimationEnabled = enabled;
    }

    /** With false the view takes no touches, so its parent gets them. */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
        setClickable(enabled);
        setLongClickable(enabled);
    }

    /** Drops the drawing cache so the next draw shows a changed icon. */
    public void refreshIconCache() {
        destroyDrawingCache();
        invalidate();
    }

    /** Overridden by icons whose presses give visual feedback only in some states. */
    protected boolean isInteractive() {
        return true;
    }

    /** Overridden by icons that leave their place when long-pressed. */
    protected boolean isDraggable() {
        return false;
    }

    /** Icons that draw something of their own over the icon (folder previews) return true. */
    protected boolean drawsBackground() {
        return false;
    }

    protected void drawBackground(Canvas canvas) {
    }

    /** Draws the image in image-only mode; by default the icon itself. */
    protected void drawContent(Canvas canvas) {
        drawIcon(canvas);
    }

    protected void drawIcon(Canvas canvas) {
        Drawable icon = getCompoundDrawables()[1];
        if (icon != null) {
            canvas.save();
            canvas.translate(iconLeft, iconTop);
            icon.draw(canvas);
            canvas.restore();
        }
    }

    public void onVisibilityChanged(boolean visible) {
        if (!visible) {
            clearPressedState();
        }
    }

    public boolean isRemovable() {
        return editIndicatorShown;
    }

    /** True when the last touch went down on the remove indicator. */
    public boolean isRemoveRequested() {
        return editIndicatorShown && removeRequested;
    }

    public void showEditIndicator() {
        editIndicatorShown = true;
    }

    public void hideEditIndicator() {
        editIndicatorShown = false;
        removeRequested = false;
    }

    public void clearPressedState() {
        setPressed(false);
        cancelLongPress();
        invalidate();
    }

    public void setHighlighted(boolean highlighted) {
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
            invalidate();
        }
    }

    /** The item's sort value shown at the icon's foot; invalidate is false when called while drawing. */
    public void setBackgroundValue(Integer value, boolean invalidate) {
        backgroundValue = value;
        if (invalidate) {
            invalidate();
        }
    }

    public void clearBackgroundValue(boolean invalidate) {
        setBackgroundValue(null, invalidate);
    }

    /** A value shown on the icon while the launcher's timed entry for it lives. */
    public void setTimedValue(Integer value) {
        timedValue = value;
        invalidate();
    }

    public void clearTimedValue() {
        setTimedValue(null);
    }

    /** A count drawn in a badge on the icon's top-right corner; 0 or less hides it. */
    public void setBadgeCount(int count) {
        if (badgeCount != count) {
            badgeCount = count;
            invalidate();
        }
    }

    public void setBadgeCount(Integer count) {
        setBadgeCount(count == null ? 0 : count.intValue());
    }

    /** Leaves press and highlight looks off so a snapshot shows the plain icon. */
    public void prepareSnapshot() {
        setPressed(false);
        highlighted = false;
        updateIconPosition();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            removeRequested = editIndicatorShown && isOnEditIndicator(event.getX(), event.getY());
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performLongClick() {
        boolean handled = super.performLongClick();
        if (handled && isDraggable()) {
            clearPressedState();
        }
        return handled;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (pressAnimationEnabled) {
            invalidate();
        }
    }

    private void updateIconPosition() {
        Drawable icon = getCompoundDrawables()[1];
        int width = icon != null ? icon.getBounds().width() : 0;
        int contentWidth = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        iconLeft = getScrollX() + getCompoundPaddingLeft() + (contentWidth - width) / 2;
        iconTop = getScrollY() + getPaddingTop();
    }

    private int getIconWidth() {
        Drawable icon = getCompoundDrawables()[1];
        return icon != null ? icon.getBounds().width() : 0;
    }

    private int getIconHeight() {
        Drawable icon = getCompoundDrawables()[1];
        return icon != null ? icon.getBounds().height() : 0;
    }

    private boolean isOnEditIndicator(float x, float y) {
        float r = getIndicatorRadius();
        float cx = iconLeft - getScrollX() + r;
        float cy = iconTop - getScrollY() + r;
        // The touch area is twice the drawn indicator, as fingers are wider than the mark.
        return Math.abs(x - cx) <= 2 * r && Math.abs(y - cy) <= 2 * r;
    }

    private float getIndicatorRadius() {
        return 9 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateIconPosition();
        int iconWidth = getIconWidth();
        int iconHeight = getIconHeight();
        float density = getResources().getDisplayMetrics().density;

        if (highlighted) {
            float pad = 3 * density;
            tempRectF.set(iconLeft - pad, iconTop - pad, iconLeft + iconWidth + pad, iconTop + iconHeight + pad);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x66ffffff);
            canvas.drawRoundRect(tempRectF, 6 * density, 6 * density, paint);
        }

        boolean pressedLook = pressAnimationEnabled && isPressed() && isInteractive();
        if (pressedLook) {
            // Pressed icons shrink a little about the icon's centre.
            canvas.save();
            canvas.scale(0.9f, 0.9f, iconLeft + iconWidth / 2f, iconTop + iconHeight / 2f);
        }
        if (showImageOnly) {
            if (drawsBackground()) {
                drawIcon(canvas);
            }
            drawContent(canvas);
        } else {
            super.onDraw(canvas);
            if (drawsBackground()) {
                drawBackground(canvas);
            }
        }
        if (pressedLook) {
            canvas.restore();
        }

        if (backgroundValue != null) {
            drawPill(canvas, String.valueOf(backgroundValue), iconLeft + iconWidth / 2f, iconTop + iconHeight, 0xaa000000,
                    density);
        }
        if (timedValue != null) {
            drawPill(canvas, String.valueOf(timedValue), iconLeft, iconTop + iconHeight, 0xff43a047, density);
        }
        if (badgeCount > 0) {
            // Inside the icon's top-right corner: a pill 16dp high, so its centre sits 8dp in.
            drawPill(canvas, String.valueOf(badgeCount), iconLeft + iconWidth - 8 * density, iconTop + 8 * density,
                    0xffe53935, density);
        }
        if (editIndicatorShown) {
            float r = getIndicatorRadius();
            float cx = iconLeft + r;
            float cy = iconTop + r;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xffd32f2f);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(0xffffffff);
            paint.setStrokeWidth(2 * density);
            float d = r / 2;
            canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
            canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
        }
    }

    /** A value in a rounded label centred on (cx, cy), white on the given colour. */
    private void drawPill(Canvas canvas, String text, float cx, float cy, int color, float density) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(11 * density);
        paint.setFakeBoldText(true);
        paint.setTextAlign(Paint.Align.CENTER);
        float height = 16 * density;
        float width = Math.max(height, paint.measureText(text) + 8 * density);
        tempRectF.set(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
        paint.setColor(color);
        canvas.drawRoundRect(tempRectF, height / 2, height / 2, paint);
        paint.setColor(0xffffffff);
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, paint);
        paint.setFakeBoldText(false);
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
