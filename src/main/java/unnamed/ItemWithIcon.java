/*
 * An item that can supply an icon drawable and its grid position.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface ItemWithIcon {
    Drawable getIconDrawable(AppCore masks);
    GridItem getGridItem();
}
