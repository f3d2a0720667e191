/*
 * Marks the bottom part's close animation as done and messages the handler, which finishes the
 * close once the top part is done too.
 */
package unnamed;

import android.os.Message;

class FolderCloseFrontListener implements AnimationEndCallback {

    final FolderOpenCloseController owner;
    
    FolderCloseFrontListener(final FolderOpenCloseController ownerIn) {
        owner = ownerIn;
    }
    
    public void onAnimationEnd() {
        owner.frontCloseDone = true;
        owner.animationHandler.sendMessage(Message.obtain());
    }
    
}
