package com.melmeren.launcher.screens;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melmeren.launcher.CellLayout;

import java.util.HashMap;
import java.util.Map;

import unnamed.CellAnimationListener;
import unnamed.FadeAnimator;
import unnamed.LauncherPreferences;

/**
 * A page of the home workspace: a grid of the home layout size (rows x columns from the
 * preferences, unless setLayout gives another), an outline where a dragged item would land, and
 * children that slide to a new cell instead of jumping.
 */
public class WorkspaceCellLayout extends CellLayout {

    private static final int MOVE_DURATION = 250;
    private static final int PREVIEW_COLOR = 0x66FFFFFF;

    private int[] gridSize;
    private final Map<CellLayout.LayoutParams, FadeAnimator> runningAnimations = new HashMap<CellLayout.LayoutParams, FadeAnimator>();
    private final RectF previewRect = new RectF();
    private final Rect cellRect = new Rect();
    private final Paint previewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WorkspaceCellLayout(Context context) {
        this(context, null);
    }

    public WorkspaceCellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkspaceCellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        previewPaint.setColor(PREVIEW_COLOR);
        previewPaint.setStyle(Paint.Style.FILL);
        setWillNotDraw(false);
    }

    public static Map<CellLayout.LayoutParams, FadeAnimator> getRunningAnimations(WorkspaceCellLayout layout) {
        return layout.runningAnimations;
    }

    /**
     * size is {rows, columns}, like the home layout preference.
     */
    @Override
    public void setLayout(int[] size) {
        gridSize = size == null ? null : new int[] {size[0], size[1]};
        updateCellCount();
        requestLayout();
    }

    @Override
    public int[] getCellGridSize() {
        if (gridSize != null) {
            return gridSize;
        }
        return LauncherPreferences.getHomeLayout(getContext());
    }

    /**
     * Span a new item takes on this page.
     */
    public int[] getDefaultSpan() {
        return new int[] {1, 1};
    }

    /**
     * The free cell whose area of spanX x spanY lies nearest the point (x, y) (page pixels, the
     * dragged item's top-left); view's own cells count as free. out gets {-1, -1} when no area
     * is free. hSpan and vSpan are the span the preview will show.
     */
    public int[] findDropCell(int x, int y, int spanX, int spanY, int hSpan, int vSpan, View view, int[] out, int[] hint, int flags) {
        if (out == null) {
            out = new int[2];
        }
        final int countX = getCountX();
        final int countY = getCountY();
        markOccupied(countX, countY, occupiedScratch, view);
        final int[] point = tmpXY;
        double best = Double.MAX_VALUE;
        out[0] = -1;
        out[1] = -1;
        for (int cellY = 0; cellY <= countY - spanY; cellY++) {
            for (int cellX = 0; cellX <= countX - spanX; cellX++) {
                if (!isAreaFree(cellX, cellY, spanX, spanY, occupiedScratch)) {
                    continue;
                }
                cellToPoint(cellX, cellY, point);
                final double distance = Math.hypot(point[0] - x, point[1] - y);
                if (distance < best) {
                    best = distance;
                    out[0] = cellX;
                    out[1] = cellY;
                }
            }
        }
        return out;
    }

    private static boolean isAreaFree(int cellX, int cellY, int spanX, int spanY, boolean[][] occupiedCells) {
        for (int i = cellX; i < cellX + spanX; i++) {
            for (int j = cellY; j < cellY + spanY; j++) {
                if (occupiedCells[i][j]) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Outlines the cells a dropped item would take.
     */
    public void showDropPreview(int[] cell, int spanX, int spanY) {
        getCellRect(cell[0], cell[1], spanX, spanY, cellRect);
        previewRect.set(cellRect);
        invalidate();
    }

    public void revertDropPreview() {
        if (!previewRect.isEmpty()) {
            previewRect.setEmpty();
            invalidate();
        }
    }

    /**
     * Moves child to cell, sliding it from where it is now.
     */
    public void animateChildToCell(View child, int[] cell) {
        final CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
        final int startLeft = child.getLeft();
        final int startTop = child.getTop();
        onDropChild(child, cell);
        if (getWidth() == 0) {
            return;
        }
        final int[] end = new int[2];
        cellToPoint(cell[0], cell[1], lp.cellHSpan, lp.cellVSpan, end);
        final FadeAnimator previous = runningAnimations.remove(lp);
        if (previous != null) {
            previous.cancel();
        }
        lp.snapToGrid = false;
        lp.left = startLeft;
        lp.top = startTop;
        final FadeAnimator animator = new FadeAnimator(false, MOVE_DURATION,
                new CellAnimationListener(this, lp, startLeft, end[0] + lp.leftMargin, startTop, end[1] + lp.topMargin, child));
        runningAnimations.put(lp, animator);
        animator.animateTo(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Children on the move are put where their animation has got to.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            final CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            if (lp.snapToGrid) {
                lp.snapToGrid = false;
            } else if (runningAnimations.containsKey(lp)) {
                child.layout(lp.left, lp.top, lp.left + lp.width, lp.top + lp.height);
            }
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (!previewRect.isEmpty()) {
            final float radius = getResources().getDisplayMetrics().density * 6;
            canvas.drawRoundRect(previewRect, radius, radius, previewPaint);
        }
        super.dispatchDraw(canvas);
    }
}
