package unnamed;

/**
 * Launcher widgets that a theme can skin, by the key of their theme asset.
 */
public enum WidgetInfos {
    CLOCKWEATHER_4x2("clockweather_4x2");

    private final String id;

    WidgetInfos(String id) {
        this.id = id;
    }

    /** The theme asset key (WidgetThemeHelper.createWidgetTheme). */
    public String getId() {
        return id;
    }
}
