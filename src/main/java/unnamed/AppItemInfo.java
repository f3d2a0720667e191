package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * Read-only view of an app entry.
 */
public interface AppItemInfo {

    /**
     * Get unique key for every application.
     */
    long getItemId();

    /**
     * Get application label.
     */
    CharSequence getTitle();

    /**
     * Get application icon.
     */
    Drawable getIconDrawable(AppCore masks);

    Intent getIntent();

    Intent.ShortcutIconResource getIconResource();

    /**
     * Get meta-information about this item's position on screen.
     */
    GridItem getGridItem();

    /**
     * Whether the item can be launched.
     */
    boolean isLaunchable();

    void setEnabled(boolean enabled);

    /**
     * Check if the item behaves as a folder.
     */
    boolean isFolderLike();

    /**
     * Item identity comparison.
     */
    boolean isSameItem(AppItemInfo item);

    boolean isHidden();
}
