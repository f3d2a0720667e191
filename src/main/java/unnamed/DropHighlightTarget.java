/*
 * Target that reports whether it accepts a drop and toggles highlighting on a view.
 */
package unnamed;

import android.view.View;

public interface DropHighlightTarget {

    boolean acceptsDrop();

    void setHighlighted(View v, boolean highlighted);
}
