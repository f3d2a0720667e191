/*
 * An icon cell with an app image and a label found after inflation, and optional decorations
 * placed relative to the visible part of the image. applyIcon sets the drawable and
 * computeIconOffset stores in iconOffset how far the fitted image sits inside the icon box.
 * onLayout uses that offset to place the checked mark, and dispatchDraw uses it to place the
 * overlay bitmap. A tip view is pinned to the top-right of the icon square. The overlay bitmap is
 * released by clearOverlay, which also runs on detach.
 */
package com.melmeren.launcher.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmeren.launcher.R;

import unnamed.BitmapHolderDrawable;
import unnamed.BitmapUtils;
import unnamed.ThemeDrawables;

public class SubIcon extends RelativeLayout {

    /**
     * Icon box size in pixels, used as the box width and as the default box height.
     */
    public final int iconSize;
    /**
     * 8dp converted to pixels; the checked mark is pulled this far up and left of the image
     * corner.
     */
    private final int overlayPadding;
    /**
     * [x, y] inset of the drawn image from appIconView's top-left, written only by
     * computeIconOffset.
     */
    private final int[] iconOffset = new int[2];
    private ImageView appIconView;
    private ImageView checkedIconView;
    private TextView labelView;
    private View tipView;
    private Bitmap overlayBitmap;
    private boolean overlayShown = false;
    private boolean overlayPressed = false;
    private Rect overlayBounds = new Rect();
    private Paint overlayPaint = new Paint();

    public SubIcon(Context context) {
        super(context);
        this.iconSize = context.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
        this.overlayPadding = ThemeDrawables.dpToPx(context, 8.0f);
    }

    public SubIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.iconSize = context.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
        this.overlayPadding = ThemeDrawables.dpToPx(context, 8.0f);
    }

    protected void onFinishInflate() {
        this.appIconView = (ImageView) findViewById(R.id.app_icon);
        this.labelView = (TextView) findViewById(R.id.app_label);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This runs after super.onLayout so appIconView's left and top reflect the current layout
        // pass.
        if (this.checkedIconView != null) {
            layoutCheckedIcon();
        }
        if (this.tipView != null) {
            // The tip's right edge is aligned with the right edge of the icon square. With
            // iconSize 96 and a tip 24 wide, fixright is 72 and the tip spans left+72 to left+96.
            int fixright = this.iconSize - this.tipView.getMeasuredWidth();
            this.tipView.layout(this.appIconView.getLeft() + fixright, this.appIconView.getTop(), this.appIconView.getLeft() + fixright + this.tipView.getMeasuredWidth(), this.appIconView.getTop() + this.tipView.getMeasuredHeight());
        }
    }

    private void layoutCheckedIcon() {
        int iconWidth = this.checkedIconView.getMeasuredWidth();
        int iconHeight = this.checkedIconView.getMeasuredHeight();
        // The mark's top-left sits overlayPadding above and left of the visible image corner,
        // clamped at 0 so it does not start outside this view. With left 10, offset 4 and padding
        // 24, the value -10 clamps to 0.
        int x = Math.max((this.appIconView.getLeft() + this.iconOffset[0]) - this.overlayPadding, 0);
        int y = Math.max((this.appIconView.getTop() + this.iconOffset[1]) - this.overlayPadding, 0);
        this.checkedIconView.layout(x, y, x + iconWidth, y + iconHeight);
    }

    public void setText(CharSequence label) {
        this.labelView.setText(label);
    }

    public void setText(int resid) {
        this.labelView.setText(resid);
    }

    public void setTextColor(int color) {
        this.labelView.setTextColor(color);
    }

    private void applyIcon(Drawable icon, boolean scale) {
        Drawable temp;
        if (icon == null) {
            this.appIconView.setVisibility(View.GONE);
        } else {
            if (this.appIconView.getVisibility() != View.VISIBLE) {
                this.appIconView.setVisibility(View.VISIBLE);
            }

            // Bitmap-backed drawables are wrapped in a new BitmapDrawable over the same bitmap,
            // using this view's resources. Other drawables are used as given.
            if (icon instanceof BitmapDrawable) {
                temp = new BitmapDrawable(getResources(), ((BitmapDrawable) icon).getBitmap());
            } else if (icon instanceof BitmapHolderDrawable) {
                temp = new BitmapDrawable(getResources(), ((BitmapHolderDrawable) icon).getBitmap());
            } else {
                temp = icon;
            }

            int targetHeight = this.iconSize;
            if (scale) {
                // In scale mode the box grows by the label's text size plus its compound padding
                // and the label is hidden. For example, 14 + 4 + 96 gives 114.
                targetHeight = ((int) (this.labelView.getTextSize() + ((float) this.labelView.getCompoundDrawablePadding()))) + this.iconSize;
                this.appIconView.getLayoutParams().height = targetHeight;
                this.labelView.setVisibility(View.GONE);
            }
            this.appIconView.setImageDrawable(temp);
            computeIconOffset(temp, this.iconSize, targetHeight);
        }
    }

    private void computeIconOffset(Drawable drawable, int iconWidth, int iconHeight) {
        // Intrinsic sizes are -1 when a drawable has none; the current bounds are then used
        // instead.
        float width = (float) drawable.getIntrinsicWidth();
        float height = (float) drawable.getIntrinsicHeight();
        if (width < 0.0f || height <= 0.0f) {
            Rect bounds = drawable.getBounds();
            width = (float) (bounds.right - bounds.left);
            height = (float) (bounds.bottom - bounds.top);
        }
        // With no usable size, the image is treated as filling the box.
        if (width <= 0.0f || height <= 0.0f) {
            this.iconOffset[0] = 0;
            this.iconOffset[1] = 0;
            return;
        }
        // Offsets are those of an aspect-preserving fit centred in the box. A 192x96 drawable in a
        // 96x96 box gives scale 2, a drawn size of 96x48 and offsets (0, 24). A smaller image is
        // scaled up the same way.
        float scale = Math.max(width / ((float) iconWidth), height / ((float) iconHeight));
        this.iconOffset[0] = ((int) Math.max(((float) iconWidth) - (width / scale), 0.0f)) / 2;
        this.iconOffset[1] = ((int) Math.max(((float) iconHeight) - (height / scale), 0.0f)) / 2;
    }

    public void setIcon(Drawable icon) {
        applyIcon(icon, false);
    }

    public void setChecked(boolean shown) {
        if (shown) {
            showCheckedIcon();
        } else {
            hideCheckedIcon();
        }
    }

    private void showCheckedIcon() {
        if (this.checkedIconView == null) {
            this.checkedIconView = new ImageView(this.mContext);
            // -2 is WRAP_CONTENT for both dimensions.
            this.checkedIconView.setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
            this.checkedIconView.setImageResource(R.drawable.screen_edit_icon_selection);
        }
        // Removing before adding makes the mark the last child, drawn on top. It also avoids
        // adding a view that already has this parent.
        removeView(this.checkedIconView);
        addView(this.checkedIconView);
    }

    private void hideCheckedIcon() {
        if (this.checkedIconView != null) {
            removeView(this.checkedIconView);
        }
    }

    public void setTipView(View tipView) {
        // Any earlier tip is removed first, so at most one tip child is held.
        clearTipView();
        this.tipView = tipView;
        addView(this.tipView);
    }

    public void clearTipView() {
        if (this.tipView != null) {
            removeView(this.tipView);
            this.tipView = null;
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Drawable draw = this.appIconView.getDrawable();
        // An animated icon drawable is restarted whenever the view is attached.
        if (draw != null && (draw instanceof Animatable)) {
            ((Animatable) draw).start();
        }
    }

    public ImageView getAppIconView() {
        return appIconView;
    }

    public void clearOverlay() {
        // Acts only while the overlay is shown: it recycles the bitmap, drops the reference and
        // redraws.
        if (this.overlayShown) {
            this.overlayShown = false;
            BitmapUtils.recycleBitmap(this.overlayBitmap);
            this.overlayBitmap = null;
            invalidate();
        }
    }

    protected void dispatchDraw(Canvas canvas) {
        // The overlay is drawn after the children, so it appears above them.
        super.dispatchDraw(canvas);
        if (this.overlayShown && this.overlayBitmap != null) {
            int overlayWidth = this.overlayBitmap.getWidth();
            int overlayHeight = this.overlayBitmap.getHeight();
            // The overlay's corner starts a third of its size up and left of the visible image
            // corner, clamped to 0.
            int x = Math.max((this.appIconView.getLeft() + this.iconOffset[0]) - (overlayWidth / 3), 0);
            int y = Math.max((this.appIconView.getTop() + this.iconOffset[1]) - (overlayHeight / 3), 0);
            this.overlayBounds.set(x, y, x + overlayWidth, y + overlayHeight);
            // Scaling multiplies all four coordinates, so the drawn rect is both smaller and
            // shifted toward the origin. The later factor of about 1/0.9 brings the rect back near
            // the unshrunk area that onTouchEvent tests.
            this.overlayBounds.scale(0.9f);
            canvas.drawBitmap(this.overlayBitmap, null, this.overlayBounds, this.overlayPaint);
            this.overlayBounds.scale(1.1111112f);
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (this.overlayShown) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            // Action 0 is DOWN, 1 is UP and 3 is CANCEL. A DOWN inside the overlay area marks it
            // pressed. Every event is still passed on to the superclass.
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case 0:
                    if (this.overlayBounds.contains(x, y)) {
                        this.overlayPressed = true;
                    }
                    break;
                case 1:
                case 3:
                    if (this.overlayPressed) {
                        if (this.overlayBounds.contains(x, y)) {
                            this.overlayPressed = true;
                            break;
                        }
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearOverlay();
    }
}
