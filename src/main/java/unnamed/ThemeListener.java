package unnamed;

/**
 * Marker for the objects handed to theme controllers as listeners; no member of it is called.
 */
public interface ThemeListener {
}
