/*
 * Sends drag-state notifications to each AnimationTarget in the controller's dragMonitors. A mode,
 * set earlier through setMode, picks the open or close callbacks. run does the prepare step and
 * sets the controller's scrollPending to 0; notifyStart sends completion and notifyEnd sends
 * onCancel.
 */
package unnamed;

class StateDispatchRunnable implements Runnable {

    final DragController dragController;

    private int mode;

    StateDispatchRunnable(final DragController controller) {
        dragController = controller;
    }

    public void notifyStart() {
        for (final AnimationTarget listener : dragController.dragMonitors) {
            // Mode 0 selects the open callbacks; any other value selects the close callbacks.
            if (mode == 0) {
                listener.onOpen();
            } else {
                listener.onClose();
            }
        }
    }

    public void notifyEnd() {
        for (final AnimationTarget listener : dragController.dragMonitors) {
            listener.onCancel();
        }
    }

    @Override
    public void run() {
        for (final AnimationTarget listener : dragController.dragMonitors) {
            if (mode == 0) {
                listener.prepareOpen();
            } else {
                listener.prepareClose();
            }
        }

        dragController.scrollPending = 0;
    }

    void setMode(final int scrollPendingMode) {
        mode = scrollPendingMode;
    }
}
