package unnamed;

/**
 * What a theme's manifest.xml says about it (see XmlThemeManifest for the file).
 */
public interface ThemeManifest {
    /**
     * Version of the theme's resources, written to the applied copy's info file.
     */
    int getVersionCode();

    /**
     * Screen density the theme's images are drawn for.
     */
    int getDensity();

    /**
     * For font themes: 0 applies the font in the launcher, 1 hands it to the vendor theme manager.
     */
    int getVersion();
}
