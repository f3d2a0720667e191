/*
 * Lower slice of the screen snapshot, shown below an open folder. Its preview area is enabled only
 * for drawer folders.
 */
package unnamed;

import android.graphics.Bitmap;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.features.folder.FolderScreenPart;
import com.melmeren.launcher.features.folder.UserFolder;

class FolderBottomPart extends FolderScreenPart {
    
    private int arrowX, arrowY;

    public FolderBottomPart(Launcher launcherIn, UserFolder folder, Bitmap bitmap, int partY, int width, int height) {
        super(launcherIn, folder, bitmap, partY, width, height);
        Bitmap arrowBitmap = folder.getArrowBitmap();
        // Centers the arrow on the folder: x = cached folder x + width/2 − arrow width/2. For
        // example, 100 + 200/2 − 20/2 = 190.
        arrowX = folder.getCachedPosition()[0] + folder.getFolderWidth() / 2 - arrowBitmap.getWidth() / 2;
        // arrowY is partY minus the arrow height. It is returned as the preview size, with a
        // preview y of 0.
        arrowY = partY - arrowBitmap.getHeight();
    }  

    protected boolean hasPreview() {
        return this.contentView.isDrawerFolder();
    }

    protected int getPreviewX() {
        return arrowX;
    }

    protected int getPreviewY() {
        return 0;
    }

    protected int getPreviewSize() {
        return arrowY;
    }
    
}
