/*
 * Background thread that hands the listed wallpapers to addWallpaperIcons, which crops their
 * thumbnails and posts them.
 */
package unnamed;

import java.util.List;

class WallpaperListLoader extends Thread {
    final WallpaperScreenEdit owner;
    private final List wallpapers;

    WallpaperListLoader(WallpaperScreenEdit owner, List wallpapers) {
        this.owner = owner;
        this.wallpapers = wallpapers;
    }

    @Override
    public void run() {
        this.owner.addWallpaperIcons(this.wallpapers);
    }
}
