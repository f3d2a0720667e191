package unnamed;

/**
 * Work a Debouncer runs once its delay has passed without a newer request.
 */
public interface WorkspaceCallback {

    void onComplete(Debouncer debouncer);
}
