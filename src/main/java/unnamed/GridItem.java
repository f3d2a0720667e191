package unnamed;

/**
 * An abstract object that provides the cell grid coordinates on the screen.
 */
public interface GridItem {

    /**
     * Get the screen this object is on.
     */
    int getPageIndex();

    /**
     * Get the X position this object is on (really, the X cell coordinate).
     */
    int getCellX();

    /**
     * Set the X position this object is on (really, the X cell coordinate).
     */
    void setCellX(int cellX);

    /**
     * Get the Y position this object is on (really, the Y cell coordinate).
     */
    int getCellY();

    /**
     * Get the id of the screen this object is on.
     */
    long getScreenId();

    /**
     * Set the id of the screen this object is on.
     */
    void setScreenId(long screenId);
}
