package unnamed;

/**
 * The cell size of the drawer pages, recorded by each DrawerCellLayout as it is built.
 */
public class CellDimensions {
    private static int cellWidth;
    private static int cellHeight;

    public static void register(int width, int height) {
        cellWidth = width;
        cellHeight = height;
    }
}
