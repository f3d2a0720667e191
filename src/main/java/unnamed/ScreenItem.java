package unnamed;

/**
 * An item the launcher treats as the one in hand (PreviewHandler2 clears it with null before the
 * screen manager switches screens).
 */
public interface ScreenItem {
}
