package unnamed;

/**
 * Интерфейс обратного вызова завершения
 */
public interface CompletionListener2 {
    /**
     * Called once when the operation finishes.
     */
    public void onComplete();
}
