package unnamed;

import android.content.Intent;

/**
 * A launchable item with title, contents and placement.
 */
public interface LauncherItem {

    /**
     * Get the active component linked to this launchable item.
     */
    Intent getIntent();

    /**
     * Load the launchable item contents.
     */
    BitmapHolderDrawable loadContents(AppCore iconMasks);

    /**
     * Set the title of the application.
     * @param title string
     */
    void setTitle(String title);

    /**
     * Set the icon of the application.
     */
    void setContents(BitmapHolderDrawable d);

    /**
     * Get the active icon drawable linked to this launchable item.
     */
    BitmapHolderDrawable getContents();

    /**
     * Get the title linked to this launchable item.
     */
    String getTitle2();

    /**
     * Get the identifier for this item
     */
    long getItemId2();

    /**
     * Get the container identifier of this item.
     */
    long getContainerId();

    /**
     * Item kind code.
     */
    int getItemType();

    /**
     * Get the screen index of this item.
     */
    int getScreen();

    /**
     * Whether the item is currently attached.
     */
    boolean isAttached();
}
