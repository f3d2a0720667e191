/*
 * Receives drop results on a highlight target and drag start/stop notifications.
 */
package unnamed;

public interface DragEventListener {

    void onDrop(DropHighlightTarget target, Object data, int eventType);

    void onDragStateChanged(boolean started);
}
