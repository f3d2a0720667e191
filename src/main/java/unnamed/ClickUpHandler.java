package unnamed;

/**
 * The finger left the item ("up").
 */
public interface ClickUpHandler {
	void handle(LockItem item, TouchEvent event);
}
