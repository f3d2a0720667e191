package unnamed;

/**
 * Base class of ID of a theme
 */
public abstract class ThemeId {
    /**
     * Identifies a theme by a string id.
     */
    public abstract String getId();
}
