/*
 * A screen-edit item cell that pairs an inflated icon and label with two optional overlays: a
 * selection frame added while the item is current, and a tip view supplied by the caller. setIcon
 * rebuilds bitmap-backed drawables as new BitmapDrawables and pads the icon view so the image fits
 * its box with its aspect ratio kept. onLayout places the overlays after the normal layout pass.
 * drawableStateChanged applies a green-tinting colour matrix while pressed, when that filter is
 * enabled and the icon is not stateful itself.
 */
package com.melmeren.launcher.screens.screenedit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmeren.launcher.R;

import unnamed.BitmapHolderDrawable;
import unnamed.ThemeDrawables;

public class ScreenEditIcon extends RelativeLayout {
    private ImageView iconView;
    private TextView labelView;
    private ImageView selectionView;
    private View tipView;
    /**
     * Only a fixed tip is repositioned in onLayout; any other tip keeps the place the normal
     * layout gives it.
     */
    private boolean tipFixed = false;

    /**
     * Mirrors the current icon's isStateful(); a stateful icon handles its pressed look itself, so
     * the matrix filter is skipped.
     */
    private boolean stateful;

    /**
     * 8 dp, used to pull the selection frame up and left of the icon's content.
     */
    private final int tipPadding;
    public final int iconSize;

    /**
     * Scales red and blue by 0.8 and green by 1.6, leaving alpha and offsets unchanged, so pressed
     * icons take a green tint.
     */
    private static final float[] colorMatrix = new float[] {
            0.8f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.6f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.8f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    };
    private static final ColorFilter pressedFilter = new ColorMatrixColorFilter(colorMatrix);

    private boolean colorFilterEnabled = false;

    public ScreenEditIcon(Context context) {
        super(context);
        stateful = false;
        final Resources resources = context.getResources();
        iconSize = resources.getDimensionPixelSize(R.dimen.app_icon_size);
        tipPadding = ThemeDrawables.dpToPx(context, 8.0f);
    }

    public ScreenEditIcon(Context context, AttributeSet attrs) {
        super(context, attrs);

        stateful = false;
        final Resources resources = context.getResources();
        iconSize = resources.getDimensionPixelSize(R.dimen.app_icon_size);
        tipPadding = ThemeDrawables.dpToPx(context, 8.0f);
    }

    /**
     * Binds children from the inflated layout; setText, setIcon and setIconBackground use them
     * without null checks, so they work only after onFinishInflate.
     */
    private void bindViews(Context context) {
        iconView = (ImageView) findViewById(R.id.app_icon);
        labelView = (TextView) findViewById(R.id.app_label);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews(mContext);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (selectionView != null) {
            layoutSelection();
        }
        if (tipView != null && tipFixed) {
            layoutTip();
        }
    }

    /**
     * Places the selection frame at the icon's content corner minus tipPadding, clamped to 0, at
     * its measured size; for example, an icon at left 10 with padding 4 and a tipPadding of 12
     * gives max(2, 0) = 2.
     */
    private void layoutSelection() {
        final int left = Math.max(iconView.getLeft() + iconView.getPaddingLeft() - tipPadding, 0);
        final int top  = Math.max(iconView.getTop() + iconView.getPaddingTop() - tipPadding, 0);
        selectionView.layout(left, top,
                left + selectionView.getMeasuredWidth(), top + selectionView.getMeasuredHeight());
    }

    /**
     * Keeps a fixed tip inside this view: its right and bottom edges are clipped to the view, its
     * top stays at least 2 dp down and its left at least 0. If clipping moved an edge, the
     * opposite edge shifts so the tip keeps its measured size; in a 100-wide view, a tip 40 wide
     * at left 80 and right 120 ends up at left 60 and right 100.
     */
    private void layoutTip() {
        final int right = Math.min(getWidth(), tipView.getRight());
        final int bottom = Math.min(getHeight(), tipView.getBottom());

        int rtop = Math.max(ThemeDrawables.dpToPx(mContext, 2.0f), tipView.getTop());
        int rleft = Math.max(0, tipView.getLeft());

        if (right < tipView.getRight()) {
            rleft = right - tipView.getMeasuredWidth();
        }
        if (bottom < tipView.getBottom()) {
            rtop = bottom - tipView.getMeasuredHeight();
        }

        int rbottom = bottom;
        if (rtop > tipView.getTop()) {
            rbottom = rtop + tipView.getMeasuredHeight();
        }
        int rright = right;
        if (rleft > tipView.getLeft()) {
            rright = rleft + tipView.getMeasuredWidth();
        }
        tipView.layout(rleft, rtop, rright, rbottom);
    }

    public void setText(CharSequence label) {
        labelView.setText(label);
    }

    public void setText(int label) {
        labelView.setText(label);
    }

    public void setTextColor(int color) {
        labelView.setTextColor(color);
    }

    public void setTextEllipsize(TextUtils.TruncateAt where) {
        if (labelView != null) labelView.setEllipsize(where);
    }

    /**
     * A null icon becomes a black ColorDrawable. Without scaling, the image is fitted into an
     * iconSize square; with scaling, the icon view is made tall enough to also cover the label
     * text and its padding, and the label is hidden.
     */
    public void setIcon(Drawable icon, boolean shouldScale) {
        if (icon == null) icon = new ColorDrawable(Color.BLACK);
        if (icon instanceof BitmapDrawable) {
            icon = new BitmapDrawable(getResources(), ((BitmapDrawable) icon).getBitmap());
        } else if (icon instanceof  BitmapHolderDrawable) {
            icon = new BitmapDrawable(getResources(), ((BitmapHolderDrawable) icon).getBitmap());
        }

        // Taken from the rebuilt drawable, so drawableStateChanged knows whether to apply
        // pressedFilter.
        stateful = icon.isStateful();

        if (!shouldScale) {
            final int[] padding = computePadding(icon, iconSize, iconSize);
            iconView.setPadding(padding[0], padding[1], padding[0], padding[1]);
            iconView.setImageDrawable(icon);
        } else {
            // Text size 14 px, compound padding 4 and an iconSize of 72 give an icon view 90 px
            // tall, in which computePadding then centres the image vertically.
            final int scale = (int) (labelView.getTextSize() + labelView.getCompoundDrawablePadding() + iconSize);
            iconView.getLayoutParams().height = scale;

            final int[] padding = computePadding(icon, iconSize, scale);
            iconView.setPadding(padding[0], padding[1], padding[0], padding[1]);

            iconView.setImageDrawable(icon);

            labelView.setVisibility(GONE);
        }
    }

    public void setIconBackground(int background) {
        iconView.setBackgroundResource(background);
    }

    /**
     * Fits the drawable into width x height using the larger of the two shrink ratios, then
     * returns the horizontal and vertical padding that centres it. The intrinsic size is used when
     * the width is at least 0 and the height is positive, otherwise the bounds are used. A 96x48
     * icon in a 72x72 box gives a ratio of max(1.333, 0.667) = 1.333 and a scaled size of 72x36,
     * so the padding is {0, 18}; a zero or negative size gives no padding.
     */
    private int[] computePadding(Drawable icon, int width, int height) {
        final float iconWidth;
        final float iconHeight;

        final float w = icon.getIntrinsicWidth();
        final float h = icon.getIntrinsicHeight();
        if (w >= 0 && h > 0) {
            iconWidth = w;
            iconHeight = h;
        } else {
            final Rect bounds = icon.getBounds();
            iconWidth = bounds.right - bounds.left;
            iconHeight = bounds.bottom - bounds.top;
        }

        int[] padding;
        if (iconWidth <= 0 || iconHeight <= 0) {
            padding = new int[] { 0, 0 };
        } else {
            final float ratio = Math.max(iconWidth / width, iconHeight / height);
            padding = new int[] {
                    (int) Math.max(width - (iconWidth / ratio), 0) / 2,
                    (int) Math.max(height - (iconHeight / ratio), 0) / 2  };
        }

        return padding;
    }

    public void setIcon(Drawable icon) {
        setIcon(icon, false);
    }

    public void setIconResource(int icon) {
        setIcon(mContext.getResources().getDrawable(icon), false);
    }

    public void setIconResourceAndLabel(int icon, boolean shouldScale) {
        setIcon(mContext.getResources().getDrawable(icon), shouldScale);
    }

    public void setColorFilter(ColorFilter cf) {
        iconView.setColorFilter(cf);
    }

    public void clearColorFilter() {
        iconView.clearColorFilter();
    }

    public void setCurrent(boolean current) {
        if (current) {
            showSelection();
        } else {
            hideSelection();
        }
    }

    /**
     * Any earlier tip is removed first, and the new one is added as the last child.
     */
    public void setTipView(View tipView, boolean fixed) {
        removeTip();
        this.tipFixed = fixed;
        this.tipView = tipView;
        addView(this.tipView);
    }

    public void hideTip() {
        if (tipView != null) tipView.setVisibility(INVISIBLE);
    }

    public void showTip() {
        if (tipView != null) tipView.setVisibility(VISIBLE);
    }

    public void removeTip() {
        if (tipView != null) removeView(tipView);
    }

    /**
     * An existing frame is removed and added again, which moves it to the end of the child list so
     * it draws over the icon.
     */
    private void showSelection() {
        if (selectionView == null) {
            selectionView = new ImageView(mContext);
            selectionView.setLayoutParams(new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            selectionView.setBackgroundResource(R.drawable.screen_edit_icon_selection);

        } else {
            removeView(selectionView);
        }
        addView(selectionView);
    }

    private void hideSelection() {
        if (selectionView != null) {
            removeView(selectionView);
            selectionView = null;
        }
    }

    /**
     * When the filter is enabled and the icon is not stateful, this scans the drawable state for
     * state_pressed and sets or clears pressedFilter on the icon view; otherwise it falls back to
     * the default handling.
     */
    @Override
    protected void drawableStateChanged() {
        if (colorFilterEnabled && !stateful) {
            int[] state = getDrawableState();
            boolean pressed = false;
            for (int subState : state) {
                if (subState == android.R.attr.state_pressed) {
                    pressed = true;
                    break;
                }
            }

            if (pressed) {
                iconView.setColorFilter(pressedFilter);
            } else {
                iconView.clearColorFilter();
            }
        } else {
            super.drawableStateChanged();
        }
    }

    public void setColorFilterEnabled(boolean enabled) {
        colorFilterEnabled = enabled;
    }

    public boolean isColorFilterEnabled() {
        return colorFilterEnabled;
    }
}
