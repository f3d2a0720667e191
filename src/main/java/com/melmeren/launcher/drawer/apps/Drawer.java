/*
 * Hosts the app drawer: a vertical layout that paints a dimming scrim over the drawer wallpaper
 * before its children, links the apps view to the launcher's drawer dockbar, and switches the
 * drawer open or closed. setLauncher must run after inflation, because it uses the apps view found
 * in onFinishInflate. It must also run before setDrawerOpen or the menu methods, which use the
 * dockbar it fetches.
 */
package com.melmeren.launcher.drawer.apps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import java.util.List;

import com.melmeren.launcher.CellLayout;
import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.R;
import com.melmeren.launcher.drawer.DrawerAppsView;

import unnamed.LauncherPreferences;
import unnamed.WallpaperRenderer;

public class Drawer extends LinearLayout {
	private Launcher launcher;
	private DrawerDockbar dockbar;
	private DrawerAppsView appsView;

	/**
	 * Only ever 0 or 1 here, set by setDrawerOpen; isOpen and isOpaque test it against small
	 * margins.
	 */
	private float progress;
	private Paint scrimPaint;
	private boolean hasShown = false;

	public Drawer(Context context) {
		this(context, null);
	}

	public Drawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Paint getScrimPaint() {
		return scrimPaint;
	}

	@Override
	protected void onFinishInflate() {
		setBackgroundDrawable(null);
		scrimPaint = new Paint();
		scrimPaint.setColor(getContext().getResources().getColor(R.color.black));
		int transparent = LauncherPreferences.getDefaultDrawerTransparent(getContext());
		// The preference percentage becomes an alpha: a value of 40 gives (100 - 40) * 255 / 100 =
		// 153.
		scrimPaint.setAlpha((int)((100 - transparent) * 255 / 100f));
		appsView = (DrawerAppsView) findViewById(R.id.drawer_apps);
		setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dockbar_height)
				+ getResources().getDimensionPixelSize(R.dimen.dockbar_margin));
	}

	/**
	 * The wallpaper is drawn only when the scrim lets something show through, and the scrim paint
	 * is skipped when it is fully transparent.
	 */
	private void drawScrim(Canvas canvas) {
		if (scrimPaint.getAlpha() < 255) {
			WallpaperRenderer.drawDrawer(this, canvas, null);
		}
		if (scrimPaint.getAlpha() > 0) {
			canvas.drawPaint(scrimPaint);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The scrim goes first so the children's icons sit on top of it.
		drawScrim(canvas);
		super.dispatchDraw(canvas);
	}

	public DrawerApps getApps() {
		return appsView.getAppsGrid();
	}

	public void setLauncher(Launcher launcher) {
		this.launcher = launcher;
		appsView.setLauncher(launcher);
		dockbar = launcher.getDrawerDockbarView();
		dockbar.setMenu(appsView.getOptionsMenu(), null);
	}

	public Launcher getLauncher() {
		return launcher;
	}

	public void setDrawerOpen(boolean open, boolean animation, Bundle args) {
		cancelLongPress();
		this.progress = open ? 1 : 0;
		if (isOpen()) {
			dockbar.setVisibility(VISIBLE);
			if (animation) {
				dockbar.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dockbar_fade_in));
			}
			appsView.showApps(true, args);
		} else {
			// Closing hides the menu before hiding the apps and removing the dockbar from layout.
			dockbar.hideMenu();
			appsView.hideApps(true, args);
			dockbar.setVisibility(GONE);
		}
	}

	public boolean isOpen() {
		return progress > 0.001f;
	}

	@Override
	public boolean isOpaque() {
		return progress > 0.999f;
	}

	public boolean onBackPressed() {
		return appsView.onBackPressed();
	}

	public void tryShowMenu() {
		// The menu stays shut while the grid is drag locked or screen previews are visible.
		if (!getApps().isDragLocked() && !launcher.isScreenPreviewsVisible()) {
			dockbar.showMenu();
		}
	}

	public void dismissMenu() {
		dockbar.dismissMenu();
	}

	public void resetApps() {
		getApps().resetItems();
	}

	public void onAppsHidden() {
	}

	public void updateAppsGrid() {
		appsView.getAppsGrid().trimEmptyScreens();
	}

	@SuppressWarnings("unchecked")
	public void refreshApps() {
		appsView.dismissSortDialog();
		getApps().setApps((List) launcher.getModel().getVisibleTopLevelItems());
	}

	public void updateApp(String packageName, String name, int action) {
		if (appsView != null) {
			appsView.addAppItem(packageName, name, action);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Grid changes are applied only for this request code and only when
		// LauncherPreferences.consumeDirtyFlag() returns true.
		if (requestCode == 23
				&& LauncherPreferences.consumeDirtyFlag()) {
			if (launcher.getModel().loaded) {
				// Each child of the apps grid is cast to CellLayout, so every page must be one;
				// cell counts are recomputed and laid out again before screens are compacted.
				final int count = getApps().getChildCount();
				for (int i = 0; i < count; ++i) {
					((CellLayout) getApps().getChildAt(i)).updateCellCount();
					getApps().getChildAt(i).requestLayout();
				}
				getApps().compactScreens();
			} else {
				// If the model has not loaded, the loader is started instead of touching the
				// pages.
				launcher.getModel().startLoader(getContext(), null);
			}
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Latches true on the first VISIBLE; only setHasShown clears it.
		if (visibility == VISIBLE) {
			hasShown = true;
		}
	}

	public boolean isHasShown() {
		return hasShown;
	}

	public void setHasShown(boolean hasShown) {
		this.hasShown = hasShown;
	}
}
