/*
 * ThemeListener holding one key and value string pair, fixed at construction.
 */
package unnamed;

public class KeyValueEvent implements ThemeListener {
    private final String key;
    private final String value;

    public KeyValueEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
