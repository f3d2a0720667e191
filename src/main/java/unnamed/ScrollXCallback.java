package unnamed;

/**
 * A scroll of the item ended without a fling.
 */
public interface ScrollXCallback {
	void onTrigger();
}
