/*
 * Moves the items of a CellLayout grid cell by cell along a zig-zag path. drawChild splits radio
 * into whole steps taken plus a fraction, sums unit steps from a per-cell path table built by
 * getPathTable, and translates the child by that many cell sizes, hiding it when its row leaves
 * the grid. applyTransformation only shifts the child along one axis. The table sits in a static
 * cache rebuilt only when the grid size changes.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;

import com.melmeren.launcher.CellLayout;

final class SnakeTransformation extends TransitionEffect {

    SnakeTransformation() {
        super(24, 11, "pref_key_transformation_snake", "@string/transformation_type_snake");
    }

    @Override
    public boolean applyTransformation(ViewGroup parent, View child, Transformation transformation,
                                       float radio, int pageWidth, int overshoot, boolean vertical) {
        int ch = child.getMeasuredWidth();
        int cw = child.getMeasuredHeight();
        final Matrix matrix = transformation.getMatrix();

        if (vertical) {
            // When vertical is true the shift is along x by pageWidth plus ch (the measured width)
            // times radio, otherwise along y using cw, the measured height.
            matrix.postTranslate(pageWidth + ch * radio, 0);
        } else {
            matrix.postTranslate(0, pageWidth + cw * radio);
        }
        transformation.setTransformationType(Transformation.TYPE_MATRIX);

        return true;
    }

    @Override
    public Boolean drawChild(ViewGroup parent, Canvas canvas, View child, long drawingTime,
                             CanvasDrawer drawer, float radio, int pageIndex, float px, int py,
                             boolean vertical) {

        ItemInfo lp = (ItemInfo) child.getTag();

        int childCount = parent.getChildCount();
        // Empty parents and items whose cell lies outside the grid return null without drawing.
        if (childCount == 0) {
            return null;
        }

        int cellX = lp.cellX;
        int cellY = lp.cellY;

        CellLayout cellLayout = (CellLayout) parent;
        int xCount = cellLayout.getCountX();
        int yCount = cellLayout.getCountY();

        if (cellX < 0 || cellX >= xCount || cellY < 0 || cellY >= yCount) {
            return null;
        }

        float alpha = 1;
        boolean fromScreenToTile = true;


        TransformCache.matrix.reset();
        Matrix matrix = TransformCache.matrix;

        int tileTotalCount = xCount * yCount;

        int tileWidth = cellLayout.getCellWidth();
        int tileHeight = cellLayout.getCellHeight();

        int distanceDirectionX = 0;
        int distanceDirectionY = 0;

        // Positive radio starts the child yCount rows further down and shifts radio into -1 to 0,
        // so both cases count progress from |radio|; fromScreenToTile records which applies.
        if (radio > 0.0f) {
            distanceDirectionY += yCount;
            radio -= 1.0f;
            fromScreenToTile = false;
        }


        int[][][][] pathTable = getPathTable(xCount, yCount);
        int[][] pathFromTileWithMyLocation = pathTable[cellX][cellY];

        // Whole steps taken: on a 4 by 3 grid radio -0.5 gives 0.5 * 12 = 6, so the first 6 steps
        // of this cell's path are summed.
        int tilesTransitedSinceTheBeggining = (int) (Math.abs(radio) * tileTotalCount);

        for (int i = 0; i < tilesTransitedSinceTheBeggining; i++) {
            distanceDirectionX += pathFromTileWithMyLocation[i][0];
            distanceDirectionY += pathFromTileWithMyLocation[i][1];
        }

        // With an odd row count the positive-radio case also adds the next xCount horizontal
        // steps, carrying x a full row further along the path.
        if ((!fromScreenToTile) && ((yCount % 2) == 1)) {
            for (int i = 0; i < xCount; i++) {
                distanceDirectionX += pathFromTileWithMyLocation[tilesTransitedSinceTheBeggining + i][0];
            }
        }

        // Rank of this cell along the zig-zag, larger cellY first and x reversed on odd rows; on a
        // 4 by 3 grid cell (1, 2) has rank 1. When rank + 1 plus the steps taken equals the tile
        // count, the step is chosen below instead of read from the table.
        int currentChildIndex = xCount * (yCount - cellY - 1);
        int childInnerIndex = (cellY % 2) != 0 ? (xCount - cellX - 1) : cellX;
        int childIndex = currentChildIndex + childInnerIndex;
        int nextTileToTransition = childIndex + 1;
        int transitionsLeftUntilExposed = nextTileToTransition + tilesTransitedSinceTheBeggining;
        int stepX;
        int stepY;
        // For radio at or below 0 the step is +1 in x; otherwise the child is moved one row up and
        // one column (right for even yCount, left for odd) and steps back the other way.
        if (transitionsLeftUntilExposed == tileTotalCount) {
            if (fromScreenToTile) {
                stepX = 1;
                stepY = 0;
            } else {
                if ((yCount % 2) == 0) {
                    distanceDirectionX++;
                } else {
                    distanceDirectionX--;
                }
                distanceDirectionY--;
                stepX = ((yCount % 2) == 0) ? -1 : 1;
                stepY = 0;
            }
        } else {
            if ((!fromScreenToTile) && ((yCount % 2) == 1)) {
                // Odd row counts read stepX a row ahead, matching the extra steps summed above.
                stepX = pathFromTileWithMyLocation[tilesTransitedSinceTheBeggining + xCount][0];
            } else {
                stepX = pathFromTileWithMyLocation[tilesTransitedSinceTheBeggining][0];
            }
            stepY = pathFromTileWithMyLocation[tilesTransitedSinceTheBeggining][1];
        }

        // A child whose shifted row falls outside 0 to yCount-1 is drawn fully transparent.
        if ((cellY + distanceDirectionY >= yCount) || (cellY + distanceDirectionY < 0)) {
            alpha = 0.0f;
        }

        float initialTranslateX = tileWidth * distanceDirectionX;
        float initialTranslateY = tileHeight * distanceDirectionY;
        // The leftover fraction moves the child part way to its next cell, e.g. |radio| 0.54 on 12
        // tiles gives 6.48, so 0.48 of a cell along the step.
        float dx = tileWidth * stepX * (Math.abs(radio) * tileTotalCount - tilesTransitedSinceTheBeggining);
        float dy = tileHeight * stepY * (Math.abs(radio) * tileTotalCount - tilesTransitedSinceTheBeggining);

        matrix.postTranslate(initialTranslateX + dx, initialTranslateY + dy);

        // usesShadow returns false, so no paint is passed; alpha is the 0 or 1 chosen above.
        Paint paint = usesShadow() ? TransformCache.shadowPaint : null;
        return drawWithEffect(canvas, child, drawingTime,
                paint, matrix, alpha, drawer);
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    public boolean usesShadow() {
        return false;
    }
    /**
     * Static, so all instances share the table built for the latest grid size.
     */
    private static int[][][][] pathCache;

    // For every cell, the unit step {dx, dy} taken at each tile along the snake path.
    private static int[][][][] getPathTable(int xCount, int yCount) {
        // Rebuilt only when the grid size differs. Each path holds xCount * yCount + xCount + 1
        // steps so drawChild can read up to index tileTotalCount + xCount; the loops name cellY
        // column and cellX row, so the table is indexed [cellX][cellY].
        if (pathCache == null || pathCache.length != xCount || pathCache[0].length != yCount) {
            pathCache = new int[xCount][yCount][xCount * yCount + xCount + 1][2];
            for (int column = 0; column < yCount; column++) {
                for (int row = 0; row < xCount; row++) {
                    if (column % 2 == 0) {
                        // Even rows first walk right to the last column (cell x 1 of 4 takes 2
                        // steps of +1); odd rows walk left to column 0.
                        for (int direction = 0; direction < xCount - 1 - row; direction++) {
                            pathCache[row][column][direction][0] = 1;
                            pathCache[row][column][direction][1] = 0;
                        }
                    } else {
                        for (int direction = 0; direction < row; direction++) {
                            pathCache[row][column][direction][0] = -1;
                            pathCache[row][column][direction][1] = 0;
                        }
                    }
                    // After that, every xCount-th step moves up one row and the others sweep a row
                    // in x, alternating direction; on a 2 by 2 grid from cell (0, 0) the path runs
                    // right, up, left, up, right, up, left.
                    for (int direction = 0; direction < pathCache[row][column].length - (column % 2 == 0 ? (xCount - 1 - row) : row); direction++) {
                        if (direction % xCount == 0) {
                            pathCache[row][column][(column % 2 == 0 ? (xCount - 1 - row) : row) + direction][0] = 0;
                            pathCache[row][column][(column % 2 == 0 ? (xCount - 1 - row) : row) + direction][1] = -1;
                        } else {
                            if (column % 2 == 0) {
                                pathCache[row][column][(column % 2 == 0 ? (xCount - 1 - row) : row) + direction][0] = (((direction / xCount) % 2) == 0) ? -1 : 1;
                            } else {
                                pathCache[row][column][(column % 2 == 0 ? (xCount - 1 - row) : row) + direction][0] = (((direction / xCount) % 2) == 0) ? 1 : -1;
                            }
                            pathCache[row][column][(column % 2 == 0 ? (xCount - 1 - row) : row) + direction][1] = 0;
                        }
                    }
                }
            }
        }
        return pathCache;
    }
}
