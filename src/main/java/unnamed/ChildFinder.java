package unnamed;

import android.view.View;

/**
 * Interface for finding the View at certain coordinates in a container.
 */
public interface ChildFinder
{
    /**
     * Finds the View at given coordinates.
     */
    View findViewAt(int x, int y);
}
