/*
 * A suggestion entry pairing a display label with a weight, tied to the account field that owns
 * it.
 */
package unnamed;

import com.melmeren.launcher.ui.view.QAccountEditText;

public class Suggestion {
    public String label;
    public int weight;
    final QAccountEditText owner;

    public Suggestion(final QAccountEditText owner, final String label, final int weight) {
        this.owner = owner;
        this.label = label;
        this.weight = weight;
    }
}
