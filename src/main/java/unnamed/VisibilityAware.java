package unnamed;

/**
 * A tab page told when its tab becomes the shown one and when it stops being shown.
 */
public interface VisibilityAware {
	void onVisible();

	void onInvisible();
}
