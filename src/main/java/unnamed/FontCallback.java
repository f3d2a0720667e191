package unnamed;

/**
 * Type of the font callback fields of Theme and FontTheme; no member of it is called.
 */
public interface FontCallback {
}
