/*
 * Kinds of wallpaper menu icon, read from WallpaperIconTag when an icon is clicked.
 */
package unnamed;

enum IconType {
    WALLPAPER,
    SYSTEM,
    BUTTON
}
