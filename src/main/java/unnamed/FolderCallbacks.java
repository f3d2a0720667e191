/*
 * Contract for a folder that holds a list of items of type T and is shown with an icon. Callers
 * query, add, append, remove, reorder and look up its items, and manage its selection, lock state
 * and title. They can also read its id, link a UserFolderIcon and ask whether a drag payload can
 * be accepted.
 */
package unnamed;

import com.melmeren.launcher.apps.components.workspace.UserFolderIcon;

import java.util.List;

public interface FolderCallbacks<T extends AppItemInfo> extends ItemWithIcon {

    List<T> getItems();

    int indexOfItem(AppItemInfo item);

    void appendItem(T item);

    void addItem(T item);

    void removeItem(T item);

    void moveItem(int itemIndex, int newIndex);

    boolean containsItem(final AppItemInfo item);

    boolean isSelected();

    void setSelected(boolean selected);

    String getTitleText();

    void setTitle(String title);

    long getId();

    void setLocked(boolean locked);

    /**
     * Tells whether the folder's preview also shows hidden items.
     */
    boolean showsHiddenItems();

    boolean isDrawerFolder();

    void setFolderIcon(UserFolderIcon icon);

	UserFolderIcon getFolderIcon();

	boolean canAcceptItem(Object dragInfo);
}
