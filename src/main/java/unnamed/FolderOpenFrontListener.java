/*
 * Marks the bottom part's open animation as done and messages the handler, which completes the
 * open once the top part is done too.
 */
package unnamed;

import android.os.Message;

class FolderOpenFrontListener implements AnimationEndCallback {

    final FolderOpenCloseController owner;

    FolderOpenFrontListener(final FolderOpenCloseController ownerIn) {
        owner = ownerIn;
    }
    
    public void onAnimationEnd() {
        owner.frontOpenDone = true;
        owner.animationHandler.sendMessage(Message.obtain());
    }
    
    
}
