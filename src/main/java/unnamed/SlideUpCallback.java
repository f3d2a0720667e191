package unnamed;

/**
 * The item was slid up.
 */
public interface SlideUpCallback {
	void onTrigger(LockItem item);
}
