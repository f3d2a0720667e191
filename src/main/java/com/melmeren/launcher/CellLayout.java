/*
 * Lays child views out on a grid of fixed-size cells. The spare width and height are spread into
 * gaps between the cells, and subclasses supply the grid's dimensions through getCellGridSize.
 * onMeasure derives the gaps and asks each child's LayoutParams.computeLayout for a pixel
 * rectangle, and onLayout then places the child at that rectangle. Occupancy is rebuilt from the
 * children's cell spans into shared boolean grids, which the vacancy searches and empty-cell
 * queries read. While the parent AbstractWorkspace scrolls, a TransitionEffect can take over
 * drawing each child, and getChildDrawingOrder reorders children row by row for effects with an
 * overlay. A static helper does a similar vacancy search from the favorites content provider rows
 * of one screen.
 */
package com.melmeren.launcher;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;

import com.melmeren.launcher.features.folder.UserFolder;

import java.util.ArrayList;

import unnamed.BaseGridItem;
import unnamed.CanvasDrawer;
import unnamed.CellInfo;
import unnamed.FavoritesContract;
import unnamed.LauncherPreferences;
import unnamed.StyleableAttrs;
import unnamed.TransformCache;
import unnamed.TransitionEffect;
import unnamed.WallpaperUtils;

/**
 * Grid of equal cells laid out row by row. Gaps between cells are derived in onMeasure from the
 * space left after padding and cells. Children carry LayoutParams, and their positions
 * come from computeLayout. The occupancy arrays are indexed [x][y].
 */
public abstract class CellLayout extends ViewGroup implements CanvasDrawer {
    /**
     * Reusable buffer filled by getLocationOnScreen in onLayout, so the drop command needs no new
     * array per child.
     */
    protected int[] locationOnScreen;
    private final WallpaperManager wallpaperManager;
    private RectF dragRect;
    /**
     * Cell size comes from styled attributes and stays fixed; only the gaps change with the
     * measured size.
     */
    protected int cellWidth;
    /**
     * Both gaps are recomputed on every onMeasure and stay 0 until the first measure, so position
     * helpers called earlier place cells edge to edge.
     */
    protected int heightGap;
    protected int widthGap;
    protected int cellHeight;
    protected int paddingLeft;
    protected int paddingRight;
    protected int paddingBottom;
    protected int paddingTop;
    /**
     * Added to paddingTop by getTopPadding, so it shifts every row down and shrinks the vertical
     * gaps on the next measure.
     */
    protected int extraTopPaddingInDragging;
    /**
     * Written only by updateCellCount from getCellGridSize.
     */
    protected int countX;
    protected int countY;
    /**
     * Rebuilt by markOccupied from the children each time a vacancy search or empty-cell query
     * runs, so its contents reflect only the latest such call. occupiedScratch is always
     * reallocated together with it at the same size.
     */
    protected boolean[][] occupied;
    protected boolean[][] occupiedScratch;
    /**
     * When false, drawChild never tries the transition effect and always uses the plain ViewGroup
     * drawing.
     */
    private boolean effectEnabled;
    /**
     * Mirrors the column order inside each row in getChildDrawingOrder.
     */
    private boolean reverseOrder;

    protected int hoverIndex;
    protected int mode;

    protected final int[] tmpXY = new int[2];
    protected final int[] tmpCenter = new int[2];

    protected int[] pointBuffer;

    /**
     * Each constructor chains to the three-argument one, which reads the attributes and sizes the
     * grid.
     */
    public CellLayout(final Context context) {
        this(context, null);
        init();
    }

    public CellLayout(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public CellLayout(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        effectEnabled = true;
        reverseOrder = false;
        hoverIndex = 0;
        pointBuffer = new int[2];
        locationOnScreen = new int[2];
        dragRect = new RectF();
        init();
        // Indices 0 to 5 are read as cell width, cell height, then top, bottom, left and right
        // padding, each defaulting to 10 px.
        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.CellLayout, defStyle, 0);
        this.cellWidth = a.getDimensionPixelSize(0, 10);
        this.cellHeight = a.getDimensionPixelSize(1, 10);
        this.paddingTop = a.getDimensionPixelSize(2, 10);
        this.paddingBottom = a.getDimensionPixelSize(3, 10);
        this.paddingLeft = a.getDimensionPixelSize(4, 10);
        this.paddingRight = a.getDimensionPixelSize(5, 10);
        a.recycle();
        this.setAlwaysDrawnWithCacheEnabled(false);
        this.wallpaperManager = WallpaperUtils.getWallpaperManager(this.getContext());
        // getCellGridSize is abstract and runs here during super construction, before any subclass
        // field initializers, so an override must not depend on subclass fields.
        this.updateCellCount();
    }

    public abstract void setLayout(final int[] p0);

    public abstract int[] getCellGridSize();

    private void init() {
    }

    public void setEffectEnabled(boolean enabled) {
        this.effectEnabled = enabled;
    }

    public boolean isEffectEnabled() {
        return this.effectEnabled;
    }

    /**
     * Returns true only when the column or row count differs from the current one. Element 1 of
     * getCellGridSize becomes countX and element 0 becomes countY. For example, a result of {5, 4}
     * gives a grid 4 columns wide and 5 rows tall.
     */
    public boolean updateCellCount() {
        boolean changed = false;
        final int[] gridSize = this.getCellGridSize();
        int newCountY = gridSize[1];
        int newCountX = gridSize[0];
        if (newCountY != countX || newCountX != countY) {
            changed = true;
            countX = newCountY;
            countY = newCountX;
        }
        // The occupancy arrays are reallocated only when their dimensions no longer match the
        // counts, so a resize drops all existing marks.
        if (occupied == null || occupied.length != countX || occupied[0].length != countY) {
            occupied = new boolean[countX][countY];
            occupiedScratch = new boolean[countX][countY];
        }
        return changed;
    }

    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Tries the transition effect first; a null result from drawChildAnimated means the effect did
     * not handle the child, and the default drawing is used.
     */
    protected boolean drawChild(final Canvas canvas, final View view, final long drawingTime) {
        if (view == null)
            return true;
        Boolean b = null;
        if (effectEnabled) {
            b = this.drawChildAnimated(canvas, view, drawingTime);
        }
        return (b != null) ? b : super.drawChild(canvas, view, drawingTime);
    }

    /**
     * Maps drawing slot i to a child index by whole rows, using getReversedIndex. It only takes
     * effect while drawChildAnimated has enabled the custom drawing order. With 12 children and
     * countX 4, there are 3 rows: slots 0 to 3 draw children 8 to 11, slots 4 to 7 draw children 0
     * to 3, and slots 8 to 11 draw children 4 to 7.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        final int countX = getCountX();
        // Ceiling division: 10 children in rows of 4 give 3 rows.
        final int rowCount = childCount / countX + (childCount % countX == 0 ? 0 : 1);
        final int row = i / countX;
        final int column = i % countX;
        // Number of children in the last row. With 10 children and countX 4, this is 4 − (12 − 10)
        // = 2.
        final int lastRowSize = countX - (rowCount * countX - childCount);
        int reversedIndex = getReversedIndex(row, rowCount);
        final boolean reverseOrder = this.reverseOrder;
        int drawColumn;
        if (reverseOrder) {
            // For a full row this is countX − 1 − column, so slot column 0 draws the rightmost
            // child of the row.
            drawColumn = Math.min(childCount - reversedIndex * countX, countX) - 1 - column;
        } else {
            drawColumn = column;
        }
        // When the target row is the last, partial row and the column lies past its end, the slot
        // is redirected to the row that getReversedIndex gives for the last row index.
        if (reversedIndex == rowCount - 1 && lastRowSize < countX && column >= lastRowSize) {
            reversedIndex = getReversedIndex(rowCount - 1, rowCount);
            if (reverseOrder) {
                drawColumn = Math.min(childCount - reversedIndex * countX, countX) - 1 - column;
            }
        } else if (row == rowCount - 1) {
            reversedIndex = getReversedIndex(row, rowCount);
            if (reverseOrder) {
                drawColumn = countX - lastRowSize + column;
                drawColumn = Math.min(childCount - reversedIndex * countX, countX) - 1 - column;
            }
        }
        return reversedIndex * countX + drawColumn;
    }

    // Odd rows are drawn first from the top, even rows from the bottom.
    private int getReversedIndex(int n, final int rowCount) {
        if (n % 2 != 0) {
            return n / 2;
        }
        return -1 + (rowCount - n / 2);
    }

    public void setReverseOrder(final boolean reverseOrder) {
        this.reverseOrder = reverseOrder;
    }

    /**
     * Returns null, meaning fall back to default drawing, unless the parent is an
     * AbstractWorkspace with no drag in progress and not in edit mode. The child's tag must also
     * be a BaseGridItem, the workspace's effect id must resolve to an effect, and this page must
     * be scrolling or offset from rest.
     */
    protected Boolean drawChildAnimated(final Canvas canvas, final View view, final long drawingTime) {
        if (!(this.getParent() instanceof AbstractWorkspace)) {
            return null;
        }
        final AbstractWorkspace abstractWorkspace = (AbstractWorkspace) this.getParent();
        if (view == null) {
            return null;
        }
        if (abstractWorkspace.getDragController() != null && abstractWorkspace.getDragController().isDragging()) {
            return null;
        }
        if (abstractWorkspace.isInEditMode()) {
            return null;
        }
        if (!(view.getTag() instanceof BaseGridItem)) {
            return null;
        }
        final TransitionEffect transitionEffect = TransformCache.getEffect(abstractWorkspace.getTransitionEffectId());
        if (transitionEffect == null) {
            return null;
        }
        // Progress is this page's scroll offset from rest; 0 with no scroll in progress means the
        // page is at rest and draws normally.
        final int pageIndex = abstractWorkspace.getPageIndex(this);
        final float progress = abstractWorkspace.getScrollProgress(this, pageIndex);
        final float pageScale = abstractWorkspace.getPageScale();
        if (progress != 0.0f || abstractWorkspace.isScrolling()) {
            // Pages more than one page width away from the current scroll are left to default
            // drawing.
            if (Math.abs(progress) > 1.0f) {
                return null;
            }
            // Custom drawing order is switched on only for effects with an overlay, so
            // getChildDrawingOrder is consulted just for those.
            if (transitionEffect.hasOverlay()) {
                this.setChildrenDrawingOrderEnabled(true);
            } else {
                this.setChildrenDrawingOrderEnabled(false);
            }
            return transitionEffect.drawChild(this, canvas, view, drawingTime, this, progress, pageIndex, pageScale, abstractWorkspace.getScrollDirection(), true);
        } else {
            return null;
        }
    }

    /**
     * Also cancels any pending long press on every child, not just on this container.
     */
    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        for (int childCount = this.getChildCount(), i = 0; i < childCount; ++i) {
            this.getChildAt(i).cancelLongPress();
        }
    }

    public int getCountX() {
        return countX;
    }

    public int getCountY() {
        return countY;
    }

    public int getCapacity() {
        return getCountX() * getCountY();
    }

    /**
     * The params must be CellLayout.LayoutParams, or the cast throws. The child's id is assigned
     * from its cell on the next onMeasure. addViewInLayout adds the child without requesting a new
     * layout, for use while a layout pass is already running.
     */
    public void addChildToCell(final View child, final int index, final ViewGroup.LayoutParams layoutParams, final boolean requestLayoutNow) {
        ((LayoutParams) layoutParams).needsIdAssignment = true;
        if (requestLayoutNow) {
            addView(child, index, layoutParams);
        } else {
            addViewInLayout(child, index, layoutParams);
        }
    }

    /**
     * After the usual focus handling, asks the ancestors to scroll the focused child's drawing
     * rectangle onto the screen.
     */
    public void requestChildFocus(final View view, final View view2) {
        super.requestChildFocus(view, view2);
        if (view != null) {
            final Rect rect = new Rect();
            view.getDrawingRect(rect);
            requestRectangleOnScreen(rect);
        }
    }

    /**
     * Converts a point in this view's coordinates to the cell containing it, clamped to the grid.
     * If result has a third slot, it also receives a zone code: 2 for the middle third of the
     * cell's width inside its height, 1 for the left third, 3 for the right third, and 0
     * otherwise.
     */
    public void pointToCell(int x, int y, final int[] result) {
        final int contentLeft = getContentLeft();
        final int contentTop = getContentTop();
        // Integer division truncates toward zero, so a point up to one pitch left of or above the
        // content still gives 0. Points further out are caught by the clamps below.
        result[0] = (x - contentLeft) / (cellWidth + widthGap);
        result[1] = (y - contentTop) / (cellHeight + heightGap);
        final int countX = getCountX();
        final int countY = getCountY();
        if (result[0] < 0) {
            result[0] = 0;
        }
        if (result[0] >= countX) {
            result[0] = countX - 1;
        }
        if (result[1] < 0) {
            result[1] = 0;
        }
        if (result[1] >= countY) {
            result[1] = countY - 1;
        }
        if (result.length > 2) {
            final int cellLeft = contentLeft + result[0] * (cellWidth + widthGap);
            final int cellTop = contentTop + result[1] * (cellHeight + heightGap);
            // Example with contentLeft 10, cellWidth 90 and widthGap 10: x = 155 gives column 1,
            // cellLeft = 110, and a middle band of 140 to 170. With y inside the cell, the zone is
            // 2.
            if (x >= cellWidth / 3 + cellLeft && x <= cellWidth * 2 / 3 + cellLeft && y >= cellTop && y <= cellTop + cellHeight) {
                result[2] = 2;
            } else if (x <= cellWidth / 3 + cellLeft) {
                result[2] = 1;
            } else if (x >= cellLeft + cellWidth * 2 / 3) {
                result[2] = 3;
            } else {
                result[2] = 0;
            }
        }
    }

    /**
     * Shifts the point by half a cell first, so a view's top-left corner maps to the cell its
     * center falls in.
     */
    public void pointToCellCenter(final int x, final int y, final int[] result) {
        this.pointToCell(x + cellWidth / 2, y + cellHeight / 2, result);
    }

    /**
     * Returns a cell's top-left pixel. A span covering the full width starts at x = 0 and ignores
     * left padding, matching LayoutParams.computeLayout.
     */
    public void cellToPoint(final int cellX, final int cellY, final int spanX, final int spanY, final int[] result) {
        final int contentLeft = this.getContentLeft();
        final int contentTop = this.getContentTop();
        final int left = (cellX == 0 && spanX == this.getCountX()) ? 0 : contentLeft;
        result[0] = left + (cellWidth + widthGap) * cellX;
        result[1] = contentTop + (cellHeight + heightGap) * cellY;
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    /**
     * For a full-width span, returns the whole measured width, which matches computeLayout for
     * margin-free children. Otherwise it returns cells plus inner gaps; for example, 3 cells of 80
     * with gap 10 give 260. Zero or negative counts give 0.
     */
    public int getSpanWidth(int cells) {
        int width = 0;
        if (cells > 0) {
            getContentLeft();
            getContentRight();
            if (cells == getCountX()) {
                width = getMeasuredWidth() - 0 - 0;
            } else {
                width = cellWidth * cells + widthGap * (cells - 1);
            }
        }
        return width;
    }

    /**
     * Unlike the width case, a full-height span subtracts top and bottom padding. With height 1000
     * and padding 20 + 20, four rows out of four give 960.
     */
    public int getSpanHeight(int cells) {
        if (cells <= 0) {
            return 0;
        }
        final int contentTop = getContentTop();
        final int contentBottom = getContentBottom();
        if (cells == getCountY()) {
            return getMeasuredHeight() - contentTop - contentBottom;
        }
        return cellHeight * cells + heightGap * (cells - 1);
    }

    public int getLeftPadding() {
        return paddingLeft;
    }

    /**
     * Includes the temporary drag offset, so every vertical position derived from getContentTop
     * moves with it.
     */
    public int getTopPadding() {
        return extraTopPaddingInDragging + paddingTop;
    }

    public int getContentLeft() {
        return getLeftPadding();
    }

    public int getContentTop() {
        return getTopPadding();
    }

    public int getRightPadding() {
        return paddingRight;
    }

    public int getBottomPadding() {
        return paddingBottom;
    }

    public int getContentRight() {
        return getRightPadding();
    }

    public int getContentBottom() {
        return getBottomPadding();
    }

    public int getCellPitchY() {
        return heightGap + cellHeight;
    }

    public int getCellPitchX() {
        return widthGap + cellWidth;
    }

    /**
     * Both dimensions must be AT_MOST or EXACTLY; mode 0 is UNSPECIFIED. The leftover space after
     * padding and cells is split evenly between the gaps, and each child is then measured to
     * exactly the size computeLayout gives it.
     */
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int mode = View.MeasureSpec.getMode(widthMeasureSpec);
        final int size = View.MeasureSpec.getSize(widthMeasureSpec);
        final int mode2 = View.MeasureSpec.getMode(heightMeasureSpec);
        final int size2 = View.MeasureSpec.getSize(heightMeasureSpec);
        if (mode == 0 || mode2 == 0) {
            throw new RuntimeException("CellLayout cannot have UNSPECIFIED dimensions");
        }
        final int countX = this.countX;
        final int countY = this.countY;
        final int topPadding = this.getTopPadding();
        final int bottomPadding = this.getBottomPadding();
        final int leftPadding = this.getLeftPadding();
        final int rightPadding = this.getRightPadding();
        final int cellWidth = this.cellWidth;
        final int cellHeight = this.cellHeight;
        // Example: height 1000, top and bottom padding 20 each, and 4 rows of 200 leave 160. Split
        // over 3 gaps, that is 53 each, and integer division leaves 1 px unused at the bottom.
        final int heightGap = size2 - topPadding - bottomPadding - countY * cellHeight;
        final int rowGaps = countY - 1;
        // A single row or column has no gap, which also avoids dividing by zero.
        if (rowGaps > 0) {
            this.heightGap = heightGap / rowGaps;
        } else {
            this.heightGap = 0;
        }
        final int widthGap = size - leftPadding - rightPadding - countX * cellWidth;
        final int columnGaps = countX - 1;
        if (columnGaps > 0) {
            this.widthGap = widthGap / columnGaps;
        } else {
            this.widthGap = 0;
        }
        for (int childCount = this.getChildCount(), i = 0; i < childCount; ++i) {
            final View child = this.getChildAt(i);
            final LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            layoutParams.computeLayout(this.getCountX(), this.getCountY(), size, size2, cellWidth, cellHeight, this.widthGap, this.heightGap, this.getContentLeft(), this.getContentTop(), this.getContentRight(), this.getContentBottom());
            if (layoutParams.needsIdAssignment) {
                // Packs the low byte of this view's id, cellX and cellY into the child id. Parent
                // id 3 and cell (2, 1) give 0x030201. This happens only once per child, after
                // addChildToCell sets the flag.
                child.setId((this.getId() & 0xFF) << 16 | ((layoutParams.cellX & 0xFF) << 8 | (layoutParams.cellY & 0xFF)));
                layoutParams.needsIdAssignment = false;
            }
            // 1073741824 is MeasureSpec.EXACTLY, so each child gets exactly the width and height
            // computed for its span.
            child.measure(View.MeasureSpec.makeMeasureSpec(layoutParams.width, 1073741824), View.MeasureSpec.makeMeasureSpec(layoutParams.height, 1073741824));
        }
        this.setMeasuredDimension(size, size2);
    }

    /**
     * Places each child at the pixel rectangle its LayoutParams computed in onMeasure. The
     * layout's own bounds are not used.
     */
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        for (int childCount = this.getChildCount(), i = 0; i < childCount; ++i) {
            final View child = this.getChildAt(i);
            // 8 is View.GONE. Gone children are not placed, and any pending drop notification
            // waits until they are visible again.
            if (child.getVisibility() != 8) {
                final LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
                final int pixelX = layoutParams.pixelX;
                final int pixelY = layoutParams.pixelY;
                child.layout(pixelX, pixelY, pixelX + layoutParams.width, pixelY + layoutParams.height);
                // Set by onDropChild. The flag is cleared first, so the wallpaper receives the
                // drop command only once per drop, at the child's center in screen coordinates.
                if (layoutParams.animateDropOnLayout) {
                    layoutParams.animateDropOnLayout = false;
                    final int[] locationOnScreen = this.locationOnScreen;
                    this.getLocationOnScreen(locationOnScreen);
                    this.wallpaperManager.sendWallpaperCommand(this.getWindowToken(), "android.home.drop", pixelX + locationOnScreen[0] + layoutParams.width / 2, pixelY + locationOnScreen[1] + layoutParams.height / 2, 0, null);
                }
            }
        }
    }

    public void setChildrenDrawingCacheEnabled(final boolean b) {
        super.setChildrenDrawingCacheEnabled(b);
    }

    public void setChildrenDrawnWithCacheEnabled(final boolean b) {
        super.setChildrenDrawnWithCacheEnabled(b);
    }

    /**
     * Commits the drop cell to both the real and the temporary cell, clears the drag state, and
     * marks the params for recomputation. Layout then moves the child and fires the wallpaper drop
     * command.
     */
    public void onDropChild(final View view, final int[] cell) {
        if (view != null && cell != null) {
            final LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            layoutParams.cellX = layoutParams.tempCellX = cell[0];
            layoutParams.cellY = layoutParams.tempCellY = cell[1];
            layoutParams.isDragging = false;
            layoutParams.animateDropOnLayout = true;
            layoutParams.needsMeasure = true;
            this.dragRect.setEmpty();
            view.requestLayout();
            this.invalidate();
        }
    }

    /**
     * Clears the child's dragging flag without changing its cell, so it is laid out and found by
     * getChildAtCell at its old position again.
     */
    public void resetViewDrag(final View view) {
        if (view != null) {
            ((LayoutParams) view.getLayoutParams()).isDragging = false;
            view.requestLayout();
            this.invalidate();
        }
        this.dragRect.setEmpty();
    }

    /**
     * While the flag is set, getChildAtCell skips this child.
     */
    public void onDragChild(final View view) {
        ((LayoutParams) view.getLayoutParams()).isDragging = true;
        this.dragRect.setEmpty();
    }

    /**
     * Uses the smaller of the two cell dimensions for both axes and returns size / min + 1. With
     * min 80, a width of 0 gives 1, 100 gives 2 and 160 gives 3.
     */
    public int[] getCellSpanForSize(final int width, final int height) {
        final Resources resources = this.getResources();
        final int min = Math.min(resources.getDimensionPixelSize(R.dimen.workspace_cell_width), resources.getDimensionPixelSize(R.dimen.workspace_cell_height));
        return new int[]{(width + min) / min, (height + min) / min};
    }

    /**
     * Builds an occupancy grid from the stored favorites on the given screen with container −100,
     * then returns the first free single cell in row-major order. The cell is written to out as
     * {x, y}.
     */
    public static boolean findVacantCell(Context context, int[] out, int screen) {
        int[] gridSize = new int[2];
        // Element 1 of the home layout preference is used as the column count and element 0 as the
        // row count, the same order as updateCellCount.
        int countX = LauncherPreferences.getHomeLayout(context)[1];
        gridSize[0] = countX;
        int countY = LauncherPreferences.getHomeLayout(context)[0];
        gridSize[1] = countY;
        final boolean[][] occupiedCells = new boolean[gridSize[0]][gridSize[1]];
        Cursor query = context.getContentResolver().query(FavoritesContract.getFavoritesUri(context, true), new String[]{"cellX", "cellY", "spanX", "spanY", "itemType", "appWidgetId"}, "container=-100 and screen=?", new String[]{"" + screen}, (String) null);
        int cellXIndex = query.getColumnIndexOrThrow("cellX");
        int cellYIndex = query.getColumnIndexOrThrow("cellY");
        int spanXIndex = query.getColumnIndexOrThrow("spanX");
        int spanYIndex = query.getColumnIndexOrThrow("spanY");
        int itemTypeIndex = query.getColumnIndexOrThrow("itemType");
        int appWidgetIdIndex = query.getColumnIndexOrThrow("appWidgetId");
        // Any exception while reading rows makes the method return false, and the cursor is closed
        // in every case.
        try {
            while (query.moveToNext()) {
                int cellX = query.getInt(cellXIndex);
                int cellY = query.getInt(cellYIndex);
                final int spanX = query.getInt(spanXIndex);
                int spanY = query.getInt(spanYIndex);
                // Rows with itemType 5 and a negative appWidgetId are skipped and do not block any
                // cells.
                if (query.getInt(itemTypeIndex) == 5 && query.getInt(appWidgetIdIndex) < 0) {
                    continue;
                }
                // Spans are clipped at the grid edge, so an item reaching past it marks only the
                // cells inside.
                for (int x = cellX; x < cellX + spanX && x < countX; ++x) {
                    for (int y = cellY; y < cellY + spanY && y < countY; ++y) {
                        occupiedCells[x][y] = true;
                    }
                }
            }
        } catch (Exception ignored) {
            return false;
        } finally {
            query.close();
        }
        return findFreeSpace(out, 1, 1, countX, countY, occupiedCells);
    }

    /**
     * Scans rows top to bottom and columns left to right, stopping at the first match. For a 1 by
     * 1 span the inner loops end immediately because k < j + 0 is false, so only
     * occupiedCells[j][i] is tested.
     */
    public static boolean findFreeSpace(final int[] result, final int spanX, final int spanY, final int countX, final int countY, final boolean[][] occupiedCells) {
        for (int i = 0; i < countY; ++i) {
            for (int j = 0; j < countX; ++j) {
                boolean b = occupiedCells[j][i] ? false : true;
                for (int k = j; k < j + spanX - 1 && j < countX && b; ++k) {
                    for (int l = i; l < i + spanY - 1 && i < countY && b; ++l) {
                        b = (b && !occupiedCells[k][l]);
                    }
                }
                if (b) {
                    result[0] = j;
                    result[1] = i;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears the first countX by countY cells, then marks every cell covered by each child's
     * committed span. UserFolder children and ignoreView are skipped, so a dragged view does not
     * block its own old cells.
     */
    protected void markOccupied(final int countX, final int countY, final boolean[][] occupiedCells, final View ignoreView) {
        for (int i = 0; i < countY; ++i) {
            for (int j = 0; j < countX; ++j) {
                occupiedCells[j][i] = false;
            }
        }
        for (int childCount = this.getChildCount(), k = 0; k < childCount; ++k) {
            final View child = this.getChildAt(k);
            if (!(child instanceof UserFolder) && !child.equals(ignoreView)) {
                final LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
                for (int x = layoutParams.cellX; x < layoutParams.cellX + layoutParams.cellHSpan && x < countX; ++x) {
                    for (int y = layoutParams.cellY; y < layoutParams.cellY + layoutParams.cellVSpan && y < countY; ++y) {
                        // Negative cell coordinates would index outside the array, so such cells
                        // are skipped instead of marked.
                        if (x >= 0 && x < countX && y >= 0 && y < countY) {
                            occupiedCells[x][y] = true;
                        }
                    }
                }
            }
        }
    }

    public ViewGroup.LayoutParams generateLayoutParams(final AttributeSet set) {
        return new LayoutParams(this.getContext(), set);
    }

    protected boolean checkLayoutParams(final ViewGroup.LayoutParams layoutParams) {
        return layoutParams instanceof LayoutParams;
    }

    protected ViewGroup.LayoutParams generateLayoutParams(final ViewGroup.LayoutParams layoutParams) {
        return new LayoutParams(layoutParams);
    }

    /**
     * Rebuilds the shared occupied grid as a side effect, then counts cells that no child covers.
     */
    public int countEmptyCells() {
        final int countX = this.getCountX();
        final int countY = this.getCountY();
        final boolean[][] occupied = this.occupied;
        this.markOccupied(countX, countY, occupied, null);
        int n = 0;
        for (int i = 0; i < countY; ++i) {
            for (int j = 0; j < countX; ++j) {
                if (!occupied[j][i]) {
                    ++n;
                }
            }
        }
        return n;
    }

    /**
     * Returns a new list of 1 by 1 CellInfo entries in row-major order, one per free cell. Like
     * countEmptyCells, it overwrites the shared occupied grid.
     */
    public ArrayList<CellInfo> getEmptyCells() {
        final int countX = this.getCountX();
        final int countY = this.getCountY();
        final boolean[][] occupied = this.occupied;
        this.markOccupied(countX, countY, occupied, null);
        final ArrayList<CellInfo> list = new ArrayList<>();
        for (int i = 0; i < countY; ++i) {
            for (int j = 0; j < countX; ++j) {
                if (!occupied[j][i]) {
                    final CellInfo cellInfo = new CellInfo();
                    cellInfo.x = j;
                    cellInfo.y = i;
                    cellInfo.spanY = 1;
                    cellInfo.spanX = 1;
                    list.add(cellInfo);
                }
            }
        }
        return list;
    }

    /**
     * Row-major index: with countX 4, cell (1, 2) gives 9.
     */
    public int cellXYToIndex(final int cellX, final int cellY) {
        return this.getCountX() * cellY + cellX;
    }

    public int indexOfCell(final int[] cell) {
        return this.cellXYToIndex(cell[0], cell[1]);
    }

    /**
     * Inverse of cellXYToIndex: with countX 4, index 9 gives {1, 2}.
     */
    public int[] cellForIndex(final int index) {
        return new int[]{index % this.getCountX(), index / this.getCountX()};
    }

    public View viewAtPosition(final int index) {
        return this.getChildAtCell(index % this.getCountX(), index / this.getCountX());
    }

    /**
     * Returns the first child, in child order, whose committed span covers the cell, skipping
     * children being dragged. Returns null if none does.
     */
    public View getChildAtCell(final int cellX, final int cellY) {
        for (int childCount = this.getChildCount(), i = 0; i < childCount; ++i) {
            final View child = this.getChildAt(i);
            final LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            if (!layoutParams.isDragging && cellX >= layoutParams.cellX && cellX < layoutParams.cellX + layoutParams.cellHSpan && cellY >= layoutParams.cellY && cellY < layoutParams.cellY + layoutParams.cellVSpan) {
                return child;
            }
        }
        return null;
    }

    /**
     * 4 is View.INVISIBLE, so hidden children keep their space in the layout; showAllChildren sets
     * 0, View.VISIBLE.
     */
    public void hideAllChildren() {
        for (int childCount = this.getChildCount(), i = 0; i < childCount; ++i) {
            this.getChildAt(i).setVisibility(4);
        }
    }

    /**
     * Unlike the span-aware overload, this always adds the left padding, even for column 0.
     */
    public void cellToPoint(final int cellX, final int cellY, final int[] result) {
        final int contentLeft = this.getContentLeft();
        final int contentTop = this.getContentTop();
        result[0] = contentLeft + (cellWidth + widthGap) * cellX;
        result[1] = contentTop + (cellHeight + heightGap) * cellY;
    }

    public void showAllChildren() {
        for (int childCount = this.getChildCount(), i = 0; i < childCount; ++i) {
            this.getChildAt(i).setVisibility(0);
        }
    }

    public boolean isDragEnabled() {
        return true;
    }

    /**
     * Positions derived from getContentTop move right away, but the gaps and child rectangles
     * change only on the next measure.
     */
    public void setExtraTopPaddingInDragging(final int extraTopPaddingInDragging) {
        this.extraTopPaddingInDragging = extraTopPaddingInDragging;
    }

    public void setHoverIndex(final int index) {
        if (index != this.hoverIndex) {
            this.hoverIndex = index;
        }
    }

    public void onDragStart() {
    }

    public void onDragEnd() {
    }

    /**
     * Computes the child's rectangle from the last measured size and gaps. Before the first
     * measure, these are all 0.
     */
    public void setupLp(final LayoutParams layoutParams) {
        layoutParams.computeLayout(this.getCountX(), this.getCountY(), this.getMeasuredWidth(), this.getMeasuredHeight(), cellWidth, cellHeight, widthGap, heightGap, this.getContentLeft(), this.getContentTop(), this.getContentRight(), this.getContentBottom());
    }

    /**
     * Searches the whole grid, rebuilding the shared occupied grid from all children first.
     */
    public boolean findVacantCell(final int[] result, final int spanX, final int spanY) {
        return findVacantAreaInGrid(result, spanX, spanY, -1, -1, null, occupied);
    }

    /**
     * Tries the given cell as the top-left corner first, then falls back to the whole grid.
     */
    public boolean findVacantAreaNear(final int[] result, final int spanX, final int spanY, final int cellX, final int cellY) {
        return findVacantAreaInGrid(result, spanX, spanY, cellX, cellY, null, occupied);
    }

    // The first pass is limited to the given cell when one is set; then the whole grid is searched.
    public boolean findVacantAreaInGrid(final int[] result, final int spanX, final int spanY, int cellX, int cellY, final View ignoreView, final boolean[][] occupiedCells) {
        // Rebuilds occupiedCells from the children, skipping ignoreView, so any marks passed in
        // are overwritten.
        this.markOccupied(this.getCountX(), this.getCountY(), occupiedCells, ignoreView);
        boolean found = false;
        while (true) {
            int startX = 0;
            // Last column plus one where a span of spanX still fits. With countX 4 and spanX 2, x
            // runs from 0 to 2.
            int endX = this.getCountX() - (spanX - 1);
            // A preferred column restricts the range to that single column, provided the span fits
            // there.
            if (cellX >= 0) {
                startX = Math.max(0, cellX);
                endX = Math.min(endX, cellX + 1);
            }
            int startY = 0;
            int endY = this.getCountY() - (spanY - 1);
            if (cellY >= 0) {
                startY = Math.max(0, cellY);
                endY = Math.min(endY, cellY + 1);
            }
            for (int y = startY; y < endY && !found; ++y) {
                int x = startX;
                search:
                while (x < endX) {
                    for (int i = 0; i < spanX; ++i) {
                        for (int j = 0; j < spanY; ++j) {
                            // An occupied cell at offset i rules out every origin up to x + i, so
                            // the scan resumes just past it. For a 2-wide span, a block at column
                            // 1 moves x from 0 to 2.
                            if (occupiedCells[x + i][y + j]) {
                                x = x + i + 1;
                                continue search;
                            }
                        }
                    }
                    if (result != null) {
                        result[0] = x;
                        result[1] = y;
                    }
                    found = true;
                    break;
                }
            }
            // The loop runs at most twice. A hit in the restricted pass leaves found true, so the
            // whole-grid pass skips its rows and the first result stands.
            if (cellX == -1 && cellY == -1) {
                return found;
            }
            cellX = -1;
            cellY = -1;
        }
    }

    /**
     * Sets a rectangle of cells to value, clipped at the grid edge. A negative origin changes
     * nothing at all.
     */
    protected void markCells(final int cellX, final int cellY, final int spanX, final int spanY, final boolean[][] cells, final boolean value) {
        if (cellX >= 0 && cellY >= 0) {
            for (int i = cellX; i < cellX + spanX && i < getCountX(); ++i) {
                for (int j = cellY; j < cellY + spanY && j < getCountY(); ++j) {
                    cells[i][j] = value;
                }
            }
        }
    }

    protected void getCellCenter(final int cellX, final int cellY, final int[] result) {
        getAreaCenter(cellX, cellY, 1, 1, result);
    }

    /**
     * Pixel center of a span. With contentLeft 10, cellWidth 80, gap 10, cellX 1 and spanX 2, the
     * x center is 10 + 90 + 170 / 2 = 185.
     */
    public void getAreaCenter(final int cellX, final int cellY, final int spanX, final int spanY, final int[] result) {
        final int contentLeft = this.getContentLeft();
        final int contentTop = this.getContentTop();
        result[0] = contentLeft + (cellWidth + widthGap) * cellX + (cellWidth * spanX + (spanX - 1) * widthGap) / 2;
        result[1] = contentTop + (cellHeight + heightGap) * cellY + (cellHeight * spanY + (spanY - 1) * heightGap) / 2;
    }

    /**
     * Rectangle from the cell's top-left corner across the span's cells and inner gaps. It always
     * adds the padding, even for full-width spans.
     */
    protected void getCellRect(final int cellX, final int cellY, final int spanX, final int spanY, final Rect rect) {
        final int contentLeft = this.getContentLeft();
        final int contentTop = this.getContentTop();
        final int left = contentLeft + (cellWidth + widthGap) * cellX;
        final int top = contentTop + (cellHeight + heightGap) * cellY;
        rect.set(left, top, cellWidth * spanX + (spanX - 1) * widthGap + left, cellHeight * spanY + (spanY - 1) * heightGap + top);
    }

    /**
     * Euclidean distance from the point to the cell's center. It overwrites the shared tmpCenter
     * buffer.
     */
    public float distanceToCell(final float x, final float y, final int[] cell) {
        this.getCellCenter(cell[0], cell[1], this.tmpCenter);
        return (float) Math.sqrt(Math.pow(x - this.tmpCenter[0], 2.0) + Math.pow(y - this.tmpCenter[1], 2.0));
    }

    /**
     * Lets a caller holding this view as a CanvasDrawer reach the default ViewGroup.drawChild,
     * bypassing the effect path in this class's drawChild.
     */
    @Override
    public boolean drawContent(final Canvas canvas, final View view, final long drawingTime) {
        return super.drawChild(canvas, view, drawingTime);
    }

    /**
     * Switches to caching this view as a single bitmap; setChildrenDrawCacheEnabled switches to
     * caching each child separately.
     */
    public void setSelfDrawCacheEnabled() {
        this.setDrawingCacheEnabled(true);
        this.setChildrenDrawnWithCacheEnabled(false);
        this.setChildrenDrawingCacheEnabled(false);
    }

    public void setChildrenDrawCacheEnabled() {
        this.setDrawingCacheEnabled(false);
        this.setChildrenDrawnWithCacheEnabled(true);
        this.setChildrenDrawingCacheEnabled(true);
    }

    /**
     * Re-reads the grid size (the layout preference may have changed) and lays the page out
     * again; children are re-measured when the grid changed.
     */
    public void updateLayout() {
        // updateCellCount also reallocates both occupancy arrays when their size changes, dropping
        // all marks.
        if (updateCellCount()) {
            for (int childCount = this.getChildCount(), i = 0; i < childCount; ++i) {
                ((LayoutParams) this.getChildAt(i).getLayoutParams()).needsMeasure = true;
            }
        }
        this.requestLayout();
        this.invalidate();
    }

    /**
     * Forgets every occupied mark and the drag rect, for a page whose children were all removed.
     */
    public void resetCells() {
        // Bounds come from the arrays themselves, so this works even if the counts have changed
        // since they were allocated.
        for (int x = 0; x < occupied.length; ++x) {
            for (int y = 0; y < occupied[x].length; ++y) {
                occupied[x][y] = false;
                occupiedScratch[x][y] = false;
            }
        }
        this.hoverIndex = 0;
        this.dragRect.setEmpty();
    }

    /**
     * The owning workspace's mode (1 = edit); the page is redrawn in it.
     */
    public void setMode(final int mode) {
        // Invalidates only on a real change, so setting the same mode again triggers no redraw.
        if (this.mode != mode) {
            this.mode = mode;
            this.invalidate();
        }
    }

    /**
     * Per-child cell placement and the pixel rectangle derived from it. cellX and cellY are the
     * committed cell; the temporary cell replaces them in computeLayout while useTempCell is set.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        /**
         * Alternate cell used for layout while useTempCell is true. onDropChild sets it together
         * with the committed cell.
         */
        public int tempCellX;
        public int tempCellY;
        /**
         * Set while the child is being dragged; getChildAtCell ignores such children.
         */
        public boolean isDragging;
        /**
         * Makes the next onLayout send one wallpaper drop command for this child.
         */
        public boolean animateDropOnLayout;
        /**
         * Makes the next onMeasure assign the child an id packed from the parent id and the cell.
         */
        public boolean needsIdAssignment;
        /**
         * computeLayout recomputes the size and position only while this is true.
         */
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
        /**
         * When true, computeLayout positions the child at tempCellX and tempCellY instead of its
         * committed cell.
         */
        public boolean useTempCell;

        public boolean valid;

        /**
         * Pixel position an animated move puts the child at, until snapToGrid sends it back to its
         * cell.
         */
        public int left;
        public int top;
        public boolean snapToGrid;

        public LayoutParams(final int cellX, final int cellY, final int cellHSpan, final int cellVSpan) {
            // −1 is MATCH_PARENT for both dimensions; computeLayout replaces both before
            // measuring.
            super(-1, -1);
            this.needsMeasure = true;
            this.valid = true;
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }

        public LayoutParams(final Context context, final AttributeSet set) {
            // Defaults to a 1 by 1 span at cell (0, 0).
            super(context, set);
            this.needsMeasure = true;
            this.valid = true;
            this.cellHSpan = 1;
            this.cellVSpan = 1;
        }

        public LayoutParams(final ViewGroup.LayoutParams layoutParams) {
            super(layoutParams);
            this.needsMeasure = true;
            this.valid = true;
            this.cellHSpan = 1;
            this.cellVSpan = 1;
        }

        /**
         * Width and height exclude the child's margins, and the margins are added to the pixel
         * origin. Example: cellWidth 80, widthGap 10, span 2 and no margins give width 170; at
         * column 1 with leftPadding 20, pixelX = 20 + 90 = 110.
         */
        public void computeLayout(final int countX, final int countY, final int parentWidth, final int parentHeight, final int cellWidth, final int cellHeight, final int widthGap, final int heightGap, final int leftPadding, final int topPadding, final int rightPadding, final int bottomPadding) {
            if (this.needsMeasure) {
                final int cellHSpan = this.cellHSpan, cellVSpan = this.cellVSpan;
                final int x = this.useTempCell ? this.tempCellX : this.cellX;
                final int y = this.useTempCell ? this.tempCellY : this.cellY;
                int left;
                // A span covering every column starts at x = 0 and takes the full parent width,
                // ignoring horizontal padding.
                if (x == 0 && this.cellHSpan == countX) {
                    left = 0;
                    this.width = parentWidth - 0 - 0 - this.leftMargin - this.rightMargin;
                } else {
                    this.width = cellHSpan * cellWidth + (cellHSpan - 1) * widthGap - this.leftMargin - this.rightMargin;
                    left = leftPadding;
                }
                // A span covering every row still starts below the top padding and subtracts both
                // vertical paddings, unlike the width case.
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
}
