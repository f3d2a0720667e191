/*
 * ThemeListener that only stores the StreamSource model given at construction.
 */
package unnamed;

public class ModelUpdateEvent implements ThemeListener {
    private final StreamSource model;

    public ModelUpdateEvent(StreamSource model) {
        this.model = model;
    }
}
