/*
 * Keeps the app drawer model: a cache of drawer items held by an AppItemManager, plus a map of
 * drawer folders. Loading and package changes are handed to LauncherModel2 and PackageUpdatedTask
 * through factory methods, each built over this model. Removals and launches change the cache
 * first. A launch also writes its new values through the content resolver. Both then post a bind
 * task to the main thread queue, but only while the weakly held callbacks still exist. Sorting
 * reorders the cache, gives items new positions and writes each one through LauncherDb.
 */
package com.melmeren.launcher;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.ApplicationsContract;
import unnamed.AppCore;
import unnamed.AppItemManager;
import unnamed.BindAllAppsTask;
import unnamed.BindItemInfoTask;
import unnamed.DesktopLoadTask;
import unnamed.DrawerAppItemInfo;
import unnamed.DrawerFolderInfo;
import unnamed.LauncherCallbacks;
import unnamed.LauncherDb;
import unnamed.LauncherItem;
import unnamed.LauncherModel2;
import unnamed.LauncherPreferences;
import unnamed.MainThreadQueue;
import unnamed.PackageChangeTask;
import unnamed.PackageUpdatedTask;

public class LauncherModelNormal extends LauncherModel
{
  /**
   * Drawer folders keyed by a Long; sortItems re-sorts the item list of every value in this map.
   */
  private final HashMap<Long, DrawerFolderInfo> folders;
  /**
   * Holds the drawer items in its items list; the visibility and sort methods cast each of those
   * items to DrawerAppItemInfo.
   */
  private AppItemManager itemCache;

  @Override
  protected DesktopLoadTask createDesktopLoadTask(Context paramContext, boolean paramBoolean1, Handler paramHandler, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4, boolean paramBoolean5)
  {
    // Delegates to createBindTask, so a subclass that overrides that method changes the task
    // returned here.
    return createBindTask(paramContext, paramBoolean1, paramHandler, paramBoolean2, paramBoolean3, paramBoolean4, paramBoolean5);
  }

  @Override
  protected PackageChangeTask createPackageChangeTask(int paramInt, String[] paramArrayOfString)
  {
    // Delegates to createLoaderTask, which builds a PackageUpdatedTask over this model for the
    // given int and string array.
    return createLoaderTask(paramInt, paramArrayOfString);
  }

  public LauncherModelNormal(LauncherApplication paramLauncherApplication, AppCore paramAppCore, MainThreadQueue paramMainThreadQueue)
  {
    super(paramLauncherApplication, paramAppCore, paramMainThreadQueue);
    this.folders = new HashMap();
    this.itemCache = new AppItemManager(this, paramLauncherApplication, paramAppCore);
  }

  /**
   * Static accessors hand out the live folder map and item cache, not copies, so changes made
   * through them act on this model.
   */
  public static HashMap getFolders(LauncherModelNormal paramLauncherModelNormal)
  {
    return paramLauncherModelNormal.folders;
  }

  public static AppItemManager getItemCache(LauncherModelNormal paramLauncherModelNormal)
  {
    return paramLauncherModelNormal.itemCache;
  }

  protected PackageUpdatedTask createLoaderTask(int paramInt, String[] paramArrayOfString)
  {
    return new PackageUpdatedTask(this, paramInt, paramArrayOfString);
  }

  protected LauncherModel2 createBindTask(Context paramContext, boolean paramBoolean1, Handler paramHandler, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4, boolean paramBoolean5)
  {
    return new LauncherModel2(this, paramContext, paramBoolean1, paramHandler, paramBoolean2, paramBoolean3, paramBoolean4, paramBoolean5);
  }

  @Override
  public void removeItem(Context paramContext, LauncherItem paramLauncherItem)
  {
    // Only drawer app items are handled; any other item type is ignored.
    if ((paramLauncherItem instanceof DrawerAppItemInfo))
    {
      DrawerAppItemInfo localDrawerAppItemInfo = (DrawerAppItemInfo)paramLauncherItem;
      this.itemCache.removeItem(paramContext, localDrawerAppItemInfo);
      // The removed list is taken and replaced with a new one, so the posted task gets only the
      // items from this removal and the next removal starts from an empty list.
      ArrayList localArrayList = this.itemCache.removedItems;
      this.itemCache.removedItems = new ArrayList();
      Object localObject = null;
      if (this.callbacks != null)
        localObject = (LauncherCallbacks)this.callbacks.get();
      // The cache change stays in place even when no callbacks are attached; only the bind on the
      // main thread is skipped.
      if (localObject == null)
      {
        Log.w("Launcher.Model", "no mCallbacks");
        return;
      }
      this.mainThreadQueue.post(new BindAllAppsTask(this, (LauncherCallbacks)localObject, localArrayList));
    }
  }

  @Override
  public void onAppLaunched(Intent paramIntent)
  {
    if (paramIntent == null)
      return;
    ComponentName localComponentName = paramIntent.getComponent();
    // An intent without an explicit component is resolved: the handling activity is found first,
    // then that package's MAIN/LAUNCHER activity replaces it if it belongs to the same package, so
    // findItem is asked for the package's launcher component.
    if (localComponentName == null)
    {
      PackageManager localPackageManager = this.app.getPackageManager();
      ResolveInfo localResolveInfo1 = localPackageManager.resolveActivity(paramIntent, 0);
      if (localResolveInfo1 != null)
      {
        Intent locaclIntent = new Intent("android.intent.action.MAIN", null);
        locaclIntent.addCategory("android.intent.category.LAUNCHER");
        locaclIntent.setPackage(localResolveInfo1.activityInfo.packageName);
        ResolveInfo localResolveInfo2 = localPackageManager.resolveActivity(locaclIntent, 0);
        if ((localResolveInfo2 != null) && (localResolveInfo2.activityInfo.packageName.equals(localResolveInfo1.activityInfo.packageName)))
          localResolveInfo1 = localResolveInfo2;
        localComponentName = new ComponentName(localResolveInfo1.activityInfo.packageName, localResolveInfo1.activityInfo.name);
      }
    }
    // If nothing resolved, the component stays null and the launch is not recorded.
    if (localComponentName != null)
    {
      LauncherItem localLauncherItem = findItem(localComponentName);
      if ((localLauncherItem instanceof DrawerAppItemInfo))
      {
        DrawerAppItemInfo localDrawerAppItemInfo = (DrawerAppItemInfo)localLauncherItem;
        // Launch count and time are updated in memory first, then written to the application row
        // that matches the item's id.
        localDrawerAppItemInfo.calledCount = (1 + localDrawerAppItemInfo.calledCount);
        localDrawerAppItemInfo.lastCalledTime = System.currentTimeMillis();
        // Only under order type 2 is the item moved within the cache on each launch.
        if (LauncherPreferences.getAllAppsOrderType(this.app) == 2)
          this.itemCache.moveItem(localDrawerAppItemInfo);
        Uri localUri = ApplicationsContract.getApplicationUri(localDrawerAppItemInfo.id, false);
        ContentValues localContentValues = new ContentValues();
        ContentResolver localContentResolver = this.app.getContentResolver();
        localContentValues.put("called_num", Integer.valueOf(localDrawerAppItemInfo.calledCount));
        localContentValues.put("last_called_time", Long.valueOf(localDrawerAppItemInfo.lastCalledTime));
        localContentResolver.update(localUri, localContentValues, null, null);
        Object localObject = null;
        if (this.callbacks != null)
          localObject = (LauncherCallbacks)this.callbacks.get();
        if (localObject == null)
        {
          Log.w("Launcher.Model", "no mCallbacks");
          return;
        }
        this.mainThreadQueue.post(new BindItemInfoTask(this, (LauncherCallbacks)localObject, localDrawerAppItemInfo));
      }
    }
  }

  @Override
  public HashMap<Long, DrawerFolderInfo> getFolders()
  {
    return this.folders;
  }

  @Override
  public LauncherItem findItem(Intent paramIntent)
  {
    return this.itemCache.findItem(paramIntent);
  }

  public LauncherItem findItem(ComponentName paramComponentName)
  {
    return this.itemCache.findItemByComponent(paramComponentName);
  }

  @Override
  public ArrayList<LauncherItem> getAllApps()
  {
    ArrayList localArrayList = new ArrayList();
    // Returns a new list holding the same item objects, so callers can reorder it without changing
    // the cache order.
    localArrayList.addAll(this.itemCache.items);
    return localArrayList;
  }

  @Override
  public ArrayList<LauncherItem> getVisibleItems()
  {
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = this.itemCache.items.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
        return localArrayList;
      DrawerAppItemInfo localDrawerAppItemInfo = (DrawerAppItemInfo)localIterator.next();
      // Items for which containsComponent returns true are left out.
      if (!containsComponent(localDrawerAppItemInfo.component))
        localArrayList.add(localDrawerAppItemInfo);
    }
  }

  @Override
  public ArrayList<LauncherItem> getVisibleTopLevelItems()
  {
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = this.itemCache.items.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
        return localArrayList;
      DrawerAppItemInfo localDrawerAppItemInfo = (DrawerAppItemInfo)localIterator.next();
      // A container of -100 marks an item that sits directly in the drawer rather than inside a
      // folder.
      if ((!containsComponent(localDrawerAppItemInfo.component)) && (localDrawerAppItemInfo.container == -100L))
        localArrayList.add(localDrawerAppItemInfo);
    }
  }

  @Override
  public void sortItems(int paramInt)
  {
    // Orders 1, 3 and 2 select their own comparators; any other value, such as 0, uses the default
    // order.
    if (paramInt == 1)
      Collections.sort(this.itemCache.items, orderType1Comparator);
    else if (paramInt == 3)
      Collections.sort(this.itemCache.items, orderType3Comparator);
    else if (paramInt == 2)
      Collections.sort(this.itemCache.items, orderType2Comparator);
    else
      Collections.sort(this.itemCache.items, defaultOrderComparator);
    // Running position of the next item inside each container
    HashMap localHashMap = new HashMap();
    int i = this.itemCache.items.size();
    for (int j = 0; j < i; j++)
    {
      DrawerAppItemInfo localDrawerAppItemInfo = (DrawerAppItemInfo)this.itemCache.items.get(j);
      // Each item's position becomes its index in the sorted list.
      localDrawerAppItemInfo.position = j;
      // Only positive containers are folder ids; folder positions count from 0 within each folder,
      // so items in folder 5 at indexes 1, 4 and 7 get 0, 1 and 2.
      if (localDrawerAppItemInfo.container > 0L)
      {
        Integer localInteger1 = (Integer)localHashMap.get(Long.valueOf(localDrawerAppItemInfo.container));
        if (localInteger1 == null)
          localInteger1 = Integer.valueOf(0);
        else
          localInteger1 = Integer.valueOf(1 + localInteger1.intValue());
        localDrawerAppItemInfo.folderPosition = localInteger1.intValue();
        localHashMap.put(Long.valueOf(localDrawerAppItemInfo.container), localInteger1);
      }
      // Each item is written back, so one sort makes one database update per item.
      LauncherDb.updateItemLocation(this.app, localDrawerAppItemInfo);
    }
    // Folder item lists are sorted on their own with folderItemComparator after the drawer order
    // has been written.
    Iterator localIterator = this.folders.values().iterator();
    while (true)
    {
      if (!localIterator.hasNext())
        return;
      Collections.sort(((DrawerFolderInfo)localIterator.next()).getItems(), folderItemComparator);
    }
  }
}
