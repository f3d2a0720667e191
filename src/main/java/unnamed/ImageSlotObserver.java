/*
 * Passes a loader's change notice on to one image slot: each update makes the target item render
 * that slot's value again and resize it.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

class ImageSlotObserver implements Observer {
    public ImageSlotObserver(ImageItem owner, int index, ImageItem item) {
        this.owner = owner;
        slot = index;
        target = item;
    }

    @Override
    public void update(Observable observable, Object data) {
        target.refreshSlot(slot, true);
    }

    int slot;
    final ImageItem owner;
    ImageItem target;
}
