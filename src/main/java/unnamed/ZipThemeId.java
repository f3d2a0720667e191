/*
 * ThemeId whose value drops one leading "zip_" prefix, e.g. "zip_ocean" becomes "ocean"; other IDs
 * are kept unchanged.
 */
package unnamed;

/**
 * Theme ID with the "zip_" prefix removed
 */
public class ZipThemeId extends ThemeId {
    private final String id;

    public ZipThemeId(String id) {
        if (id.startsWith("zip_")) {
            this.id = id.substring("zip_".length());
        } else {
            this.id = id;
        }
    }

    @Override
    public String getId() {
        return this.id;
    }
}
