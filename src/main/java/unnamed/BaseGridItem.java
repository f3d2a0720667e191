package unnamed;

/**
 * Grid item with a span; -1 coordinates mean unplaced.
 */
public abstract class BaseGridItem implements GridItem {

    public long id = -1;
    public long container = -1;
    public int screen = -1;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    public int itemType;

    /**
     * Check if an item occupies the cell located at {x,y}.
     * @param x column
     * @param y row
     * @return true if the cell is occupied
     */
    public boolean occupiesCell(int x, int y) {
        // Covers cells cellX..cellX+spanX-1 and cellY..cellY+spanY-1; e.g. at 1,1 with span 2x2 it
        // covers 1..2 in each axis.
        for (int i = 0; i < spanX; i++)
            for (int j = 0; j < spanY; j++)
                if ((cellX + i) == x && (cellY + j) == y) return true;

        return false;
    }

    /**
     * Hook for subclasses; does nothing here.
     */
    public void onRecycle() {
    }

    @Override
    public int getPageIndex() {
        return screen;
    }

    @Override
    public int getCellX() {
        return cellX;
    }

    @Override
    public void setCellX(int cellX) {
        this.cellX = cellX;
    }

    @Override
    public int getCellY() {
        return cellY;
    }

    @Override
    public long getScreenId() {
        return container;
    }

    @Override
    public void setScreenId(long screenId) {
        this.container = screenId;
    }

}
