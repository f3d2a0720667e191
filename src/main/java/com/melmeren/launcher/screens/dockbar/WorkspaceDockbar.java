/*
 * Runs the home screen's dock: four slot views, each bound to a shortcut, folder or widget by
 * storing that item as the view's tag (a null tag means empty), plus a drawer button. bindItems
 * fills the slots from stored items, clicks launch or open the tagged item, and a long press
 * either starts dragging the slot's item or, on an empty slot, opens an edit dialog whose reset
 * entry rebuilds a default shortcut from the default_workspace XML. During a drag, onDragEnd
 * tracks the slot nearest the drag view in hoverIndex and highlights it, acceptDrag decides
 * whether that slot takes the item, and onDragEnter places it, sending the previous occupant back
 * toward the drag's origin and writing positions to LauncherDb under container -101. The
 * drag-tracking and drop callbacks act only when launcher.isHomeWithoutDialog() returns true.
 * Slots holding dial or messaging shortcuts start DialerThread or MessagingThread whenever they
 * are bound or refreshed.
 */
package com.melmeren.launcher.screens.dockbar;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.internal.util.XmlUtils;
import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.LauncherApplication;
import com.melmeren.launcher.R;
import com.melmeren.launcher.apps.components.workspace.UserFolderIcon;
import com.melmeren.launcher.component.choiceapps.AppListExSingle;
import com.melmeren.launcher.drawer.apps.DrawerApps;
import com.melmeren.launcher.features.folder.UserFolder;
import com.melmeren.launcher.screens.DeleteZone;
import com.melmeren.launcher.screens.Workspace;
import com.melmeren.launcher.ui.dragdrop.DragView;
import com.melmeren.launcher.widget.WidgetView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.LauncherPreferences;
import unnamed.StyleableAttrs;
import unnamed.FolderCallbacks;
import unnamed.DrawerAppItemInfo;
import unnamed.DrawerFolderInfo;
import unnamed.BaseItemInfo;
import unnamed.HomeShortcutInfo;
import unnamed.HomeItem;
import unnamed.HomeFolderInfo;
import unnamed.ItemInfo;
import unnamed.DrawerIconInfo;
import unnamed.WidgetViewInfo;
import unnamed.LauncherItem;
import unnamed.ItemWithIcon;
import unnamed.AppItemInfo;
import unnamed.PluginRegistry;
import unnamed.PluginDescriptor;
import unnamed.BaseDialog;
import unnamed.AlertDialogBuilder;
import unnamed.BackgroundExecutor;
import unnamed.LauncherDb;
import unnamed.DockbarSwipeHandler;
import unnamed.HoverHandler;
import unnamed.DropHandler;
import unnamed.FolderSaveTask;
import unnamed.EditDialogAdapter;
import unnamed.EditDialogListener;
import unnamed.DialerThread;
import unnamed.MessagingThread;
import unnamed.AppCore;
import unnamed.DragController;
import unnamed.ThemeDrawables;
import unnamed.IconRenderer;
import unnamed.IconBackground;
import unnamed.BitmapHolderDrawable;
import unnamed.DropHighlightTarget;
import unnamed.DragTarget;
import unnamed.DragInfo;
import unnamed.StatusBarHelper;
import unnamed.DisplayUtils;
import unnamed.ToastUtils;
import unnamed.PauseResumeListener;
import unnamed.WidgetItemBase;

/**
 * One instance is the click, long-click and touch listener for every slot view and for the dock
 * itself, so each handler branches on the view and its tag.
 */
public class WorkspaceDockbar extends LinearLayout implements View.OnClickListener,
		View.OnLongClickListener, View.OnTouchListener, DropHighlightTarget, DragTarget, PauseResumeListener {
	private static final String tag = "Launcher.WorkspaceDockbar";
	private Launcher launcher;
	private DragController dragController;
	/**
	 * Default shortcut for each slot as ContentValues ready for LauncherDb, filled lazily by
	 * parseFavorite and paired index by index with hotseatItems; clearHotseatData empties both so
	 * the next reset reads the XML again.
	 */
	private ContentValues[] hotseatValues = new ContentValues[4];
	private HomeShortcutInfo[] hotseatItems = new HomeShortcutInfo[4];
	/**
	 * Slot views indexed 0 to 3, which is also the cellX stored for dock items; filled in
	 * onFinishInflate.
	 */
	private DockbarHighQualitityImageView[] hotseatViews = new DockbarHighQualitityImageView[4];
	private DockbarHighQualitityImageView drawerButton;
	/**
	 * Shared transparent background; resetHoverState compares backgrounds against this exact
	 * instance to skip redundant sets.
	 */
	private Drawable transparentDrawable;
	/**
	 * Slot a drag started from and the item it held, kept from onLongClick until setHighlighted so
	 * the item can be restored there or swapped with the drop slot's occupant.
	 */
	private DockbarHighQualitityImageView draggedView;
	private Object draggedTag;

	/**
	 * Per slot, whether a pulse started by startHoverAnimation is still running, so
	 * resetHoverState stops only those.
	 */
	private boolean[] hoverAnimating = new boolean[4];
	/**
	 * Slot nearest the current drag view, or -1 for none; onDragEnter indexes hotseatViews with
	 * it, so it must be 0 to 3 when a drop is placed.
	 */
	private int hoverIndex;
	private BaseDialog editDialog;
	/**
	 * Slot the edit dialog was opened for; stays -1 until showEditDialog runs and is read by
	 * restoreDefaultItem and getEditIndex.
	 */
	private int editIndex = -1;
	/**
	 * Scratch buffer for getLocationOnScreen, reused by getCenterXOnScreen during drag tracking;
	 * each call overwrites it.
	 */
	private int[] tempLocation = new int[2];
	private DockbarSwipeHandler touchHandler;
	/**
	 * Delayed messages use codes grouped by offset (slot index, index+4, index+8, index+12), so
	 * removeMessages can cancel one kind of message for one slot.
	 */
	private Handler hoverHandler = new HoverHandler(this);
	private Handler dropHandler = new DropHandler(this);
	private AppCore iconCache;

	public WorkspaceDockbar(Context context) {
		this(context, null);
	}

	public WorkspaceDockbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		iconCache = AppCore.getInstance(context);
		transparentDrawable = new ColorDrawable(0);
		// With the drawing cache on, methods that change slot contents call destroyDrawingCache so
		// a cached bitmap does not keep showing old icons.
		setDrawingCacheEnabled(true);
		// The swipe handler receives touches from onTouch, onInterceptTouchEvent and onTouchEvent.
		touchHandler = new DockbarSwipeHandler(this, getContext());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout must contain icon_drawer_button and hotseat_0 to hotseat_3; a missing view
		// leaves findViewById returning null and the listener calls below throw. The drawer button
		// gets only the long-click listener, and onLongClick consumes its press without further
		// action.
		drawerButton = (DockbarHighQualitityImageView) findViewById(R.id.icon_drawer_button);
		drawerButton.setOnLongClickListener(this);
		setOnClickListener(this);
		setOnLongClickListener(this);
		for (int i = 0; i < hotseatViews.length; i++) {
			// Slot i is found by the id resource named hotseat_i; getIdentifier returns 0 when
			// that name is not defined.
			DockbarHighQualitityImageView button = (DockbarHighQualitityImageView) findViewById(getResourceIdentifier(
					getContext(), "hotseat_" + i, "id"));

			hotseatViews[i] = button;
			button.setOnClickListener(this);
			button.setOnLongClickListener(this);
			button.setOnTouchListener(this);
		}

	}

	public void setLauncher(Launcher launcher) {
		this.launcher = launcher;
	}

	public void setDragController(DragController dragController) {
		this.dragController = dragController;
	}

	/**
	 * True when launcher.isHomeWithoutDialog() is false; the drag callbacks return early or do
	 * nothing in that case.
	 */
	private boolean isUnlocked() {
		return !launcher.isHomeWithoutDialog();
	}

	/**
	 * Clearing the drawable first makes ImageView take the new one even when getIconDrawable
	 * returns the same instance, since setImageDrawable ignores an unchanged drawable.
	 */
	private void applyItemIcon(DockbarHighQualitityImageView v, ItemWithIcon hotseatItem) {
		v.setImageDrawable(null);
		v.setImageDrawable(hotseatItem.getIconDrawable(iconCache));
	}

	/**
	 * Re-reads the icon of slot screen from its tag; indexes outside 0 to 3 and tags without an
	 * icon are skipped, but the drawing cache is dropped either way.
	 */
	public void refreshIcon(int screen) {
		DockbarHighQualitityImageView iconToChange = getHotseatView(screen);
		if (iconToChange != null) {
			Object tag = iconToChange.getTag();
			if (tag instanceof ItemWithIcon) {
				applyItemIcon(iconToChange, (ItemWithIcon) tag);
			}
		}
		destroyDrawingCache();
	}

	/**
	 * Empties a slot; resetView ends with launchShortcutOrClear, which finds a null tag and sets
	 * view state 0.
	 */
	public void clearHotseatView(DockbarHighQualitityImageView v) {
		v.setImageDrawable(null);
		resetView(v);
	}

	private void resetView(DockbarHighQualitityImageView v) {
		v.setContentDescription(null);
		v.setImageDrawable(null);
		v.setTag(null);
		v.setState(0);
		launchShortcutOrClear(v);
	}

	/**
	 * The tag must be set before launchShortcutOrClear, which reads it to decide whether to start
	 * a dial or messaging counter thread.
	 */
	private void bindItemToView(DockbarHighQualitityImageView v, ItemWithIcon hotseatItem) {
		v.setDrawReflection(true);
		applyItemIcon(v, hotseatItem);
		v.setTag(hotseatItem);
		launchShortcutOrClear(v);
	}

	/**
	 * Indexes outside 0 to 3 are ignored.
	 */
	public void setHotSeat(int index, ItemWithIcon hotseatItem) {
		if (index >= 0 && index < 4) {
			DockbarHighQualitityImageView v = hotseatViews[index];
			bindItemToView(v, hotseatItem);
		}
	}

	/**
	 * Clears all four slots first, so slots absent from the list end up empty. Items then go to
	 * the slot given by cellX: types 0 and 1 are shortcuts, 2 a folder, 5 a widget, other types
	 * are ignored. A DrawerIconInfo sets the drawer button whatever its cellX; cellX outside 0 to
	 * 3 is skipped, and when two items share a cellX the later wins. Example: a folder with cellX
	 * 2 binds into hotseatViews[2] and is registered with launcher.putFolder under its id.
	 */
	public void bindItems(ArrayList<ItemInfo> hotseat) {
		for (int i = 0; i < 4; i++) {
			DockbarHighQualitityImageView v = hotseatViews[i];
			clearHotseatView(v);
			v.setBackgroundDrawable(transparentDrawable);
		}

		for (ItemInfo item : hotseat) {
			if (item instanceof DrawerIconInfo) {
				if (drawerButton != null) {
					applyItemIcon(drawerButton,
							(DrawerIconInfo) item);
					drawerButton.setTag(item);
				}
				continue;
			}
			if (item.cellX < 0 || item.cellX >= 4)
				continue;
			DockbarHighQualitityImageView hotseatView = hotseatViews[item.cellX];
			switch (item.itemType) {
			case 0:
			case 1:
				bindItemToView(hotseatView, (ItemWithIcon) item);
				break;
			case 2:
				HomeFolderInfo hotseatFolder = (HomeFolderInfo) item;
				bindFolder(hotseatFolder);
				launcher.putFolder(Long.valueOf(item.id), hotseatFolder);
				break;
			case 5:
				bindWidget(hotseatView, (WidgetViewInfo) item);
				break;
			}
		}
	}

	/**
	 * The widget is bound only when launcher.launchIntentSafe accepts its data; otherwise the slot
	 * stays empty from the clearing pass in bindItems.
	 */
	private void bindWidget(DockbarHighQualitityImageView v, WidgetViewInfo widget) {
		if (launcher.launchIntentSafe(widget.data, widget)) {
			bindItemToView(v, widget);
		}
	}

	/**
	 * The target slot is the folder's own cellX, which must be 0 to 3. The UserFolderIcon is
	 * attached to the folder before binding because later drops are forwarded to it through
	 * getFolderIcon.
	 */
	private void bindFolder(HomeFolderInfo hotseatFolder) {
		int i = hotseatFolder.getCellX();
		ImageView v = hotseatViews[i];

		UserFolderIcon iconFolder = UserFolderIcon.create(launcher, this,
				hotseatFolder);
		hotseatFolder.setFolderIcon(iconFolder);
		iconFolder.invalidate();
		bindItemToView((DockbarHighQualitityImageView) v, hotseatFolder);
	}

	/**
	 * Acts by tag type: shortcuts launch, folders drop any hover background and open with argument
	 * 1, and widgets forward the click to their WidgetView, re-reading the slot icon when the
	 * widget reports a changed icon. Empty slots and other tags do nothing.
	 */
	@Override
	public void onClick(View v) {
		Object src = v.getTag();
		if (src instanceof HomeShortcutInfo) {
			launcher.launchFromView(v, (HomeShortcutInfo) src);
		} else if (src instanceof FolderCallbacks) {
			if (v instanceof ImageView) {
				ImageView iv = (ImageView) v;
				iv.setBackgroundDrawable(transparentDrawable);
			}
			launcher.openFolder((FolderCallbacks) src, 1);
		} else if (src instanceof WidgetViewInfo) {
			WidgetViewInfo info = (WidgetViewInfo) src;
			WidgetView view = info.widgetView;
			if (view instanceof WidgetView) {
				WidgetView widgetView = (WidgetView) view;
				widgetView.handleClickMainVew(v);

				if (v instanceof DockbarHighQualitityImageView && widgetView.isIconChanged()) {
					DockbarHighQualitityImageView dv = (DockbarHighQualitityImageView) v;
					WidgetViewInfo item = info;
					applyItemIcon(dv, item);
				}
			}
		}
	}

	/**
	 * Returns false only when the dock is not visible; every other path consumes the press. A
	 * locked home screen only calls initPreferences. For a filled slot the icon is reloaded
	 * without reflection, the drag starts with that drawable, and the slot is then emptied while
	 * draggedView and draggedTag remember the origin. An empty slot opens the edit dialog for its
	 * index.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (getVisibility() != View.VISIBLE) {
			return false;
		}
		if (LauncherPreferences.isHomeScreenLocked(getContext())) {
			LauncherPreferences.initPreferences(getContext());
			return true;
		}
		if (v == drawerButton) {
			return true;
		}

		if (!(v instanceof DockbarHighQualitityImageView)) {
			return true;
		}

		// Suppresses the swipe handler while this press turns into a drag.
		touchHandler.setSuppressed(true);
		v.clearAnimation();
		DockbarHighQualitityImageView clickView = (DockbarHighQualitityImageView) v;
		Object tag = clickView.getTag();

		if (tag instanceof ItemWithIcon) {
			clickView.setBackgroundDrawable(transparentDrawable);
			clickView.setDrawReflection(false);
			clickView.setImageDrawable(null);

			Drawable drawable = ((ItemWithIcon) tag).getIconDrawable(iconCache);
			clickView.setImageDrawable(drawable);

			dragController.startDragWithIcon(clickView, this, tag,
					1, true, drawable);

			draggedView = clickView;
			draggedTag = tag;
			// Runs after the drag has started with the drawable, so the slot looks empty while the
			// item is carried.
			resetView(clickView);

			dragController.updateCurrentTarget();

		} else if (tag == null) {
			showEditDialog(indexOfView((ImageView) v));
			return true;
		}
		return true;
	}

	public DockbarHighQualitityImageView getHotseatView(int index) {
		if (index >= 4 || index < 0) {
			return null;
		}
		return hotseatViews[index];
	}

	/**
	 * Always returns false so click and long-click still fire. A filled slot posts code index+4
	 * after 50 ms on press; on release that is cancelled and code index is posted after 150 ms. An
	 * empty slot posts index+8 on press and on release cancels it and clears the background.
	 * Example: pressing slot 2 holding a shortcut posts code 6.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v instanceof ImageView) {
			touchHandler.handleViewTouch(v, event);

			int index = indexOfView((ImageView) v);

			if ((v.getTag() instanceof ItemWithIcon)) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hoverHandler.sendEmptyMessageDelayed(index + 4, 50);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					hoverHandler.removeMessages(index + 4);
					hoverHandler.sendEmptyMessageDelayed(index, 150);
				}
			} else if (v.getTag() == null) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hoverHandler.sendEmptyMessageDelayed(index + 8, 50);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					hoverHandler.removeMessages(index + 8);
					v.setBackgroundDrawable(transparentDrawable);
				}
			}
		}
		return false;
	}

	public void clearHotseatData() {
		for (int i = 0; i < 4; i++) {
			hotseatValues[i] = null;
			hotseatItems[i] = null;
		}
	}

	/**
	 * Handles a removed package for folders and plugin widgets only; slot shortcuts are left
	 * alone. A folder removes its own matching entries and the open folder is refreshed if any
	 * went. A plugin widget whose intent package equals packageName is removed from the launcher,
	 * its slot emptied and its row deleted.
	 */
	public void removePackageItems(String packageName) {
		int count = 4;

		for (int i = 0; i < count; i++) {
			DockbarHighQualitityImageView iconView = hotseatViews[i];
			if (iconView != null) {
				Object tag = iconView.getTag();

				if (tag instanceof HomeFolderInfo) {
					HomeFolderInfo folderInfo = (HomeFolderInfo) tag;

					final boolean removed = folderInfo.removeByPackage(
							getContext(), packageName);

					if (removed) {
						final UserFolder openFolder = launcher.getOpenFolder();
						if (openFolder != null) {
							openFolder.refresh();
						}
					}
				} else if (tag instanceof WidgetViewInfo) {
					WidgetViewInfo widgetInfo = (WidgetViewInfo) tag;
					Intent intent = widgetInfo.intent;
					if (WidgetItemBase.isPluginIntent(getContext(), widgetInfo.type, intent)) {

						String pn = intent.getPackage();

						if (packageName.equals(pn)) {
							launcher.removeWidget(widgetInfo);

							clearHotseatView(iconView);
							LauncherDb.deleteItem(launcher, widgetInfo);
						}
					}
				}
			}
		}
	}

	/**
	 * Finds each slot shortcut's target: the plugin descriptor's code for the custom shortcut
	 * action, or the component's package for ACTION_MAIN intents; any other intent has no target
	 * and is kept. A match removes the item from the launcher, empties the slot and deletes its
	 * row. Folders remove matching entries themselves.
	 */
	public void removeItemsForPackages(HashSet<String> packageNames) {
		int count = 4;

		for (int i = 0; i < count; i++) {
			DockbarHighQualitityImageView iconView = hotseatViews[i];
			if (iconView != null) {
				Object tag = iconView.getTag();

				if (tag instanceof HomeShortcutInfo) {
					HomeShortcutInfo info = (HomeShortcutInfo) tag;
					Intent intent = info.intent;
					final String action = intent.getAction();
					String target = null;

					if ("net.melmeren.launcher.custom_shortcut_action".equals(action)) {
						final PluginDescriptor desc = PluginRegistry.getByIntent(
								getContext(), intent);
						if (desc != null) {
							target = desc.getCode();
						}
					} else {
						final String intentAction = intent.getAction();
						if (Intent.ACTION_MAIN.equals(intentAction)) {
							final ComponentName name = intent.getComponent();
							if (name != null) {
								target = name.getPackageName();
							}
						}
					}

					if (target != null) {
						// A HashSet holds no duplicates, so at most one entry equals target and
						// each slot is removed at most once.
						for (String packageName : packageNames) {
							if(packageName.equals(target)){
								launcher.removeItem(info);
								clearHotseatView(iconView);
								LauncherDb.deleteItem(launcher, info);
							}
						}
					}
				} else if (tag instanceof HomeFolderInfo) {
					HomeFolderInfo folderInfo = (HomeFolderInfo) tag;

					final boolean removed = folderInfo.removeByPackages(getContext(), packageNames);

					if (removed) {
						final UserFolder openFolder = launcher.getOpenFolder();
						if (openFolder != null) {
							openFolder.refresh();
						}
					}
				}
			}
		}
	}

	/**
	 * Shortcuts found in list by equals only get icon and description re-applied. Otherwise a type
	 * 0 ACTION_MAIN shortcut with a component copies icon and title from every list item whose
	 * component matches, the last match winning. Folders refresh their own shortcuts; when that
	 * reports a change the open folder is refreshed and the folder icon redrawn.
	 */
	public void updateItemsFromList(List<? extends LauncherItem> list) {
		int count = 4;

		for (int i = 0; i < count; i++) {
			DockbarHighQualitityImageView iconView = hotseatViews[i];
			if (iconView != null) {
				Object tag = iconView.getTag();

				if (tag instanceof HomeShortcutInfo) {
					HomeShortcutInfo info = (HomeShortcutInfo) tag;
					if (list.contains(info)) {
						applyItemIcon(iconView, info);
						iconView.setContentDescription(info.getTitle());
						continue;
					} else if (info.intent != null) {
						final Intent intent = info.intent;
						final ComponentName name = intent.getComponent();
						if (info.itemType == 0 &&
								Intent.ACTION_MAIN.equals(intent.getAction()) &&
								name != null) {
							final int listCount = list.size();
							for (int j = 0; j < listCount; j++) {
								final LauncherItem item = list.get(j);
								if (item.getIntent().getComponent().equals(name)) {
									info.icon = item.getContents();
									info.title = item.getTitle2();
									applyItemIcon(iconView, info);
									iconView.setContentDescription(info.getTitle());
								}
							}
						}
					}
				} else if (tag instanceof HomeFolderInfo) {
					HomeFolderInfo folderInfo = (HomeFolderInfo) tag;
					final boolean removed = folderInfo.refreshShortcuts(launcher, list);

					if (removed) {
						final UserFolder openFolder = launcher.getOpenFolder();
						if (openFolder != null) {
							openFolder.refresh();
						}

						folderInfo.getFolderIcon().invalidate();
					}
				}

			}
		}
	}

	/**
	 * Returns 0 when no resource of that name and type exists in the app's package.
	 */
	private static int getResourceIdentifier(Context c, String iconName,
			String resName) {
		String packageName = c.getPackageName();
		int id = c.getResources().getIdentifier(iconName, resName, packageName);
		return id;
	}

	/**
	 * Always true; acceptDrag makes the actual decision for a drop.
	 */
	@Override
	public boolean acceptsDrop() {
		return true;
	}

	@Override
	public void onDragExit(DragInfo info) {
		if (!isUnlocked()) {
			hoverIndex = -1;
		}
	}

	/**
	 * Tracks the slot nearest a drag view; acceptDrag also calls it to refresh hoverIndex before
	 * deciding. Only ItemWithIcon drags count, and nothing happens until the nearest slot changes.
	 * The new slot either starts a pulse, hover effect and delayed open when it is an accepting,
	 * unselected folder, or shows a dotted background when the item may be dropped. The old slot
	 * loses pulse, effect and pending open in the folder case, and always its background.
	 */
	@Override
	public void onDragEnd(DragInfo info) {
		if (!isUnlocked() && info.dragObject instanceof ItemWithIcon) {
			int futureHoverIndex = findNearestHotseat(info.dragView);

			if (hoverIndex != futureHoverIndex) {
				ImageView hoverView;

				if (futureHoverIndex >= 0) {
					hoverView = hotseatViews[futureHoverIndex];
					if (hoverView != null) {
						if (hoverView.getTag() instanceof FolderCallbacks &&
								((FolderCallbacks) hoverView.getTag()).canAcceptItem(info.dragObject)) {
							if (!((FolderCallbacks) hoverView.getTag()).isSelected()) {
								startHoverAnimation(futureHoverIndex);
								hoverView.setBackgroundDrawable(transparentDrawable);
								info.dragView.startHoverEffect();
								scheduleOpenDelayed(futureHoverIndex, info.dragObject);
							}
						} else if (isDropAllowed(info.dragObject)) {
							hoverView.setBackgroundResource(R.drawable.dotted_application_background);
						}
					}
				}

				if (hoverIndex >= 0) {
					hoverView = hotseatViews[hoverIndex];
					if (hoverView != null) {
						if (hoverView.getTag() instanceof FolderCallbacks &&
								((FolderCallbacks) hoverView.getTag()).canAcceptItem(info.dragObject)) {
							if (!((FolderCallbacks) hoverView.getTag()).isSelected()) {
								stopHoverAnimation(hoverIndex);
								info.dragView.stopHoverEffect();
								cancelHoverMessage(hoverIndex);
							}
						}
						hoverView.setBackgroundDrawable(transparentDrawable);
					}
				}

				// Updated last so the previous slot could be cleaned up with the old index above.
				hoverIndex = futureHoverIndex;
			}
		}
	}

	/**
	 * Widgets need isAcceptedByDockbar; any other ItemWithIcon may be dropped and anything else
	 * may not.
	 */
	private boolean isDropAllowed(Object dragObject) {
		if(dragObject instanceof ItemWithIcon) {
			if(dragObject instanceof WidgetViewInfo) {
				return ((WidgetViewInfo) dragObject).isAcceptedByDockbar();
			}
			return true;
		}

		return false;
	}

	/**
	 * Target size is the smaller of the dock's shorter side minus 4 and a fifth of the screen
	 * width minus 1; the scale is that size over the slot's larger side. Example: a 1080 by 200
	 * dock on a 1080-wide screen gives min(196, 215) = 196, so a 150 by 150 slot scales by
	 * 196/150, about 1.31.
	 */
	private void startHoverAnimation(int futureHoverIndex) {
		ImageView hoverView = (ImageView) getHotseatView(futureHoverIndex);

		float newSize = ((getHeight() > getWidth() ?
				getWidth() : getHeight()) - 4);
		float originalSize = (float) DisplayUtils.getScreenWidth(getContext()) / 5 - 1;

		float height = originalSize;

		if(height > newSize) {
			height = newSize;
		}

		originalSize = height / hoverView.getHeight();
		newSize = height / hoverView.getWidth();

		height = originalSize < newSize ? originalSize : newSize;

		hoverView.startAnimation(createPulseAnimation(height));
		hoverAnimating[futureHoverIndex] = true;
	}

	/**
	 * Static entry point for code outside the class to stop a slot's pulse.
	 */
	public static void stopAnimationFor(WorkspaceDockbar dockbar, int i) {
		dockbar.stopHoverAnimation(i);
	}

	/**
	 * The index must be 0 to 3, since getHotseatView returns null outside that range.
	 */
	private void stopHoverAnimation(int hoverIndex) {
		ImageView hoverView = (ImageView) getHotseatView(hoverIndex);
		hoverView.clearAnimation();
		hoverView.invalidate();
		hoverAnimating[hoverIndex] = false;
	}

	/**
	 * Any earlier open for this slot is cancelled first, so the 2200 ms delay restarts each time;
	 * the message is posted only when the folder icon accepts the item.
	 */
	private void scheduleOpenDelayed(int futureHoverIndex, Object dragObject) {
		hoverHandler.removeMessages(futureHoverIndex + 12);
		if (((FolderCallbacks) hotseatViews[futureHoverIndex].getTag()).getFolderIcon()
				.canAcceptItem(dragObject)) {
			hoverHandler.sendEmptyMessageDelayed(futureHoverIndex + 12, 2200);
		}
	}

	/**
	 * Grows from full size to scale on both axes around the horizontal centre and a point 10% down
	 * from the top over 200 ms; fillAfter keeps the enlarged size until stopHoverAnimation clears
	 * it.
	 */
	private ScaleAnimation createPulseAnimation(float scale) {
		ScaleAnimation a = new ScaleAnimation(1.0f, scale, 1.0f, scale,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.1f);
		a.setDuration(200);
		a.setFillAfter(true);
		return a;
	}

	private void cancelHoverMessage(int futureHoverIndex) {
		hoverHandler.removeMessages(futureHoverIndex + 12);
	}

	/**
	 * Cancels the current slot's pending folder open before hoverIndex is cleared, because
	 * cancelHoverMessage reads that index.
	 */
	@Override
	public void handleDrop(DragInfo info, DragTarget initialDragObject) {
		if (!isUnlocked()) {
			resetHoverState();
			cancelHoverMessage(hoverIndex);
			hoverIndex = -1;
			info.dragView.stopHoverEffect();
		}
	}

	/**
	 * Places the dragged item into slot hoverIndex, which acceptDrag has set to 0 to 3. The item
	 * is converted first: drawer apps become home shortcuts, drawer folders become new dock
	 * folders, other icon items are used as they are. The slot's previous occupant is then handled
	 * by info.dropTarget, treated as the drag's origin: it goes back to the workspace, swaps into
	 * the slot the drag left, moves into a folder, or is deleted from the database.
	 */
	@Override
	public void onDragEnter(DragInfo info) {
		if (!isUnlocked()) {
			// Cancels the pending open of a hovered folder so it cannot fire after the drop.
			cancelHoverMessage(hoverIndex);

			ItemWithIcon dragHotSeatInfo = null;
			if (info.dragObject instanceof DrawerAppItemInfo) {
				dragHotSeatInfo = ((DrawerAppItemInfo) info.dragObject).createHomeShortcut();
			} else if(info.dragObject instanceof DrawerFolderInfo) {
				// createFolder also binds the new folder into slot hoverIndex at once.
				dragHotSeatInfo = createFolder((DrawerFolderInfo) info.dragObject, hoverIndex);
			} else if(info.dragObject instanceof ItemWithIcon) {
				dragHotSeatInfo = (ItemWithIcon) info.dragObject;
			}

			if (dragHotSeatInfo != null) {
				DockbarHighQualitityImageView hoverView = hotseatViews[hoverIndex];

				Object hoverObject = hoverView.getTag();

				// True when the item went into the occupant folder instead of replacing it; the
				// slot then keeps the folder and only positions are synced.
				boolean hasTransaction = false;

				if (hoverObject instanceof FolderCallbacks) {
					if (info.dropTarget instanceof Workspace) {
						// A folder dragged from the workspace onto a folder slot swaps: the slot's
						// folder goes to the workspace and the dragged folder replaces it.
						if (info.dragObject instanceof FolderCallbacks) {
							hasTransaction = false;
							Workspace workspace = (Workspace) info.dropTarget;
							workspace.addItem((ItemInfo) hoverObject);
						} else {
							hasTransaction = dispatchDropToIcon(info.dropTarget, info.x, info.y,
									info.xOffset, info.yOffset, info.dragView,
									info.dragObject, hoverObject);
						}
					} else if (info.dropTarget instanceof DrawerApps) {
						if (dragHotSeatInfo instanceof HomeShortcutInfo) {
							hasTransaction = dispatchDropToIcon(info.dropTarget, info.x, info.y,
									info.xOffset, info.yOffset, info.dragView, dragHotSeatInfo, hoverObject);
						}
					} else if (info.dropTarget == this) {
						// Drag within the dock: draggedView is the slot the drag left. An app item
						// is offered to the folder; anything else swaps, putting the folder into
						// the origin slot and recording its new cellX. When the origin slot is not
						// found the folder's row is deleted.
						int dragTargetIndex = indexOfView((ImageView) draggedView);
						if (dragTargetIndex >= 0) {
							if (info.dragObject instanceof AppItemInfo) {
								hasTransaction = dispatchDropToIcon(info.dropTarget, info.x, info.y,
										info.xOffset, info.yOffset, info.dragView,
										info.dragObject, hoverObject);
							} else {
								bindItemToView(draggedView, (ItemWithIcon) hoverView
										.getTag());

								LauncherDb.moveItem(getContext(), (ItemInfo) hoverView.getTag(),
										-101L, 0, dragTargetIndex, 0);
							}
						} else {
							LauncherDb.deleteItem(getContext(), (ItemInfo) hoverView.getTag());
						}
					} else if (info.dropTarget instanceof UserFolder) {
						hasTransaction = dispatchDropToIcon(info.dropTarget, info.x, info.y,
								info.xOffset, info.yOffset, info.dragView, info.dragObject, hoverObject);
						if(!(info.dragObject instanceof DrawerAppItemInfo)) {
							moveIntoFolder(info.dragObject, dragHotSeatInfo, hoverView, hoverObject, (UserFolder) info.dropTarget);
						}
					} else {
						// Any other origin cannot take the folder back, so its row is deleted
						// before the slot is overwritten.
						LauncherDb.deleteItem(getContext(), (ItemInfo) hoverView.getTag());
					}
				} else if (hoverObject == null) {
					// Empty slot: an item taken out of a folder is removed from that folder;
					// placement happens below.
					if (info.dropTarget instanceof UserFolder && info.dragObject instanceof HomeItem) {
						UserFolder folder = (UserFolder) info.dropTarget;
						folder.removeAppItem((HomeItem) info.dragObject);
					}
				} else if (info.dropTarget instanceof Workspace) {
					// Origin is the workspace: a displaced shortcut or widget is added back there;
					// other occupants are only overwritten below.
					if(hoverObject instanceof HomeShortcutInfo ||
							hoverObject instanceof WidgetViewInfo) {
						Workspace workspace = (Workspace) info.dropTarget;
						workspace.addItem((ItemInfo) hoverObject);
					}
				} else if (info.dropTarget instanceof UserFolder && hoverObject instanceof HomeItem) {
					UserFolder folder = (UserFolder) info.dropTarget;
					moveIntoFolder(info.dragObject, dragHotSeatInfo, hoverView, hoverObject, folder);
				} else if (info.dropTarget == this) {
					// Swap within the dock: the occupant moves to the slot the drag left and its
					// cellX is written.
					int dragTargetIndex = indexOfView((ImageView) draggedView);
					if (dragTargetIndex >= 0) {
						bindItemToView(draggedView, (ItemWithIcon) hoverView.getTag());

						LauncherDb.moveItem(getContext(), (ItemInfo) hoverView.getTag(),
								-101L, 0, dragTargetIndex, 0);
					} else {
						LauncherDb.deleteItem(getContext(), (ItemInfo) hoverView.getTag());
					}
				} else {
					// The origin cannot take the occupant back, so its row is deleted before the
					// slot is overwritten.
					LauncherDb.deleteItem(getContext(), (ItemInfo) hoverView.getTag());
				}

				resetHoverState();
				destroyDrawingCache();

				// Otherwise the dragged item is bound into slot hoverIndex and stored with
				// container -101 and cellX hoverIndex, after the other slots are synced.
				if (hasTransaction) {
					syncItemPositions();
				} else {
					dragHotSeatInfo.getGridItem().setScreenId(-101L);

					bindItemToView(hoverView, dragHotSeatInfo);

					syncItemPositions();

					LauncherDb.moveItem(getContext(), (ItemInfo) dragHotSeatInfo,
							-101L, 0, hoverIndex, 0);
					// A folder built from the drawer is registered with the launcher and saved on
					// a background thread through FolderSaveTask.
					if(info.dragObject instanceof DrawerFolderInfo) {
						HomeFolderInfo folderInfo = (HomeFolderInfo) dragHotSeatInfo;

						launcher.putFolder(folderInfo.id, folderInfo);

						BackgroundExecutor.post(new FolderSaveTask(this, folderInfo));
					}
				}
			}
		}
	}

	/**
	 * Writes the cellX of every other slot's item when it differs from the slot index, so the
	 * database follows swaps. Example: an item whose cellX is 3 now shown in slot 1 is moved to
	 * cellX 1. Slot hoverIndex is skipped because onDragEnter writes it itself.
	 */
	private void syncItemPositions() {
		for (int i = 0; i < 4; i++) {
			DockbarHighQualitityImageView hotSeatView = hotseatViews[i];
			if(i != hoverIndex) {
				if(hotSeatView != null) {
					if(hotSeatView.getTag() instanceof ItemWithIcon) {
						ItemWithIcon hotSeatInfo = (ItemWithIcon) hotSeatView.getTag();
						if(hotSeatInfo.getGridItem().getCellX() != i) {
							LauncherDb.moveItem(getContext(), (ItemInfo) hotSeatInfo,
									-101L, 0, i, 0);
						}
					}
				}
			}
		}
	}

	/**
	 * The displaced shortcut or widget is deleted rather than moved, and the dragged item is taken
	 * out of the source folder, which needs dragObject to be an AppItemInfo. Other occupants cause
	 * no change.
	 */
	private void moveIntoFolder(Object dragObject, ItemWithIcon dragHotSeatInfo, ImageView hoverView, Object hoverObject, UserFolder folder) {
		if(hoverObject instanceof HomeShortcutInfo) {
			LauncherDb.deleteItem(getContext(), (HomeShortcutInfo) hoverView.getTag());
			folder.removeAppItem((AppItemInfo) dragObject);
		} else if(hoverObject instanceof WidgetViewInfo) {
			LauncherDb.deleteItem(getContext(), (WidgetViewInfo) hoverView.getTag());
			folder.removeAppItem((AppItemInfo) dragObject);
		}
	}

	/**
	 * Converts every app in the drawer folder into a home shortcut and adds them in order to a new
	 * dock folder with container -101, screen 0 and cellX futureHoverIndex. bindFolder then binds
	 * it to that slot, so futureHoverIndex must be 0 to 3. No database write happens here.
	 */
	public HomeFolderInfo createFolder(DrawerFolderInfo di,
			int futureHoverIndex) {
		List<HomeShortcutInfo> hotseatItems = new ArrayList<HomeShortcutInfo>();

		for (DrawerAppItemInfo item : di.getItems()) {
			hotseatItems.add(item.createHomeShortcut());
		}

		HomeFolderInfo hotseatfolderInfo = new HomeFolderInfo();
		hotseatfolderInfo.title = di.getTitleText();
		hotseatfolderInfo.container = -101L;
		hotseatfolderInfo.screen = 0;
		hotseatfolderInfo.cellX = futureHoverIndex;
		hotseatfolderInfo.cellY = 0;

		for (HomeShortcutInfo i : hotseatItems) {
			hotseatfolderInfo.addItem(i);
		}

		bindFolder(hotseatfolderInfo);
		return hotseatfolderInfo;
	}

	/**
	 * Copies the drag into a new DragInfo aimed at target and asks the hovered folder's icon to
	 * take it; the icon's onDragEnter runs only when its acceptDrag agrees, and the result says
	 * whether it did. hoverObject must be a FolderCallbacks.
	 */
	private boolean dispatchDropToIcon(DropHighlightTarget target, int dragOriginX,
			int dragOriginY, int dragX, int dragY, DragView dragView,
			Object dragInfo, Object hoverObject) {
		UserFolderIcon folder = ((FolderCallbacks) hoverObject).getFolderIcon();
		DragInfo info = new DragInfo();
		info.dropTarget = target;
		info.x = dragOriginX;
		info.y = dragOriginY;
		info.xOffset = dragX;
		info.yOffset = dragY;
		info.dragView = dragView;
		info.dragObject = dragInfo;
		if (folder.acceptDrag(info)) {
			folder.onDragEnter(info);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Identity search over the four slots; any other view, including the drawer button, gives -1.
	 */
	private int indexOfView(ImageView v) {
		for (int i = 0; i < 4; i++) {
			if (hotseatViews[i] == v) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * output receives the slot's on-screen top-left corner (the centre computed by the helper is
	 * discarded), with y reduced by the status bar height.
	 */
	public void getHotseatLocation(int hotseatId, int[] output) {
		getCenterXOnScreen(getHotseatView(hotseatId), output);
		output[1] -= StatusBarHelper.getStatusBarHeight(launcher);
	}

	/**
	 * Slot 0 stands for the size of every slot.
	 */
	public int getHotseatWidth() {
		return getHotseatView(0).getWidth();
	}

	public int getHotseatHeight() {
		return getHotseatView(0).getHeight();
	}

	/**
	 * Top of the slots' icons within the dock (slot 0 stands in for all slots).
	 */
	public int getIconTop() {
		View v = getHotseatView(0);
		return v.getTop() + v.getPaddingTop();
	}

	/**
	 * Shows the dock again after a panel hid it, or hides it.
	 */
	public void setShown(boolean shown) {
		setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * The call log changed: dial slots count their missed calls again.
	 */
	public void refreshFavorites() {
		removeDialerShortcuts();
	}

	/**
	 * The messages changed: messaging slots count their unread messages again.
	 */
	public void updateFavorites() {
		removeSmsShortcuts();
	}

	/**
	 * Writes the view's on-screen top-left into out and returns its horizontal centre.
	 */
	private int getCenterXOnScreen(View v, int[] out) {
		v.getLocationOnScreen(out);
		return out[0] + v.getWidth() / 2;
	}

	/**
	 * Compares x centres only; null slots are skipped and ties keep the lower index because only a
	 * strictly smaller distance replaces the best. Example: drag centre 500 with slot centres 135,
	 * 405, 675 and 945 picks slot 1 at distance 95, but a drawer button centred at 540 is 40 away,
	 * so -1 is returned.
	 */
	private int findNearestHotseat(DragView dv) {
		int dragXPos = getCenterXOnScreen(dv, this.tempLocation);
		int dockBarX;

		int dockBarIndex = -1;
		int numDockBar = hotseatViews.length;
		int dockBarIndexWidth = Integer.MAX_VALUE;

		for (int i = 0; i < numDockBar; i++) {
			DockbarHighQualitityImageView v = hotseatViews[i];
			if (v != null) {
				dockBarX = getCenterXOnScreen(v, this.tempLocation);

				int locX = Math.abs(dockBarX - dragXPos);

				if (locX < dockBarIndexWidth) {
					dockBarIndex = i;
					dockBarIndexWidth = locX;
				}
			}
		}

		// -1 when the drawer button is closer than any hotseat slot
		if (drawerButton != null) {
			dockBarX = getCenterXOnScreen(this.drawerButton, this.tempLocation);
			if (Math.abs(dockBarX - dragXPos) < dockBarIndexWidth) {
				dockBarIndex = -1;
			}
		}

		return dockBarIndex;
	}

	@Override
	public void startDrag(DragInfo info, int x, int y, PointF touchOffset) {
	}

	/**
	 * Refreshes hoverIndex for the final position, then decides. No slot gives a refusal. On a
	 * folder slot, home folders are accepted, drawer folders refused, app items accepted only if
	 * the folder icon accepts them, and anything else refused without resetting hover. On other
	 * slots a BaseItemInfo needs an empty slot, a widget needs isAcceptedByDockbar, a non-icon
	 * object gets dockbar_not_acceptable, and other icon items are accepted. Refusals show a toast
	 * except those from the folder icon or the isUnlocked check.
	 */
	@Override
	public boolean acceptDrag(DragInfo info) {
		if (isUnlocked()) {
			return false;
		}
		cancelHoverMessage(hoverIndex);
		onDragEnd(info);
		final boolean accept;

		if (hoverIndex < 0) {
			accept = false;

			ToastUtils.show(launcher, R.string.fail_to_drop_this_icon);
		} else {

			Object hoverObject = hotseatViews[hoverIndex].getTag();
			if (hoverObject instanceof FolderCallbacks) {
				if(info.dragObject instanceof HomeFolderInfo) {
					accept = true;
				} else if(info.dragObject instanceof DrawerFolderInfo) {
					accept = false;
					ToastUtils.show(launcher, R.string.fail_to_drop_this_icon);
				} else if(info.dragObject instanceof AppItemInfo) {
					FolderCallbacks callback =
							(FolderCallbacks) hoverObject;
					accept = callback.getFolderIcon().acceptDrag(info);
				} else {
					ToastUtils.show(launcher, R.string.fail_to_drop_this_icon);
					return false;
				}

			} else if (info.dragObject instanceof BaseItemInfo) {
				boolean empty = true;
				if (hoverObject != null) {
					empty = false;
				}
				accept = empty;

				if (!accept) {
					ToastUtils.show(launcher, R.string.fail_to_drop_this_icon);
				}

			} else if (info.dragObject instanceof WidgetViewInfo) {
				WidgetViewInfo widget = (WidgetViewInfo) info.dragObject;
				accept = widget.isAcceptedByDockbar();
				if (!accept) {
					ToastUtils.show(launcher, R.string.fail_to_drop_this_icon);
				}
			} else if (!(info.dragObject instanceof ItemWithIcon)) {
				accept = false;
				ToastUtils.show(launcher, R.string.dockbar_not_acceptable);
			} else {
				accept = true;
			}

			if (!accept) {
				resetHoverState();
			}
		}

		return accept;
	}

	public boolean isDropEnabled() {
		return false;
	}

	/**
	 * A dock folder with items cannot be highlighted over the delete zone, and a dock folder
	 * cannot be highlighted over a folder icon, so b becomes false. When b ends false the dragged
	 * item is rebound to the slot it came from and hoverIndex cleared. The drag origin is
	 * forgotten in every case.
	 */
	@Override
	public void setHighlighted(View view, boolean b) {
		if (!isUnlocked()) {
			resetHoverState();
			if (b) {
				if (view instanceof DeleteZone) {
					if (draggedTag instanceof HomeFolderInfo) {
						HomeFolderInfo hotseatFolder = (HomeFolderInfo) draggedTag;
						if (!hotseatFolder.getItems().isEmpty()) {
							b = false;
						}
					}
				} else if (view instanceof UserFolderIcon &&
						draggedTag instanceof HomeFolderInfo) {
					b = false;
				}
				destroyDrawingCache();
			}

			if (!b) {
				if (draggedTag instanceof ItemWithIcon) {
					bindItemToView(draggedView, (ItemWithIcon) draggedTag);
				}
				hoverIndex = -1;
			}

			draggedView = null;
			draggedTag = null;
		}
	}

	/**
	 * Clears highlight backgrounds, running pulses and pending empty-slot press messages (code
	 * index+8) on all slots.
	 */
	public void resetHoverState() {
		for (int i = 0; i < 4; i++) {
			ImageView view = hotseatViews[i];
			if (view == null) {
				continue;
			}

			hoverHandler.removeMessages(i + 8);

			if (view.getBackground() != transparentDrawable) {
				view.setBackgroundDrawable(transparentDrawable);
			}
			if (hoverAnimating[i]) {
				stopHoverAnimation(i);
			}
		}
	}

	/**
	 * The dialog is built once and reused; its three entries pair drawables and messages by
	 * position. editIndex is set on every call so the chosen action applies to the slot pressed
	 * last.
	 */
	public void showEditDialog(int index) {
		if (editDialog == null) {
			AlertDialogBuilder builder = new AlertDialogBuilder(launcher);
			builder.setTitle(getResources().getString(R.string.dockbar_edit_dialog_title));
			Resources res = getResources();
			final Drawable[] drawables = {
					res.getDrawable(R.drawable.dockbar_add_app),
					res.getDrawable(R.drawable.dockbar_add_sys_shortcut),
					res.getDrawable(R.drawable.dockbar_reset_default)
			};
			final String[] messages = {
					res.getString(R.string.group_applications),
					res.getString(R.string.group_sys_shortcuts),
					res.getString(R.string.dockbar_edit_reset)
			};
			final LayoutInflater inflater = (LayoutInflater) launcher
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			builder.setAdapter(new EditDialogAdapter(this, drawables, inflater,
                            messages), new EditDialogListener(this));
			editDialog = builder.create();
		}

		editDialog.show();
		editIndex = index;
	}

	public static void openAppPicker(WorkspaceDockbar dockbar) {
		dockbar.startAppListActivity();
	}

	private void startAppListActivity() {
		final Intent intent = new Intent(launcher, AppListExSingle.class);
		// Request code 14 identifies the app picker's result when it returns to the launcher
		// activity.
		launcher.startActivityForResult(intent, 14);
	}

	public static void openShortcutPicker(WorkspaceDockbar dockbar) {
		dockbar.startShortcutPicker();
	}

	private void startShortcutPicker() {
		launcher.pickSystemShortcut(15);
	}

	public static void restoreDefaultHotseat(WorkspaceDockbar dockbar) {
		dockbar.restoreDefaultItem();
	}

	/**
	 * Uses editIndex from the last showEditDialog. The default is parsed once per slot until
	 * clearHotseatData; if parsing produced nothing, both arrays stay null and nothing is inserted
	 * or bound.
	 */
	private void restoreDefaultItem() {
		if (hotseatItems[editIndex] == null) {
			loadDefaultHotseat(editIndex);
		}

		ContentValues values = hotseatValues[editIndex];
		HomeShortcutInfo info = hotseatItems[editIndex];

		if (values != null && info != null) {
			LauncherDb.insertItem(launcher, info, values, false);
			setHotSeat(editIndex, info);
		}
	}

	public int getEditIndex() {
		return editIndex;
	}

	/**
	 * Walks every element inside the favorites root. For each start tag, the string at styleable
	 * index 2 must equal "-101" and the int at index 4 (the cellX) must equal index, and only a
	 * shortcut tag is parsed. Example: for index 2, a shortcut with container -101 and cellX 2 is
	 * used; a later match overwrites it. Parse and I/O errors are logged and leave the slot's
	 * cache as it was.
	 */
	private void loadDefaultHotseat(int index) {
		try {
			XmlResourceParser parser = getContext().getResources().getXml(
					R.xml.default_workspace);
			AttributeSet attrs = Xml.asAttributeSet(parser);
			XmlUtils.beginDocument(parser, "favorites");

			final int depth = parser.getDepth();
			int type;

			while (((type = parser.next()) != XmlPullParser.END_TAG ||
					parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {

				TypedArray typedArray = null;

				if (type == XmlPullParser.START_TAG) {
					String tagName = parser.getName();
					typedArray = getContext().obtainStyledAttributes(attrs,
							StyleableAttrs.Favorite);
					String containerVal = typedArray
							.getString(2);
					int container = typedArray
							.getInt(4, 0);

					if (String.valueOf(-101).equals(containerVal) &&
							container == index) {
						if ("shortcut".equals(tagName)) {
							parseFavorite(typedArray, index);
						}
					}
					typedArray.recycle();
				}
			}
		} catch (XmlPullParserException e) {
			Log.w(tag, "Got exception parsing favorites.", e);
		} catch (IOException e) {
			Log.w(tag, "Got exception parsing favorites.", e);
		}
	}

	/**
	 * Builds two forms of the same default shortcut for slot index: ContentValues for LauncherDb
	 * and a HomeShortcutInfo with resolved title and icon. Both arrays are written only on
	 * success; a missing icon or title resource, no action and no uri, or an exception while
	 * building the intent returns early.
	 */
	private void parseFavorite(TypedArray typedArray, int index) {
		Intent intent = null;
		ContentValues values = new ContentValues();
		ComponentName cn;

		values.put("container", -101);
		values.put("screen",
				typedArray.getString(3));
		values.put("cellX",
				typedArray.getString(4));
		values.put("cellY",
				typedArray.getString(5));

		int iconResId = typedArray.getResourceId(
				8, 0);
		int titleResId = typedArray.getResourceId(
				9, 0);

		if (iconResId == 0 || titleResId == 0) {
			Log.w(tag, "Shortcut is missing title or icon resource ID");
			return;
		}

		String uri = null;
		String action = null;
		String packages = null;
		String categories = null;

		action = typedArray.getString(10);
		uri = typedArray.getString(11);
		packages = typedArray.getString(12);
		categories = typedArray.getString(13);

		PackageManager pm = launcher.getPackageManager();
		final Resources res = getContext().getResources();

		boolean customIntent = false;
		try {
			// With the browsable category, a fixed browser activity is launched if the package
			// manager finds it; otherwise the intent is built from the attributes like any other
			// entry.
			if (Intent.CATEGORY_BROWSABLE.equals(categories)) {
				cn = new ComponentName("com.android.browser",
						"com.android.browser.BrowserActivity");
				try {
					pm.getActivityInfo(cn, 0);
					intent = new Intent(Intent.ACTION_MAIN, null);
					intent.setComponent(cn);
					intent.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					customIntent = true;
				} catch (PackageManager.NameNotFoundException e) {
					customIntent = false;
				}
			} else {
				customIntent = false;
			}

			// The intent comes from action with uri, action alone, or a uri parsed by
			// Intent.parseUri; packages becomes the MIME type and categories one category.
			if (!customIntent) {
				if (action != null && uri != null) {
					intent = new Intent(action, Uri.parse(uri));
				} else if (action != null) {
					intent = new Intent(action);

				} else if (uri != null) {
					intent = Intent.parseUri(uri, 0);
				} else {
					return;
				}

				if (packages != null) {
					intent.setType(packages);
				}

				if (categories != null) {
					intent.addCategory(categories);
				}

				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}

		} catch (Exception e) {
			Log.w(tag, "Shortcut has malformed uri: " + uri + " for action: " +
					action +
					".", e);
			return;
		}

		// The intent is stored in its toUri(0) form, and title and icon as full resource names
		// from this app.
		values.put("intent",
				intent.toUri(0));
		values.put("titleResource",
				res.getResourceName(titleResId));
		values.put("itemType", 1);
		values.put("spanX", 1);
		values.put("spanY", 1);
		values.put("iconType", 0);
		values.put("iconPackage",
				getContext().getPackageName());
		values.put("iconResource",
				res.getResourceName(iconResId));

		hotseatValues[index] = values;

		HomeShortcutInfo info = new HomeShortcutInfo();
		info.container = -101L;
		info.screen = typedArray
				.getInt(3, 0);
		info.cellX = typedArray
				.getInt(4, 0);
		info.cellY = typedArray
				.getInt(5, 0);
		info.intent = intent;
		info.itemType = 1;
		info.spanX = 1;
		info.spanY = 1;

		// The title resource has no package, so resolveTitle looks it up in this app's own
		// resources.
		final Intent.ShortcutIconResource iconResource = new Intent.ShortcutIconResource();
		iconResource.packageName = null;
		iconResource.resourceName = res.getResourceName(titleResId);
		info.titleResource = iconResource;
		final Intent.ShortcutIconResource iconRes = new Intent.ShortcutIconResource();
		iconRes.packageName = getContext().getPackageName();
		iconRes.resourceName = res.getResourceName(iconResId);
		info.iconResource = iconRes;
		resolveTitle(info);
		resolveIcon(info);

		hotseatItems[index] = info;
	}

	/**
	 * resourceName is a full name from getResourceName, so getIdentifier with null type and
	 * package resolves it. Any failure leaves the title unset.
	 */
	private void resolveTitle(HomeShortcutInfo info) {
		String resourceName = info.titleResource.resourceName;

		try {
			if (!TextUtils.isEmpty(resourceName)) {
				String packageName = info.titleResource.packageName;
				final Resources res;

				if(TextUtils.isEmpty(packageName)) {
					res = getContext().getResources();
				} else {
					res = getContext()
							.getPackageManager().getResourcesForApplication(packageName);
				}

				if (res != null) {
					int id = res.getIdentifier(resourceName, null, null);

					String title = res.getString(id);
					info.title = title;
				}
			}
		} catch (Exception e) {
		}
 	}

	/**
	 * Tries in order: for icons from this app's package, a theme drawable and then an app drawable
	 * by bare entry name; then the owning package's drawable by full name; finally the cache's
	 * default icon, flagged with iconFromCache. The third createIconBitmap argument is true for a
	 * custom shortcut icon, or when the icon background option is on in the first path, or when
	 * the package is not this app in the second.
	 */
	private void resolveIcon(HomeShortcutInfo info) {
		String packageName = info.iconResource.packageName;
		String resourceName = info.iconResource.resourceName;
		Bitmap bitmap = null;

		final boolean isCustomIcon =
				LauncherApplication.getInstance().getPackageName().equals(packageName)
				&& info.intent != null
				&& "net.melmeren.launcher.custom_shortcut_action".equals(
						info.intent.getAction());

		// Theme drawables are tried only for icons from this app's own package; otherwise the
		// package's own resources are used.
		if (!LauncherApplication.getInstance().getPackageName().equals(packageName)) {
		} else {
			try {
				// Keeps only the entry name after the last slash, so a name ending in
				// drawable/ic_phone becomes ic_phone.
				int index = resourceName.lastIndexOf("/");
				if (index >= 0) {
					resourceName = resourceName.substring(index + 1);
				}
				Drawable drawable = ThemeDrawables.loadThemeDrawable(launcher, resourceName, true);
				if (drawable == null) {
					drawable = ThemeDrawables.loadResourceDrawable(launcher, resourceName, true);
				}
				if (drawable != null) {
					bitmap = IconRenderer.createIconBitmap(
							drawable, launcher, IconBackground.isIconBgSelected(getContext()) ||
							isCustomIcon);
				}
			} catch (Exception e) {
			}
		}

		if (bitmap == null) {
			try {
				Resources resources = getContext().getPackageManager()
						.getResourcesForApplication(packageName);
				if (resources != null) {
					int id = resources
							.getIdentifier(resourceName, null, null);
					Drawable drawable = resources.getDrawable(id);
					bitmap = IconRenderer.createIconBitmap(drawable, launcher, !LauncherApplication
							.getInstance().getPackageName().equals(packageName) || isCustomIcon);
				}
			} catch (Exception e) {
			}
		}

		if (bitmap == null) {
			bitmap = this.iconCache.getDefaultIcon();

			info.iconFromCache = true;
		}

		info.icon = new BitmapHolderDrawable(bitmap);
	}

	/**
	 * Re-runs launchShortcutOrClear on each slot, restarting dial and messaging counters and
	 * resetting other states, then drops hover visuals.
	 */
	@Override
	public void onPause() {
		refreshAllViews();
		resetHoverState();
	}

	@Override
	public void onResume() {
	}

	void refreshAllViews() {
		for (DockbarHighQualitityImageView v : hotseatViews) {
			if(v != null) {
				launchShortcutOrClear(v);
			}
		}
	}

	/**
	 * Static entry point: a positive hoverType becomes the slot's view state, zero or below resets
	 * it to 0.
	 */
	public static void updateHoverState(WorkspaceDockbar dockbar,
										DockbarHighQualitityImageView v, int hoverType) {
		dockbar.updateHoverTimer(v, hoverType);
	}

	private void updateHoverTimer(DockbarHighQualitityImageView v, int hoverType) {
		if (hoverType > 0) {
			setViewState(hoverType, v);
		} else {
			clearViewState(v);
		}
	}

	/**
	 * Starts a DialerThread for each slot whose shortcut intent has the DIAL action; no slot is
	 * cleared.
	 */
	public void removeDialerShortcuts() {
        for (ImageView imageView : this.hotseatViews) {
	        if (imageView != null && (imageView.getTag() instanceof HomeShortcutInfo)) {
                HomeShortcutInfo info = (HomeShortcutInfo) imageView.getTag();
                if (info.getIntent() != null && "android.intent.action.DIAL".equals(info.getIntent().getAction())) {
                    launchDialer(imageView);
                }
            }
        }
    }

    /**
     * Starts a MessagingThread for each slot whose shortcut intent has the messaging MIME type; no
     * slot is cleared.
     */
    public void removeSmsShortcuts() {
		for (DockbarHighQualitityImageView imageView : this.hotseatViews) {
			if (imageView != null && (imageView.getTag() instanceof HomeShortcutInfo)) {
				HomeShortcutInfo info = (HomeShortcutInfo) imageView.getTag();
				if (info.getIntent() != null && "vnd.android-dir/mms-sms".equals(info.getIntent().getType())) {
					launchMessaging(imageView);
				}
			}
		}
	}

	/**
	 * Errors from creating or starting the thread are swallowed, leaving the slot unchanged.
	 */
	private void launchDialer(ImageView dialerView) {
        try {
            new DialerThread(this, dialerView).start();
        } catch (Throwable th) {
        }
    }

	private void launchMessaging(ImageView v) {
		try {
			new MessagingThread(this, v).start();
		} catch (Throwable th) { }
	}

	/**
	 * Messaging is checked before dial, so a shortcut matching both starts only MessagingThread. A
	 * non-shortcut tag resets the state to 0; a shortcut without an intent keeps its state.
	 */
	private void launchShortcutOrClear(DockbarHighQualitityImageView v) {
		if (!(v.getTag() instanceof HomeShortcutInfo)) {
			clearViewState(v);
			return;
		}
		HomeShortcutInfo info = (HomeShortcutInfo) v.getTag();
		if (info.getIntent() != null) {
			if ("vnd.android-dir/mms-sms".equals(info.getIntent().getType())) {
				launchMessaging(v);
			} else if ("android.intent.action.DIAL".equals(info.getIntent().getAction())) {
				launchDialer(v);
			} else {
				clearViewState(v);
			}
		}
	}

	private void setViewState(int state, DockbarHighQualitityImageView v) {
		v.setState(state);
	}

	private void clearViewState(DockbarHighQualitityImageView v) {
		v.setState(0);
	}

	/**
	 * In workspace edit mode every touch is intercepted so slots receive none; otherwise the swipe
	 * handler decides.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (this.launcher != null && this.launcher.getWorkspaceView().isInEditMode()) {
			return true;
		}
		return touchHandler.interceptTouch(event);
	}

	/**
	 * In edit mode the event is consumed without reaching the swipe handler.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (this.launcher != null && this.launcher.getWorkspaceView().isInEditMode()) {
			return true;
		}
		touchHandler.handleTouch(ev);
		return super.onTouchEvent(ev);
	}

	/**
	 * Static accessors give code outside the class access to private state.
	 */
	public static Handler getDropHandler(WorkspaceDockbar dockbar) {
		return dockbar.dropHandler;
	}

	public static DockbarHighQualitityImageView[] getHotseatViews(WorkspaceDockbar dockbar) {
		return dockbar.hotseatViews;
	}

	public static Launcher getLauncher(WorkspaceDockbar dockbar) {
		return dockbar.launcher;
	}
	
	public static Drawable getTransparentDrawable(WorkspaceDockbar dockbar) {
		return dockbar.transparentDrawable;
	}

	/**
	 * Sum of the dockbar_height and dockbar_margin dimensions, in pixels.
	 */
	public static int getDockbarHeight(Context context, boolean isPortrait) {
		Resources resources = context.getResources();
		int dimensionPixelOffset = resources.getDimensionPixelOffset(R.dimen.dockbar_margin);
		return resources.getDimensionPixelOffset(R.dimen.dockbar_height) + dimensionPixelOffset;
	}
}
