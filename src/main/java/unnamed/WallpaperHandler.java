/*
 * Handles the wallpaper menu's messages on the looper of the thread that created the handler:
 * message 1 rebuilds the icon list and message 0 sets a thumbnail.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.melmeren.launcher.screens.screenedit.ScreenEditIcon;

class WallpaperHandler extends Handler {
    final WallpaperScreenEdit owner;

    WallpaperHandler(WallpaperScreenEdit owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                return;
            case 1:
                // Drops any further queued rebuild requests, so one rebuild covers all of them.
                removeMessages(1);
                this.owner.loadFinished = true;
                this.owner.resetIcons();
                return;
            // Case 0 falls out of the switch into the thumbnail code below. The bound arg1 < size
            // - 1 skips the last item, the more button: with 5 items, only positions up to 3
            // receive a thumbnail.
            case 0:
        }
        // Message 0 carries the thumbnail for the icon at position arg1.
        if ((this.owner.items != null) && (message.arg1 < -1 + this.owner.items.size()))
            ((ScreenEditIcon) this.owner.items.get(message.arg1)).setIcon((Drawable) message.obj, true);
    }
}
