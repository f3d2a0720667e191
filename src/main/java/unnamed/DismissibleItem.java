package unnamed;

/**
 * A dragged object that removes itself when dropped on the delete zone.
 */
public interface DismissibleItem {

    void dismiss();
}
