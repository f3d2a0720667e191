/*
 * Holds the children of a home-screen folder. insertSorted, appendItem and moveItem rewrite cellX
 * and the screen id on the children, and the AppItemInfo overloads cast to HomeItem and delegate.
 * The package-removal methods delete matching children from LauncherDb and from the list, then
 * invalidate the folder icon, so setFolderIcon must have run first. refreshShortcuts copies icon
 * and title from current launcher items onto matching shortcuts.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.melmeren.launcher.LauncherApplication;
import com.melmeren.launcher.apps.components.workspace.UserFolderIcon;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Home folder; a child's cellX serves as its order within the folder, and its container is set to
 * the folder's id.
 */
public class HomeFolderInfo extends ItemInfo implements FolderCallbacks {
    
    /**
     * File under this app's data directory that loadCustomIcon reads.
     */
    private static final String customIconPath = Environment.getDataDirectory().getPath()
    	+ "/data/" + LauncherApplication.getInstance().getPackageName() + "/custom/icon_folder";

    public CharSequence title;
    public ArrayList<HomeItem> items;
    public UserFolderIcon folderIcon;
    public boolean selected;
    /**
     * Written by setLocked and reported by showsHiddenItems; the children themselves are never
     * consulted.
     */
    private boolean hidden = false;
    
    @Override
    public void removeItem(AppItemInfo item) {
        removeItem((HomeItem) item);
    }

    @Override
    public void addItem(AppItemInfo item) {
        insertSorted((HomeItem) item);
    }

    @Override
    public void appendItem(AppItemInfo item) {
        appendItem((HomeItem) item);
    }

    public HomeFolderInfo() {
        this.items = new ArrayList<HomeItem>();
        this.itemType = 2;
    }
    
    @Override
    public void setLocked(boolean hidden) {
    	this.hidden = hidden;
    }

    @Override
    public boolean showsHiddenItems() {
        return hidden;
    }
    
    /**
     * Items already placed in this folder (cellX at least 0 and screen id equal to the folder id)
     * go before the first child with a strictly greater cellX, so ties land after existing
     * children: with 0,2,2,5, a new 2 goes at index 3. Other items get the last cellX plus one, or
     * 0 when the folder is empty, and are appended.
     */
    public void insertSorted(HomeItem item) {
		if (item.getGridItem().getCellX() >= 0 && item.getGridItem().getScreenId() == getId()) {
			int insertAt = -1;
			for (int i = 0; i < this.items.size(); i++) {
				if (((HomeItem)this.items.get(i)).getGridItem().getCellX() > item.getGridItem().getCellX()) {
					insertAt = i;
					break;
				}
			}
			if (insertAt == -1)
				insertAt = this.items.size();
			items.add(insertAt, item);
		} else {
			item.getGridItem().setCellX(this.items.isEmpty()
				? 0
				: ((HomeItem)this.items.get(this.items.size() - 1)).getGridItem().getCellX() + 1);
			items.add(item);
		}
		
		// Done in both branches so the item is tied to this folder afterwards.
		item.getGridItem().setScreenId(getId());
	}
    
    /**
     * After the loop, insertAt and position describe the last child, so the item is appended with
     * a cellX one past it. An empty folder gives index 0 and cellX 0.
     */
    public void appendItem(HomeItem item) {
		int insertAt = -1;
		int position = -1;
		for (int i = 0; i < this.items.size(); i++) {
			if (i < this.items.size()) {
				HomeItem curItem = (HomeItem)this.items.get(i);
				position = curItem.getGridItem().getCellX();
				insertAt = i;
			} else {
				break;
			}
		}
		item.getGridItem().setCellX(position + 1);
		this.items.add(insertAt + 1, item);
		item.getGridItem().setScreenId(getId());
	}

	public void removeItem(HomeItem item) {
        int index = this.items.indexOf(item);
        if (index >= 0)
            this.items.remove(index);
	}

	/**
	 * Unlike DrawerFolderInfo.moveItem, each displaced child takes its neighbour's cellX, so gaps
	 * survive. Example with cellX 0,2,5,7, moving index 3 to index 1: index 1 takes 5, index 2
	 * takes 7 and the moved item takes 2, so after reordering the values read 0,2,5,7. The loop
	 * direction reads every neighbour before it is overwritten.
	 */
	@Override
	public void moveItem(int fromIndex, int toIndex) {
		if (fromIndex == toIndex)
			return;
		HomeItem item = (HomeItem)this.items.get(fromIndex);
		int targetPosition = ((HomeItem)this.items.get(toIndex)).getGridItem().getCellX();
		if (fromIndex > toIndex) {
			for (int i = toIndex; i < fromIndex; i++) {
                items.get(i).getGridItem().setCellX(items.get(i + 1).getGridItem().getCellX());
			}
		} else {
			for (int i = toIndex; i > fromIndex; i--) {
                items.get(i).getGridItem().setCellX(items.get(i - 1).getGridItem().getCellX());
			}
		}
		item.getGridItem().setCellX(targetPosition);
		items.remove(fromIndex);
		items.add(toIndex, item);
	}

	@Override
	public boolean containsItem(AppItemInfo other) {
		for (HomeItem myItem : this.items) {
			// Matching uses the other item's isSameItem rules, not this folder's.
			if (other.isSameItem(myItem))
				return true;
		}
		return false;
	}

	@Override
	public void putValues(ContentValues values) {
        super.putValues(values);
        values.put("title", this.title != null ? this.title.toString() : null);
    }

	@Override
	public long getId() {
		return super.id;
	}

	@Override
	public String getTitleText() {
		return this.title == null ? "" : this.title.toString();
	}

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
	
	@Override
	public List<HomeItem> getItems() {
		return this.items;
	}
	
	@Override
	public UserFolderIcon getFolderIcon() {
		return folderIcon;
	}
	
	@Override
	public void setFolderIcon(UserFolderIcon folderIcon) {
		this.folderIcon = folderIcon;
	}

	@Override
	public boolean isDrawerFolder() {
		return this.container == -101L;
	}

	@Override
	public String toString() {
		return "HomeFolderInfo(title=" + this.title + ")," + super.toString();
	}
	
	/**
	 * Removes plugin widgets whose intent package equals packageName. Rows are deleted from
	 * LauncherDb during the scan, but removal from the list waits until afterwards because the
	 * loop indexes the list with a fixed count. The icon is invalidated even when nothing was
	 * removed.
	 */
	public boolean removeByPackage(Context context, String packageName) {
        final List<HomeItem> items = getItems();
		ArrayList<HomeItem> removeList = new ArrayList<HomeItem>(1);
		final int count = items.size();
        boolean deletedAny = false;
		for (int i = 0; i < count; i++) {
			final HomeItem item = items.get(i);
			if (item instanceof WidgetViewInfo) {
				final WidgetViewInfo pluginInfo = (WidgetViewInfo)item;
				Intent intent = pluginInfo.intent;
				if (WidgetItemBase.isPluginIntent(context, pluginInfo.type, intent)) {
					if (packageName.equals(intent.getPackage())) {
						removeList.add(pluginInfo);
						LauncherDb.deleteItem(context, pluginInfo);
                        deletedAny = true;
					}
				}
			}
		}

		items.removeAll(removeList);
		this.getFolderIcon().invalidate();
		return deletedAny;
    }

	public boolean removeByPackages(Context context, HashSet<String> packageNames) {
		final List<HomeItem> items = getItems();
		final ArrayList<HomeItem> removeList = new ArrayList<HomeItem>(1);
		final int count = items.size();
		boolean deletedAny = false;
		for (int i = 0; i < count; i++) {
			final HomeItem item = items.get(i);
			if (item instanceof HomeShortcutInfo) {
				final HomeShortcutInfo shortcut = (HomeShortcutInfo)item;
				final Intent intent = shortcut.intent;
				final String itemPackage;
				// The owning package depends on the action: custom shortcuts go through the plugin
				// registry, MAIN intents use the component, and any other action is skipped.
				if ("net.melmeren.launcher.custom_shortcut_action".equals(intent.getAction())) {
					final PluginDescriptor pd = PluginRegistry.getByIntent(context, intent);
					itemPackage = pd != null ? pd.getCode() : null;
				} else if (Intent.ACTION_MAIN.equals(intent.getAction())) {
					itemPackage = intent.getComponent() == null ? null : intent.getComponent().getPackageName();
				} else {
					itemPackage = null;
				}
				if (itemPackage != null) {
					// Set entries are distinct, so each shortcut matches at most one name.
					for (String packageName : packageNames) {
						if (packageName.equals(itemPackage)) {
							removeList.add(shortcut);
							LauncherDb.deleteItem(context, shortcut);
							deletedAny = true;
						}
					}
				}
			}
		}
		items.removeAll(removeList);
		this.getFolderIcon().invalidate();
		return deletedAny;
	}

	/**
	 * A shortcut equal to an entry of launcherItems counts as refreshed without being changed.
	 * Otherwise a MAIN shortcut with a component takes contents and title from every launcher item
	 * naming the same component, which requires each launcher item's intent and component to be
	 * non-null. Returns whether any shortcut matched.
	 */
	public boolean refreshShortcuts(Context context, List<? extends LauncherItem> launcherItems) {
		boolean refreshedAny = false;
		final List<HomeItem> items = getItems();
		final int count = items.size();
		for (int i = 0; i < count; i++) {
			final HomeItem item = items.get(i);
			if (item instanceof HomeShortcutInfo) {
				final HomeShortcutInfo shortcut = (HomeShortcutInfo)item;
				if (launcherItems.contains(shortcut)) {
					refreshedAny = true;
				} else if (shortcut.intent != null) {
					final Intent intent = shortcut.intent;
					final ComponentName itemC = intent.getComponent();
					if (Intent.ACTION_MAIN.equals(intent.getAction()) && itemC != null) {
						final int launcherCount = launcherItems.size();
						for (int j = 0; j < launcherCount; j++) {
							final LauncherItem launcherItem = launcherItems.get(j);
							if (launcherItem.getIntent().getComponent().equals(itemC)) {
								shortcut.icon = launcherItem.getContents();
								shortcut.title = launcherItem.getTitle2();
								refreshedAny = true;
							}
						}
					}
				}
			}
		}
		return refreshedAny;
	}

    @Override
    public boolean canAcceptItem(Object dragInfo) {
    	// A drawer folder refuses any folder, and other folders accept one. Non-app items are
    	// refused, and widgets must also report isAcceptedByFolder.
    	if (dragInfo instanceof FolderCallbacks) {
    		if (this.isDrawerFolder())
    			return false;
    		else
    			return true;
    	} else if (!(dragInfo instanceof AppItemInfo))
    		return false;
    	
		if (dragInfo instanceof WidgetViewInfo) {
			final WidgetViewInfo pluginInfo = (WidgetViewInfo)dragInfo;
			if (!pluginInfo.isAcceptedByFolder())
				return false;
		}
		
		return true;
    }

	@Override
	public GridItem getGridItem() {
		return this;
	}

	/**
	 * Returns null when the file is missing, too large for IconRenderer.needsResize, or fails to
	 * decode.
	 */
	public static Bitmap loadCustomIcon() {
		final File file = new File(customIconPath);
		if (file.exists()) {
			try {
	    		// Read the bounds first; an icon that is too large is not loaded
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getAbsolutePath(), options);
				if (!IconRenderer.needsResize(options.outWidth, options.outHeight)) {
					return BitmapFactory.decodeFile(file.getAbsolutePath());
				}
	    	} catch (Throwable t) {}
	    }
		return null;
	}

	@Override
	public int indexOfItem(AppItemInfo item) {
		return this.items.indexOf(item);
	}

}
