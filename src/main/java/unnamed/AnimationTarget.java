/*
 * Receives open and close prepare steps, their completion, and cancel notifications.
 */
package unnamed;

public interface AnimationTarget {

    boolean prepareOpen();

    boolean prepareClose();

    void onOpen();

    void onClose();

    void onCancel();
}
