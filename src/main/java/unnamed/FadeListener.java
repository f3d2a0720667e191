package unnamed;

/**
 * Интерфейс обратного вызова для событий анимации прозрачности
 */
public interface FadeListener {
    void onStart();
    /**
     * Reports the new value along with the one before it.
     */
    void onUpdate(float value, float previousValue);
    void onCancel();
    void onEnd();
}
