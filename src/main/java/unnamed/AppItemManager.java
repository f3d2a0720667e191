/*
 * Keeps the in-memory list of app drawer entries and mirrors new entries, removals and reorders
 * into rows of the applications content provider. Package-level calls ask the package manager for
 * a package's launcher activities and turn the results into addItem, removeItemAt or icon
 * refreshes. addItem and moveItem place entries by binary search, using the comparator picked by
 * the all-apps order preference. addItem, moveItem and removeItemAt shift each entry's position
 * field to follow its list index, and ask the provider to shift the matching rows of item type 0
 * the same way. Each change is also appended to an added, removed or updated log for callers to
 * read.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.melmeren.launcher.LauncherApplication;
import com.melmeren.launcher.LauncherModel;
import com.melmeren.launcher.LauncherModelNormal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppItemManager {

	final LauncherModelNormal model;
	
	/**
	 * Drawer entries in display order; the binary searches in addItem and moveItem expect this
	 * list to be sorted already by the comparator of the current order preference.
	 */
	public ArrayList<DrawerAppItemInfo> items;
	/**
	 * Log of every entry accepted by addItem, including entries that already had a database id;
	 * emptied by clear().
	 */
	public ArrayList<DrawerAppItemInfo> addedItems;
	/**
	 * Log of entries dropped by removeItemAt, kept after they leave items; emptied by clear().
	 */
	public ArrayList<DrawerAppItemInfo> removedItems;
	/**
	 * Entries whose icon and last update time were refreshed by updatePackage; emptied by clear().
	 */
	public ArrayList<DrawerAppItemInfo> updatedItems;
	/**
	 * Entries whose icon and app type were refreshed by updatePackages.
	 */
	public ArrayList<DrawerAppItemInfo> updatedSharedItems;

	
	private final LauncherApplication app;
	/**
	 * Icon store: an entry's icon is dropped on removal and replaced when its package is updated.
	 */
	private final AppCore iconCache;
	
	public AppItemManager(LauncherModelNormal model,LauncherApplication app,AppCore cache) {
		super();
		this.model=model;
		items = new ArrayList<DrawerAppItemInfo>(42);
		addedItems = new ArrayList<DrawerAppItemInfo>(42);
        removedItems = new ArrayList<DrawerAppItemInfo>();
        updatedItems = new ArrayList<DrawerAppItemInfo>();
        updatedSharedItems = new ArrayList<DrawerAppItemInfo>();
		this.app=app;
		this.iconCache=cache;
	}
	
	 /**
	  * Adds one entry unless its component is already listed or its package is excluded. An entry
	  * with a negative id is new: it goes in at its sorted index, later entries' positions move
	  * up, and a provider row is written whose id is read back into item.id. An entry that already
	  * has an id is appended at the end with no provider write.
	  */
	 public synchronized void addItem(DrawerAppItemInfo item) {
	        // Do not add the item if the target package has been explicitly excluded
	        if (containsComponent(items, item.component)
	                || PackageUtils.isExcludedPackage(item.component.getPackageName())) {
	            return;
	        }
	        
	        if(item.id < 0){
	        	int N=items.size();
	        	// Values 0, 1, 2 and 3 pick the UPDATE, NUM, LETTER and INSTALL comparators of
	        	// LauncherModel; any other value skips sorting and appends at index N.
	        	final int loadOrder=LauncherPreferences.getAllAppsOrderType(app);
	        
	        	int position;
                if (loadOrder == 1) {
                	position = Collections.binarySearch(items, item,LauncherModel.ALL_APPS_NUM_COMPARATOR);
                }else if(loadOrder == 3){
                	position = Collections.binarySearch(items, item,LauncherModel.ALL_APPS_INSTALL_COMPARATOR);
                }else if(loadOrder == 2){
                	position = Collections.binarySearch(items, item,LauncherModel.ALL_APPS_LETTER_COMPARATOR);
                }else if(loadOrder == 0){
                	position = Collections.binarySearch(items, item,LauncherModel.ALL_APPS_UPDATE_COMPARATOR);
                }else{
                	//don't use automatic sort
                	position = N;
                }
                //this is the negative insertion point
                if (position < 0) {
                	position=-(position+1);
                }
                
                // The new entry takes its list index as its position, which is why every later
                // entry must be bumped next.
                item.position=position;
                
	            items.add(position, item);
	            
	            // Shifts later entries in memory, e.g. inserting at index 2 into five entries
	            // turns positions 2, 3, 4 into 3, 4, 5.
	            for(int i=position+1;i<items.size();i++){
	            	items.get(i).position++;
	            }
	            
	            // Update the entry in the database
	            final ContentResolver resolver = app.getContentResolver();
	            final Uri uri = ApplicationsContract.getApplicationsUri(false);
	            
	            // Only needed when the entry is not last. The provider gets an increase_column
	            // request naming position for item-type-0 rows at or after the new position,
	            // matching the in-memory shift. It runs before the insert, so the new row, which
	            // holds that same position, is not caught by the filter.
	            if(position<items.size()-1){
	                ContentValues moveValues = new ContentValues();
	                moveValues.put("increase_column", "position");
	                resolver.update(uri, moveValues,"position >= " + item.position
	                        + " and itemType = 0", null);
	            }
	        
	            ContentValues values = new ContentValues();
				item.putValues(values);
				// The returned row Uri carries the new id as path segment 1; on a null result
				// item.id stays negative.
				final Uri result = resolver.insert(uri, values);
				if (result != null) {
					item.id = Integer.parseInt(result.getPathSegments().get(
							1));
				}
	        }else{
	            // Entries that already have an id are appended without sorting and without any
	            // provider write.
	            items.add(item);
	        }
            
	        // Both branches log the entry.
	        addedItems.add(item);
	    }
	
	 /**
	  * Finds the entry with indexOf, which relies on DrawerAppItemInfo.equals; an entry that is
	  * not in the list is ignored.
	  */
	 public synchronized void removeItem(Context context,DrawerAppItemInfo item) {
	        final int pos = items.indexOf(item);
	        if (pos >= 0) {
	            removeItemAt(context,pos, item);
	        }
	    }
	
	/**
	 * Removes the entry at a known index and closes the gap it leaves, in memory and in the
	 * provider. Each call shortens items, so callers that loop over the list go from the end
	 * toward the start.
	 */
	private void removeItemAt(Context context,int position, DrawerAppItemInfo item) {
	        final DrawerAppItemInfo appInfo = item;
	        removedItems.add(appInfo);
	        iconCache.removeIcon(item.component);
	        // The entry leaves the list before the loop, so the loop never changes item.position
	        // or item.folderPosition and the comparisons keep using its old values.
	        items.remove(position);
	        
	        //refresh position for every item after position
	        final int N=items.size();
	        // Compares against the removed item's old position, so every later item moves up by
	        // one; folder positions close up only in the same container.
	        for(int i=0;i<N;i++){
	        	final DrawerAppItemInfo info=items.get(i);
	        	if(info.position > item.position){
	        		info.position--;
	        	}
	        	if(info.container == item.container
	        		&& info.folderPosition > item.folderPosition){
	        		info.folderPosition--;
	        	}
	        }
	        
            ContentResolver resolver = app.getContentResolver();
            Uri uri = ApplicationsContract.getApplicationsUri(false);
            // Deletes the stored row by id. The provider is then asked through decrease_column to
            // pull down the same ranges just shifted in memory: item-type-0 positions above the
            // removed one, and folder_position values above it within its container.
            resolver.delete(uri, "_id = "+appInfo.id, null);
            
            ContentValues moveValues = new ContentValues();
            moveValues.put("decrease_column", "position");
            resolver.update(uri, moveValues,"position > " + item.position
                    + " and itemType = 0", null);

            moveValues = new ContentValues();
            moveValues.put("decrease_column", "folder_position");
            resolver.update(uri, moveValues,"container = "+item.container
            		+ " and folder_position > " + item.folderPosition, null);
	    }

	/**
	 * Re-sorts one entry after its sort key changed, only for order preferences 0 to 3; any other
	 * value, or an entry not in the list, changes nothing. The entry is taken out and its new
	 * index is found by binary search. The entries between the old and new index are shifted by
	 * one in memory and in the provider, and then the entry's own row is given its new position.
	 */
	public synchronized void moveItem(DrawerAppItemInfo item){
        int loadOrder=LauncherPreferences.getAllAppsOrderType(app);
        
        if(loadOrder != 1 
        	&& loadOrder != 3
        	&& loadOrder != 2
        	&& loadOrder != 0
        		){
        	return ;
        }
        
	    // pos is the old index; the binary search below runs over the list without the entry.
	    final int pos = items.indexOf(item);
        if (pos >= 0) {
            //除去原来的位置
        	items.remove(pos);
        }else{
        	return;
        }
        
        int position;
        
        if (loadOrder == 1) {
        	position = Collections.binarySearch(items, item,LauncherModel.ALL_APPS_NUM_COMPARATOR);
        }else if(loadOrder == 3){
        	position = Collections.binarySearch(items, item,LauncherModel.ALL_APPS_INSTALL_COMPARATOR);
        }else if(loadOrder == 2){
        	position = Collections.binarySearch(items, item,LauncherModel.ALL_APPS_LETTER_COMPARATOR);
        }else if(loadOrder == 0){
        	position = Collections.binarySearch(items, item,LauncherModel.ALL_APPS_UPDATE_COMPARATOR);
        }else{
        	position=0;
        }
        //this is the negative insertion point
        if (position < 0) {
        	position=-(position+1);
        }
        
        // Same index as before: the entry goes back with no position or provider changes.
        if(pos == position){
        	items.add(position,item);
        	return ;
        }
        
        ContentResolver resolver=this.app.getContentResolver();
		Uri rootUri = ApplicationsContract
				.getApplicationsUri(false);
		ContentValues values = new ContentValues();
		
        int minPosition=0;
        int maxPosition=0;
        
        // Moving toward the front: the entries now at indices position..pos-1 each move back one
        // slot, and the moved entry takes the first one's old position. E.g. moving from index 5
        // to 2 turns positions 2, 3, 4 into 3, 4, 5 and gives the entry 2.
        if(pos > position){
        
            for(int i=position;i < pos;i++){
            	final DrawerAppItemInfo info=items.get(i);
            	if(i == position){
            		minPosition=info.position;
            	}
            	if(i == pos-1){
            		maxPosition=info.position;
            	}
            	info.position++;
            }
            item.position=minPosition;
            
            values.put("increase_column", "position");
 
            // The filter is bounded by minPosition and maxPosition. While positions follow
            // indices, the moved entry's row still holds its old position outside that range, so
            // it is not shifted.
            resolver.update(rootUri, values,"position >= " + minPosition
                    + " and position <= "+ maxPosition
                    + " and itemType = 0", null);
        }else{
        	 // Moving toward the end: the entries that followed the old index up to the new index
        	 // each move forward one slot, and the moved entry takes the last one's old position.
        	 // E.g. from index 2 to 5, positions 3, 4, 5 become 2, 3, 4 and the entry gets 5.
        	 for(int i=pos;i < position;i++){
             	final DrawerAppItemInfo info=items.get(i);
             	if(i == pos){
             		minPosition=info.position;
             	}
             	if(i == position-1){
             		maxPosition=info.position;
             	}
             	info.position--;
             }
            item.position=maxPosition;
            
            values.put("decrease_column", "position");
            resolver.update(rootUri, values,"position >= " + minPosition
                    + " and position <= "+ maxPosition
                    + " and itemType = 0", null);
        }
       
        // Inserted only after the shift loops, because they read items by indices of the list
        // without the entry.
        items.add(position,item);
        
        values = new ContentValues();
        values.put("position", item.position);
        
        // Last, the entry's own row gets its new position by id.
        resolver.update(rootUri, values,"_id = " + item.id, null);
        
	}
	 
	/**
	 * Empties the drawer list and the added, removed and updated logs in memory only; no provider
	 * rows are deleted.
	 */
	public void clear(){
		items.clear();
		addedItems.clear();
		removedItems.clear();
		updatedItems.clear();
	}
	
	/**
	 * Adds one entry per launcher activity of the package. addItem skips components already listed
	 * and excluded packages, so repeating the call adds nothing new.
	 */
	public void addPackage(Context context,String packageName) {
        List<ResolveInfo> matches = queryLaunchers(context,packageName);
        if (matches.size() > 0) {
            for (ResolveInfo info : matches) {
                addItem(new DrawerAppItemInfo(context, info, iconCache));
            }
        }
    }
	
     public void removePackage(Context context,String packageName) {
	        final int N = items.size();
	        // Walks backwards so that removeItemAt shortening the list neither skips entries nor
	        // reads past the end; entries match by the package of their intent's component.
	        for (int i = N-1; i >= 0; i--) {
	            final DrawerAppItemInfo info = items.get(i);
	            final ComponentName component = info.intent.getComponent();
	            if(packageName.equals(component.getPackageName())){
	            	removeItemAt(context,i, info);
	            }
	        }
	    }

	    /**
	     * Updates a package in the list
	     *
	     * @param context The launcher context
	     * @param packageName The updated package
	     */
	    public void updatePackage(Context context,String packageName) {
	        // When the package still has launcher activities, its entries whose class is gone are
	        // removed, new activities are added, and existing ones get a fresh icon and last
	        // update time and are logged in updatedItems.
	        List<ResolveInfo> matches = queryLaunchers(context,packageName);
	        if (matches.size() > 0) {
	            //Find disabled/removed activities and remove them from the list
	            final int N = items.size();
	            for (int i = N-1; i >= 0; i--) {
		            final DrawerAppItemInfo info = items.get(i);
		            final ComponentName component = info.intent.getComponent();
		            if(packageName.equals(component.getPackageName())){
			            // Matches by class name only; matches already holds only this package's
			            // activities.
			            if (!containsActivity(matches, component)) {
			            	removeItemAt(context,i, info);
			            }
		            }  	
	            }
	            //Find enabled activities and add them to the list
	            //Also updates existing activities with new icons
	          final int count=matches.size();
	          for(int i=0;i<count;i++){
	            final ResolveInfo info = matches.get(i);
	            // Looks up by the activity's own package and class name. E.g. an update that adds
	            // a second launcher activity finds no entry for it, so one is added.
	            DrawerAppItemInfo applicationInfo = findItemByName(
	            		info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
	            if (applicationInfo == null) {
	                addItem(new DrawerAppItemInfo(context, info, iconCache));
	            } else {
	                // Clears the cached icon, then lets updateIcon set it from the new resolve
	                // info.
	                iconCache.removeIcon(applicationInfo.component);
	                iconCache.updateIcon(applicationInfo, info);
	                applicationInfo.lastUpdateTime=PackageUtils.getLastUpdateTime(info);
	                updatedItems.add(applicationInfo);
	            }
	          }
	        }else{
		         // No launcher activities left: every entry of the package is removed, from the
		         // end of the list backwards.
		         final int N = items.size();
		         for (int i = N-1; i >= 0; i--) {
		            final DrawerAppItemInfo info = items.get(i);
		            final ComponentName component = info.intent.getComponent();
		            if(packageName.equals(component.getPackageName())){
		            	removeItemAt(context,i, info);
		            }
		         }	
	        }
	    }
	    /**
	     * Resolves ACTION_MAIN activities in CATEGORY_LAUNCHER within the one package; a null
	     * result becomes an empty list so callers can test size() directly.
	     */
	    private List<ResolveInfo> queryLaunchers(Context context,String packageName) {
	        PackageManager packageManager = context.getPackageManager();

	        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	        mainIntent.setPackage(packageName);

	         List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
	         return apps == null ? Collections.<ResolveInfo>emptyList() : apps;
	    }
	    /**
	     * Returns whether <em>apps</em> contains <em>component</em>.
	     */
	    private boolean containsActivity(List<ResolveInfo> apps,
	                                            ComponentName component) {
	        // Compares class names only, ignoring packages.
	        final String className = component.getClassName();
	        for (ResolveInfo info : apps) {
	            final ActivityInfo activityInfo = info.activityInfo;
	            if (activityInfo.name.equals(className)) {
	                return true;
	            }
	        }
	        return false;
	    }    
	    /**
	     * Returns whether <em>apps</em> contains <em>component</em>.
	     */
	    private boolean containsComponent(ArrayList<DrawerAppItemInfo> apps,
	                                            ComponentName component) {
	        // Linear scan using ComponentName.equals, which compares package and class name.
	        for (int i=0;i<apps.size();i++) {
	            final DrawerAppItemInfo info = apps.get(i);
	            if (info.component.equals(component)) {
	                return true;
	            }
	        }
	        return false;
	    }   
	    
	    /**
	     * Find an item for the component of the given intent.
	     */
	    public DrawerAppItemInfo findItem(Intent intent) {
	    	return findItemByComponent(intent.getComponent());
	    }
	    
	    /**
	     * Find an item for the given component.
	     */
	    public DrawerAppItemInfo findItemByComponent(ComponentName component) {
	    	// A null component, e.g. from an intent without an explicit component, yields null
	    	// instead of a lookup.
	    	if(component==null)
	    	  return null;
	    	return findItemByName(component.getPackageName(), component.getClassName());
	    }
	    
	    /**
	     * Returns the first entry whose intent component matches both names, or null when none
	     * does.
	     */
	    DrawerAppItemInfo findItemByName(String packageName, String className) {
	        for (DrawerAppItemInfo info: items) {
	            final ComponentName component = info.intent.getComponent();
	            if (packageName.equals(component.getPackageName())
	                    && className.equals(component.getClassName())) {
	                return info;
	            }
	        }
	        return null;
	    }

	    /**
	     * For each package that has launcher activities, unseen activities are added with their
	     * app type already set, and known entries get a fresh icon and app type and are logged in
	     * updatedSharedItems.
	     */
	    public void updatePackages(Context context,String[] packageNames) {
	        for (String packageName : packageNames) {
	            List<ResolveInfo> matches = queryLaunchers(context,packageName);
	            if (matches.size() > 0) {
	                for (int i = items.size()-1; i >= 0; i--) {
	                    final ComponentName component = items.get(i).intent.getComponent();
	                    if (packageName.equals(component.getPackageName())
	                            && !containsActivity(matches, component)) {
	                        // missing activities are left in place
	                    }
	                }
	                final int count=matches.size();
	                for(int i=0;i<count;i++){
	                    final ResolveInfo info = matches.get(i);
	                    DrawerAppItemInfo applicationInfo = findItemByName(
	                    		info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
	                    if (applicationInfo == null) {
	                        DrawerAppItemInfo newInfo = new DrawerAppItemInfo(context, info, iconCache);
	                        // Set before addItem, so the entry carries its app type from the
	                        // moment it is added.
	                        newInfo.appType = PackageUtils.getAppType(info);
	                        addItem(newInfo);
	                    } else {
	                        iconCache.removeIcon(applicationInfo.component);
	                        iconCache.updateIcon(applicationInfo, info);
	                        applicationInfo.appType = PackageUtils.getAppType(info);
	                        updatedSharedItems.add(applicationInfo);
	                    }
	                }
	            }
	        }
	        for (int i = items.size()-1; i >= 0; i--) {
	            final DrawerAppItemInfo info = items.get(i);
	            String packageName = info.component.getPackageName();
	            if (info.appType == 1) {
	                boolean listed = false;
	                for (String name : packageNames) {
	                    if (name.equals(packageName)) {
	                        listed = true;
	                        break;
	                    }
	                }
	                if (!listed && queryLaunchers(context, packageName).isEmpty()) {
	                    // unlisted packages without launcher activities are left in place
	                }
	            }
	        }
	    }
}
