/*
 * Handler that each folder-part listener messages after setting its done flag. It acts only once
 * both parts of an open, or both parts of a close, have finished.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class FolderAnimationHandler extends Handler {

    final FolderOpenCloseController owner;

    FolderAnimationHandler(FolderOpenCloseController ownerIn) {
        owner = ownerIn;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // When opening ends, the folder is brought in front of the parts and its drawing-cache
        // setting is restored (non-legacy devices only). The flags are then cleared so the close
        // pair starts fresh, and both parts are marked selected and redrawn.
        if (owner.backOpenDone && owner.frontOpenDone) {
            owner.folder.bringToFront();
            if (!DeviceInfo.isLegacyDevice()) {
                owner.folder.setDrawingCacheEnabled(owner.wasDrawingCacheEnabled);
            }
            owner.resetAnimationFlags();
            owner.topPart.selected = true;
            owner.bottomPart.selected = true;
            owner.topPart.invalidate();
            owner.bottomPart.invalidate();
        } else if (owner.backCloseDone && owner.frontCloseDone) {
            owner.finishFolderClose();
        }

    }

}
