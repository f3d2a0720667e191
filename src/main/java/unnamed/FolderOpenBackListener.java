/*
 * Marks the top part's open animation as done and messages the handler, which completes the open
 * once the bottom part is done too.
 */
package unnamed;

import android.os.Message;

class FolderOpenBackListener implements AnimationEndCallback {
    final FolderOpenCloseController owner;  

    FolderOpenBackListener(final FolderOpenCloseController ownerIn) {
        owner = ownerIn;
    }
    
    public void onAnimationEnd() {
        owner.backOpenDone = true;
        owner.animationHandler.sendMessage(Message.obtain());
    }
    
}
