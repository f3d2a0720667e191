package unnamed;

/**
 * The item was slid to the right.
 */
public interface SlideRightCallback {
	void onTrigger(LockItem item);
}
