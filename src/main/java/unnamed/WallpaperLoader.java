package unnamed;

/**
 * Type of LocalWallpaperOverviewFragment's loader field; nothing in the program sets or reads it.
 */
public class WallpaperLoader {
}
