package com.melmeren.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.view.ViewGroup;

/**
 * Cell position and span of a child, plus the pixel box computeLayout derives from them. tempCellX
 * and tempCellY are an alternate position, used when useTempCell is set.
 */
public class CellLayout$LayoutParams extends ViewGroup.MarginLayoutParams {

    public int tempCellX;
    public int tempCellY;
    public boolean isDragging;
    public boolean animateDropOnLayout;
    public boolean needsIdAssignment;
    public boolean needsMeasure;
    @ViewDebug.ExportedProperty
    public int cellX;
    @ViewDebug.ExportedProperty
    public int cellY;
    @ViewDebug.ExportedProperty
    public int cellHSpan;
    @ViewDebug.ExportedProperty
    public int cellVSpan;
    @ViewDebug.ExportedProperty
    public int pixelX;
    @ViewDebug.ExportedProperty
    public int pixelY;
    public boolean useTempCell;

    public boolean valid;

    public CellLayout$LayoutParams(final int cellX, final int cellY, final int cellHSpan, final int cellVSpan) {
        // The -1 sizes are replaced by computeLayout before measuring.
        super(-1, -1);
        this.needsMeasure = true;
        this.valid = true;
        this.cellX = cellX;
        this.cellY = cellY;
        this.cellHSpan = cellHSpan;
        this.cellVSpan = cellVSpan;
    }

    public CellLayout$LayoutParams(final Context context, final AttributeSet set) {
        super(context, set);
        this.needsMeasure = true;
        this.valid = true;
        // Inflated or converted params default to a 1x1 span at cell (0, 0).
        this.cellHSpan = 1;
        this.cellVSpan = 1;
    }

    public CellLayout$LayoutParams(final ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
        this.needsMeasure = true;
        this.valid = true;
        this.cellHSpan = 1;
        this.cellVSpan = 1;
    }

    /**
     * Does nothing unless needsMeasure is set. Margins shrink the box and shift its origin. For
     * example, cellHSpan 2, cellWidth 80, widthGap 12 and margins of 4 and 4 give a width of 164.
     */
    public void computeLayout(final int countX, final int countY, final int parentWidth, final int parentHeight, final int cellWidth, final int cellHeight, final int widthGap, final int heightGap, final int leftPadding, final int topPadding, final int rightPadding, final int bottomPadding) {
        if (this.needsMeasure) {
            final int cellHSpan = this.cellHSpan, cellVSpan = this.cellVSpan;
            final int x = this.useTempCell ? this.tempCellX : this.cellX;
            final int y = this.useTempCell ? this.tempCellY : this.cellY;
            int left;
            // A span over every column fills the parent width from x 0, ignoring left and right
            // padding.
            if (x == 0 && this.cellHSpan == countX) {
                left = 0;
                this.width = parentWidth - 0 - 0 - this.leftMargin - this.rightMargin;
            } else {
                this.width = cellHSpan * cellWidth + (cellHSpan - 1) * widthGap - this.leftMargin - this.rightMargin;
                left = leftPadding;
            }
            // A span over every row still stays inside the top and bottom padding.
            if (y == 0 && this.cellVSpan == countY) {
                this.height = parentHeight - topPadding - bottomPadding - this.topMargin - this.bottomMargin;
            } else {
                this.height = cellVSpan * cellHeight + (cellVSpan - 1) * heightGap - this.topMargin - this.bottomMargin;
            }
            this.pixelX = left + x * (cellWidth + widthGap) + this.leftMargin;
            this.pixelY = topPadding + y * (cellHeight + heightGap) + this.topMargin;
        }
    }
}
