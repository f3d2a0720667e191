/*
 * Tag attached to each wallpaper menu icon. It records the icon's kind and, for the WALLPAPER kind
 * only, the wallpaper that icon applies; the factories set both.
 */
package unnamed;

class WallpaperIconTag {
    IconType type;
    Wallpaper wallpaper;

    /**
     * Private, so tags come only from the three factories.
     */
    private WallpaperIconTag() {}

    static WallpaperIconTag ofWallpaper(Wallpaper wallpaper) {
        WallpaperIconTag tag = new WallpaperIconTag();
        tag.type = IconType.WALLPAPER;
        tag.wallpaper = wallpaper;
        return tag;
    }

    static WallpaperIconTag ofSystem() {
        WallpaperIconTag tag = new WallpaperIconTag();
        tag.type = IconType.SYSTEM;
        return tag;
    }

    static WallpaperIconTag ofButton() {
        WallpaperIconTag tag = new WallpaperIconTag();
        tag.type = IconType.BUTTON;
        return tag;
    }
}
