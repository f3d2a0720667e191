/*
 * Mutators keep the folder's children ordered and rewrite folderPosition and container on them as
 * they move. The AppItemInfo overloads cast the item to DrawerAppItemInfo and delegate to the
 * typed versions. putValues adds the title and folderStorage to the base columns.
 */
package unnamed;

import android.content.ContentValues;
import android.graphics.drawable.Drawable;

import com.melmeren.launcher.apps.components.workspace.UserFolderIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawer folder; items are kept in ascending folderPosition order, and each child's container is
 * set to this folder's id.
 */
public class DrawerFolderInfo extends BaseItemInfo implements FolderCallbacks {
	
    public CharSequence title;
    public ArrayList<DrawerAppItemInfo> items;
    public UserFolderIcon folderIcon;
    public boolean selected;

    @Override
    public void removeItem(AppItemInfo item) {
        removeItem((DrawerAppItemInfo) item);
    }

    @Override
    public void addItem(AppItemInfo item) {
        insertSorted((DrawerAppItemInfo) item);
    }

    @Override
    public void appendItem(AppItemInfo item) {
        appendItem((DrawerAppItemInfo) item);
    }

    public DrawerFolderInfo() {
        this.items = new ArrayList<DrawerAppItemInfo>();
        this.itemType = 6;
    }
    
    @Override
    public ArrayList<DrawerAppItemInfo> getItems() {
    	return items;
    }
    
    @Override
    public UserFolderIcon getFolderIcon() {
		return folderIcon;
	}

	@Override
	public long getId() {
    	return super.id;
    }
    
    @Override
    public String getTitleText() {
    	return this.title == null ? "" : this.title.toString();
    }
    
    /**
     * Requires setFolderIcon to have been called first.
     */
    @Override
    public Drawable getIconDrawable(AppCore iconCache) {
		return folderIcon.createDragDrawable();
	}
    
    @Override
    public boolean isSelected() {
		return this.selected;
	}
    
    @Override
    public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	@Override
	public void setTitle(String title) {
		this.title = title;
	}
    
	/**
	 * An item already assigned to this folder with a valid position goes before the first child
	 * whose folderPosition is equal or higher; with positions 0,2,5, an item at 3 lands at index
	 * 2. Any other item is renumbered to the end through nextSortIndex.
	 */
	public void insertSorted(DrawerAppItemInfo info) {
		if (info.folderPosition >= 0 && info.container == getId()) {
			int insertAt = -1;
			for (int i = 0; i < this.items.size(); i++) {
				AppItemInfo item = (AppItemInfo)this.items.get(i);
				if (item instanceof DrawerAppItemInfo) {
					DrawerAppItemInfo info2 = (DrawerAppItemInfo)item;
					if (info2.folderPosition >= info.folderPosition) {
						insertAt = i;
						break;
					}
				}
			}
			if (insertAt == -1)
				insertAt = this.items.size();
			
			items.add(insertAt, info);
		} else {
			info.folderPosition = nextSortIndex();
			items.add(info);
		}
		
		info.container = getId();
	}
	
	@Override
	public void setFolderIcon(UserFolderIcon folderIcon) {
		this.folderIcon = folderIcon;
	}
	
    @Override
    public void putValues(ContentValues values) {
        super.putValues(values);
        values.put("title", this.title != null ? this.title.toString() : null);
		values.put("storage", this.folderStorage);
    }
	
	@Override
	public String toString() {
		return "DrawerFolderInfo(title=" + this.title + ")," + super.toString();
	}
	
    private int nextSortIndex() {
        // Relies on the list being sorted: the result is the last child's position plus one, or 0
        // for an empty folder.
        return this.items.isEmpty() ? 0 : ((DrawerAppItemInfo)this.items.get(this.items.size() - 1)).folderPosition + 1;
    }

	/**
	 * The loop only captures the last child's index and position. The new item therefore goes at
	 * the end with position last+1, or at index 0 with position 0 when the folder is empty.
	 */
	public void appendItem(DrawerAppItemInfo info) {
		int insertAt = -1;
        int position = -1;
		for (int i = 0; i < this.items.size(); i++) {
			DrawerAppItemInfo item = (DrawerAppItemInfo)this.items.get(i);
			position = item.folderPosition;
            insertAt = i;
		}
        info.folderPosition = position + 1;
		info.container = getId();
		this.items.add(insertAt + 1, info);
	}

	/**
	 * The remaining children keep their folderPosition, so removal can leave a gap.
	 */
	public void removeItem(DrawerAppItemInfo info) {
        int i = this.items.indexOf(info);
        if (i >= 0)
            this.items.remove(i);
	}

	@Override
	public boolean containsItem(AppItemInfo item) {
		return false;
	}

	/**
	 * Example with positions 0,1,2,3, moving index 3 to index 1: the children at indexes 1 and 2
	 * are bumped to 2 and 3. The moved item takes 1, and the reordered list reads 0,1,2,3 again.
	 */
	@Override
	public void moveItem(int fromIndex, int toIndex) {
		if (fromIndex == toIndex)
			return;
		DrawerAppItemInfo info = items.get(fromIndex);
		int targetPosition = this.items.get(toIndex).folderPosition;
		if (fromIndex > toIndex) {
			for (int i = toIndex; i < fromIndex; i++)
				items.get(i).folderPosition = items.get(i).folderPosition + 1;
		} else {
			for (int i = toIndex; i > fromIndex; i--)
				items.get(i).folderPosition = items.get(i).folderPosition - 1;
		}
		info.folderPosition = targetPosition;
		items.remove(fromIndex);
		items.add(toIndex, info);
	}

	@Override
	public boolean isDrawerFolder() {
		return this.container == -101L;
	}
	
	/**
	 * Another drawer folder is accepted only when this folder's container is not -101. Other app
	 * items are always accepted, and anything else is refused.
	 */
	@Override
	public boolean canAcceptItem(Object dragInfo) {
		if (dragInfo instanceof DrawerFolderInfo) {
			if (this.isDrawerFolder())
				return false;
			else
				return true;
		} else if (!(dragInfo instanceof AppItemInfo))
			return false;
		
		return true;
	}

	@Override
	public GridItem getGridItem() {
		return this;
	}

	public void resetStorage() {
		this.folderStorage = -1;
	}

	@Override
	public int indexOfItem(AppItemInfo item) {
		return this.items.indexOf(item);
	}

	@Override
	public void setLocked(boolean hidden) {
	}

	@Override
	public boolean showsHiddenItems() {
		return false;
	}

}
