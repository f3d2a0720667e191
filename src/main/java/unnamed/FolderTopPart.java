/*
 * Upper slice of the screen snapshot, shown above an open folder. Its preview sits at the arrow
 * position and is enabled only for non-drawer folders. For drawer folders it captures the home
 * indicator as a badge. The badge is drawn bottom-aligned and centered over the snapshot, which is
 * taken with the indicator hidden.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.features.folder.FolderScreenPart;
import com.melmeren.launcher.features.folder.UserFolder;

class FolderTopPart extends FolderScreenPart {

    private int arrowX;
    private int arrowY;

    private int partHeight;
    private Bitmap badgeBitmap;
    private int badgeWidth;
    private int badgeHeight;
    private int badgeX;
    private int badgeY;

    FolderTopPart(Launcher launcherIn, UserFolder folderIn, Bitmap folderPartBitmap, int partY, int width, int height) {
        super(launcherIn, folderIn, folderPartBitmap, partY, width, height);
        Bitmap arrowBitmap = folderIn.getArrowBitmap();
        
        // The arrow x is centered on the folder, as in the bottom part. arrowY puts the arrow
        // against the part's bottom edge: a height of 600 with a 30-pixel arrow gives 570.
        arrowX = folderIn.getCachedPosition()[0] + folderIn.getFolderWidth() / 2 - arrowBitmap.getWidth() / 2;
        arrowY = height - arrowBitmap.getHeight();
        partHeight = height;
        
        if (folderIn.inDrawer) {
            badgeBitmap = BitmapUtils.captureView(launcherIn.getHomeIndicator());
            badgeWidth = badgeBitmap.getWidth();
            badgeHeight = badgeBitmap.getHeight();
            // The badge is centered horizontally on the snapshot's width: (1080 − 200) / 2 = 440.
            badgeX = (folderPartBitmap.getWidth() - badgeWidth) / 2;
            badgeY = height - badgeHeight;
        }
        
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips the badge when there is none, as for non-drawer folders, and once recycleOrigin
        // has recycled it.
        if (badgeBitmap != null && !badgeBitmap.isRecycled()) {
            srcRect.set(0, 0, badgeWidth, badgeHeight);
            dstRect.set(badgeX, badgeY, badgeX + badgeWidth, badgeY + badgeHeight);
            canvas.drawBitmap(badgeBitmap, srcRect, dstRect, paint);
        }
    }

    protected boolean hasPreview() {
        return !contentView.isDrawerFolder();
    }

    protected int getPreviewX() {
        return arrowX;
    }

    protected int getPreviewY() {
        return arrowY;
    }

    protected int getPreviewSize() {
        return partHeight;
    }

    @Override
    public void recycleOrigin() {
        super.recycleOrigin();
        BitmapUtils.recycleBitmap(badgeBitmap);
    }
}
