/*
 * Holds a menu's items and notifies weakly held MenuPresenter listeners when they change. Adding
 * an item calls onItemsChanged, which dispatches updateMenuView to presenters or, between
 * beginUpdate and endUpdate, records the change for one later dispatch. The visible list and the
 * action and non-action lists are caches rebuilt lazily while itemsDirty or listsDirty is set.
 * Presenters whose references have been cleared are pruned whenever the listener list is walked.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class MenuBuilder{
    /**
     * Items whose isVisible is true; rebuilt by getVisibleItems while itemsDirty is set.
     */
    private ArrayList<MenuItemImpl> visibleItems;
    private Context context;
    private ArrayList<MenuItemImpl> items;
    private ArrayList<MenuItemImpl> nonActionItems;
    private Resources resources;
    /**
     * Set when visible items or presenters change; refreshItemLists rebuilds the action and
     * non-action lists only while it is set.
     */
    private boolean listsDirty;
    /**
     * Guards dispatchMenuModeChange against a nested call from inside onCloseMenu.
     */
    private boolean dispatchingMenu;
    /**
     * Passed to each new item; nothing here changes it from 0.
     */
    private int categoryOrder;
    private boolean itemsDirty;
    private boolean updating;
    private boolean pendingChanges;//о наличии или отсутствии изменений, ожидающих распространения на слушателей.
    private ArrayList<MenuItemImpl> actionItems;
    /**
     * CopyOnWriteArrayList lets loops remove cleared references while iterating, because each
     * iteration walks a snapshot.
     */
    private CopyOnWriteArrayList<WeakReference<MenuPresenter>> listeners = new CopyOnWriteArrayList<WeakReference<MenuPresenter>>();

    public MenuBuilder(Context context){
        categoryOrder = 0;
        updating = false;
        pendingChanges = false;
        dispatchingMenu = false;
        this.context = context;
        resources = context.getResources();
        items = new ArrayList<MenuItemImpl>();
        visibleItems = new ArrayList<MenuItemImpl>();
        itemsDirty = true;
        actionItems = new ArrayList<MenuItemImpl>();
        nonActionItems = new ArrayList<MenuItemImpl>();
        listsDirty = true;
    }

    /**
     * The presenter is initialised at once, and listsDirty forces the action split to be
     * recomputed because it may flag action items.
     */
    public void addCallback(MenuPresenter cb){
        listeners.add(new WeakReference<MenuPresenter>(cb));
        cb.initForMenu(context, this);
        listsDirty = true;
    }

    /**
     * Removes every entry for cb and any cleared references in the same pass.
     */
    public void removeCallback(MenuPresenter cb){
        for(WeakReference<MenuPresenter> i : listeners){
            MenuPresenter menuPresenter = i.get();
            if((menuPresenter == null) || (menuPresenter == cb)){
                listeners.remove(i);
            }
        }
    }

    /**
     * The beginUpdate/endUpdate pair makes item changes made by presenters inside updateMenuView
     * collect into one structural re-dispatch after the loop.
     */
    private void dispatchVisibility(boolean cleared){
        if(!listeners.isEmpty()){
            beginUpdate();
            for(WeakReference<MenuPresenter> i : listeners){
                MenuPresenter menuPresenter = i.get();
                if(menuPresenter == null){
                    listeners.remove(i);
                } else{
                    menuPresenter.updateMenuView(cleared);
                }
            }
            endUpdate();
        }
    }

    /**
     * Appended at the end, so items keep insertion order.
     */
    private MenuEntry insertItem(int id, CharSequence title){
        MenuItemImpl item = new MenuItemImpl(this, id, title, categoryOrder);
        items.add(item);
        onItemsChanged(true);
        return item;
    }

    /**
     * The string resource id doubles as the item id, and its text becomes the title.
     */
    public MenuEntry addItem(int titleRes){
        return insertItem(titleRes, resources.getString(titleRes));
    }

    public Context getContext(){
        return context;
    }

    /**
     * Returns false for null or disabled items; otherwise returns what invoke returns.
     */
    public boolean performItemAction(MenuEntry item, int flags){
        MenuItemImpl impl = (MenuItemImpl) item;
        boolean invoked = impl != null && impl.isEnabled();
        return invoked ? impl.invoke() : false;
    }

    /**
     * Tells each live presenter the menu is closing; a nested call made during onCloseMenu returns
     * without doing anything.
     */
    final void dispatchMenuModeChange(boolean inTransition){
        if(!dispatchingMenu){
            dispatchingMenu = true;
            for(WeakReference<MenuPresenter> i : listeners){
                MenuPresenter menuPresenter = i.get();
                if(menuPresenter == null){
                    listeners.remove(i);
                } else{
                    menuPresenter.onCloseMenu(this, inTransition);
                }
            }
            dispatchingMenu = false;
        }
    }

    public void closeMenu(){
        dispatchMenuModeChange(true);
    }

    /**
     * Non-structural changes dispatch without dirtying the caches; while updating, any change is
     * only recorded, and endUpdate replays it as structural.
     */
    public void onItemsChanged(boolean structureChanged){
        if(!updating){
            if(structureChanged){
                itemsDirty = true;
                listsDirty = true;
            }
            dispatchVisibility(structureChanged);
        } else{
            pendingChanges = true;
        }
    }

    /**
     * A nested beginUpdate keeps pendingChanges recorded by the outer one.
     */
    public void beginUpdate(){
        if(!updating){
            updating = true;
            pendingChanges = false;
        }
    }

    /**
     * updating is cleared even after nested begins, so the first endUpdate ends the whole batch.
     */
    public void endUpdate(){
        updating = false;
        if(pendingChanges){
            pendingChanges = false;
            onItemsChanged(true);
        }
    }

    /**
     * Returns the cached list itself, not a copy, so holders see it change on the next rebuild; a
     * rebuild sets listsDirty because the split lists derive from it.
     */
    public ArrayList<MenuItemImpl> getVisibleItems(){
        if(!itemsDirty){
            return visibleItems;
        } else{
            visibleItems.clear();
            int itemsSize = items.size();
            for(int i = 0; i < itemsSize; i++){
                MenuItemImpl item = items.get(i);
                if(item.isVisible()){
                    visibleItems.add(item);
                }
            }
            itemsDirty = false;
            listsDirty = true;
            return visibleItems;
        }
    }

    /**
     * The | operator calls flagActionItems on every live presenter; only if one returns true are
     * items split by isActionButton, otherwise every visible item is non-action.
     */
    public void refreshItemLists(){
        if(!listsDirty){
            return;
        }
        boolean showActionItems = false;
        for(WeakReference<MenuPresenter> i : listeners){
            MenuPresenter menuPresenter = i.get();
            if(menuPresenter == null){
                listeners.remove(i);
            } else{
                showActionItems = showActionItems | menuPresenter.flagActionItems();
            }
        }
        if(!showActionItems){
            actionItems.clear();
            nonActionItems.clear();
            nonActionItems.addAll(getVisibleItems());
        } else{
            actionItems.clear();
            nonActionItems.clear();
            ArrayList<MenuItemImpl>visibleItems = getVisibleItems();
            int itemsSize = visibleItems.size();
            for(int i = 0; i < itemsSize; i++){
                MenuItemImpl item = visibleItems.get(i);
                if(item.isActionButton()){
                    actionItems.add(item);
                } else{
                    nonActionItems.add(item);
                }
            }
        }
        listsDirty = false;
    }

    /**
     * Refreshes first, so the list reflects the current items and presenters.
     */
    public ArrayList<MenuItemImpl> getNonActionItems(){
        refreshItemLists();
        return nonActionItems;
    }
}
