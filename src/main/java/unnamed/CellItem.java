package unnamed;

/**
 * Payload of the "new folder" entry dragged from the screen-edit menu: it stands for one empty
 * cell, and the drop target makes a folder there.
 */
public final class CellItem {

    public static final CellItem DEFAULT = new CellItem();

    private CellItem() {
    }
}
