/*
 * A text view that draws a numeric badge just right of its content area. setBadgeCount builds the
 * background and paint lazily and measures the number. It enlarges the right padding to fit the
 * badge, saving the old padding once, and sets bit 1 of badgeFlags. A count of zero or less drops
 * the resources, clears the bit and restores the saved padding. onDraw draws the badge over the
 * text only while the bit is set.
 */
package com.melmeren.launcher.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.melmeren.launcher.R;
import com.melmeren.launcher.view.TextView;

import unnamed.ThemeDrawables;

public class TipsTextView extends TextView {

    private Drawable badgeBackground;
    private Paint badgePaint;
    private int badgeCount = 0;
    /**
     * Bit 1 set means a badge should be drawn.
     */
    private int badgeFlags = 0;
    private int savedPaddingLeft = 0;
    /**
     * Valid only while paddingRightSaved is true.
     */
    private int originalPaddingRight = 0;
    private boolean paddingRightSaved = false;
    /**
     * 20dp in pixels, the minimum badge height and width.
     */
    private int minBadgeSize;
    /**
     * Reused for text measurement, and in drawBadge it also briefly holds the background's bounds.
     */
    protected Rect textBoundsRect;

    public TipsTextView(Context context) {
        super(context);
        this.minBadgeSize = ThemeDrawables.dpToPx(context, 20.0f);
    }

    public TipsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.minBadgeSize = ThemeDrawables.dpToPx(context, 20.0f);
    }

    public TipsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.minBadgeSize = ThemeDrawables.dpToPx(context, 20.0f);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if ((this.badgeFlags & 1) != 0) {
            drawBadge(canvas);
        }
    }

    public final void setBadgeCount(int count) {
        // An unchanged count returns early without redrawing.
        if (this.badgeCount != count) {
            this.badgeCount = count;
            if (count > 0) {
                if (this.badgeBackground == null) {
                    this.badgeBackground = getResources().getDrawable(R.drawable.notification_text_bg);
                }

                if (this.badgePaint == null) {
                    this.badgePaint = new Paint();
                    this.badgePaint.setTextSize((float) ThemeDrawables.dpToPx(this.mContext, 12.0f));
                    // -1 is opaque white.
                    this.badgePaint.setColor(-1);
                    this.badgePaint.setAntiAlias(true);
                    this.badgePaint.setFakeBoldText(true);
                    this.badgePaint.setTextAlign(Paint.Align.CENTER);
                }

                if (this.textBoundsRect == null) {
                    this.textBoundsRect = new Rect();
                }

                String text = String.valueOf(count);
                this.badgePaint.getTextBounds(text, 0, text.length(), this.textBoundsRect);

                int textHeight = this.textBoundsRect.bottom - this.textBoundsRect.top;
                final int maxHeight = Math.max(this.minBadgeSize, textHeight);

                // 右侧留出足够放下徽标的内边距
                float offset = (maxHeight - textHeight) / 2f;
                // At 2x density minBadgeSize is 40. For text bounds 28 wide and 12 tall, maxHeight
                // is 40, offset is 14 and the width is max(40, 28 + 28) = 56.
                int physicalRightpadding = (int) Math.max(this.minBadgeSize, (2 * offset + (textBoundsRect.right - textBoundsRect.left)));
                if (this.getPaddingRight() < physicalRightpadding) {
                    // The old right padding is kept the first time it has to be enlarged, so it can
                    // be put back once the count drops to zero or below.
                    if (!this.paddingRightSaved) {
                        this.originalPaddingRight = this.getPaddingRight();
                        this.paddingRightSaved = true;
                    }
                    this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), physicalRightpadding, this.getPaddingBottom());
                }

                this.badgeFlags |= 1;
            } else {
                this.badgeBackground = null;
                this.badgePaint = null;
                // -2 is every bit except bit 1, so only the badge flag is cleared.
                this.badgeFlags &= -2;
                // The saved right padding is restored whenever it was enlarged for the badge.
                if (this.paddingRightSaved) {
                    this.paddingRightSaved = false;
                    this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.originalPaddingRight, this.getPaddingBottom());
                }
            }
            invalidate();
        }
    }

    private final void drawBadge(Canvas canvas) {
        if (this.badgeCount != 0) {
            String text = String.valueOf(this.badgeCount);

            if (this.textBoundsRect == null) {
                this.textBoundsRect = new Rect();
            }

            badgePaint.getTextBounds(text, 0, text.length(), this.textBoundsRect);

            final int top = textBoundsRect.top;
            final int maxHeight = Math.max(minBadgeSize, textBoundsRect.bottom - textBoundsRect.top);
            final float offset = (maxHeight - (textBoundsRect.bottom - textBoundsRect.top)) / 2.0f;
            // This uses the same formula as setBadgeCount. The padding is therefore at least
            // realWidth, and the badge ends 2dp inside the view's right edge.
            final int realWidth = (int) Math.max(minBadgeSize, (textBoundsRect.right - textBoundsRect.left) + 0.0f + (offset * 2));

            // 徽标左边缘：内容区右边缘再左移2dip
            int right = (getWidth() - getPaddingRight()) - ThemeDrawables.dpToPx(mContext, 2.0f);

            // 临时改变背景边界绘制徽标，之后恢复原边界
            this.textBoundsRect.set(this.badgeBackground.getBounds());
            // The background is drawn at the badge rect and its earlier bounds, saved just before,
            // are then restored.
            this.badgeBackground.setBounds(right, 0, right + realWidth, 0 + maxHeight);
            this.badgeBackground.draw(canvas);
            this.badgeBackground.setBounds(this.textBoundsRect);

            // The paint centres text horizontally, so x is the badge's middle. top is negative, so
            // the baseline puts the text's top at offset - 1: with top -12 and offset 14, the
            // baseline is 25.
            canvas.drawText(text, (realWidth / 2) + right, (0.0f - top) + offset - 1.0f, this.badgePaint);
        }
    }
}
