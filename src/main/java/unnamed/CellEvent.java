/*
 * ThemeListener that holds a context and a cell's x and y, all fixed at construction, and adds no
 * behaviour.
 */
package unnamed;

import android.content.Context;

public class CellEvent implements ThemeListener {
    private final Context context;
    private final int cellX;
    private final int cellY;

    public CellEvent(Context context, int cellX, int cellY) {
        this.context = context;
        this.cellX = cellX;
        this.cellY = cellY;
    }
}
