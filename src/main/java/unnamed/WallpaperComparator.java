/*
 * The comparator for the sort in Wallpaper.listAll; compare delegates to compareWallpapers.
 */
package unnamed;

import java.util.Comparator;

class WallpaperComparator implements Comparator<Wallpaper> {

	@Override
	public int compare(Wallpaper wallpaper1, Wallpaper wallpaper2) {
		return compareWallpapers(wallpaper1, wallpaper2);
	}

	// default themes first, then the user wallpaper, then the most recently modified
	public final int compareWallpapers(Wallpaper wallpaper1, Wallpaper wallpaper2) {
		// The result starts at -1 and is set to 1 when wallpaper2 ranks higher or to 0 on equal
		// times. For example, user wallpapers modified at 500 and 200 give -1, so the one at 500
		// goes first; any entry before a default theme gives 1.
		int i = -1;
		if (!(wallpaper1 instanceof DefaultWallpaperTheme) || (wallpaper2 instanceof DefaultWallpaperTheme)) {
			if ((wallpaper2 instanceof DefaultWallpaperTheme) && !(wallpaper1 instanceof DefaultWallpaperTheme))
				i = 1;
			else if (!(wallpaper1 instanceof UserWallpaper) || (wallpaper2 instanceof UserWallpaper)) {
				if ((wallpaper2 instanceof UserWallpaper) && !(wallpaper1 instanceof UserWallpaper))
					i = 1;
				else if (wallpaper1.getLastModified() == wallpaper2.getLastModified())
					i = 0;
				else if (wallpaper1.getLastModified() <= wallpaper2.getLastModified())
					i = 1;
			}
		}
		return i;
	}

}
