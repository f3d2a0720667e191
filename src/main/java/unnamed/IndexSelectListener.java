package unnamed;

/**
 * Интерфейс обратного вызова выбора индекса
 */
public interface IndexSelectListener {
    /**
     * Вызывается при выборе индекса
     */
    void onIndexSelected(int index);
}
