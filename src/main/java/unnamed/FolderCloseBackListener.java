/*
 * Marks the top part's close animation as done and messages the handler, which finishes the close
 * once the bottom part is done too.
 */
package unnamed;

import android.os.Message;

class FolderCloseBackListener implements AnimationEndCallback {
    
    final FolderOpenCloseController owner;

    FolderCloseBackListener(final FolderOpenCloseController ownerIn) {
        owner = ownerIn;
    }
    
    public void onAnimationEnd() {
        owner.backCloseDone = true;
        owner.animationHandler.sendMessage(Message.obtain());
    }
    
}
