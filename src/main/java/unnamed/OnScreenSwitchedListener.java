package unnamed;

/**
 * Told the index of the page a paged view has settled on.
 */
public interface OnScreenSwitchedListener {

    void onScreenSwitched(int screen);
}
