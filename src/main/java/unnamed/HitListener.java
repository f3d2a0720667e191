package unnamed;

/**
 * A swipe line crossed the item ("slide_over").
 */
public interface HitListener {
	void handle(LockItem item);
}
