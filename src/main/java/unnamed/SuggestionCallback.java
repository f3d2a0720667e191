/*
 * Notification that a suggestion was picked or the field cleared.
 */
package unnamed;

public interface SuggestionCallback {
    void onSuggestionSelected();
}
