/*
 * A bar with a home button and a menu button that owns the drawer's popup menu controller. The
 * home icon comes from the current theme or a bundled default and is turned into an icon bitmap
 * with a reflection. setMenu moves the controller's callback from the old menu to the new one.
 * showMenu, dismissMenu and hideMenu forward to the controller and return false until one exists.
 */
package com.melmeren.launcher.drawer.apps;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melmeren.launcher.R;
import com.melmeren.launcher.theme.model.Theme;
import com.melmeren.launcher.ui.view.HighQualitityImageView;

import unnamed.BitmapUtils;
import unnamed.DrawerDockbarMenu;
import unnamed.IconRenderer;
import unnamed.MenuBuilder;
import unnamed.PackageUtils;
import unnamed.PopupListener;
import unnamed.ThemeDrawables;

public class DrawerDockbar extends LinearLayout {
	private ImageView homeButton;
	private HighQualitityImageView menuButton;

	private MenuBuilder menu;
	private DrawerDockbarMenu menuController;

	public static Context getDockbarContext(DrawerDockbar dockbar) {
		return dockbar.mContext;
	}

	public static HighQualitityImageView getMenuButton(DrawerDockbar dockbar) {
		return dockbar.menuButton;
	}

	public static MenuBuilder getMenu(DrawerDockbar dockbar) {
		return dockbar.menu;
	}

	public DrawerDockbar(Context context) {
		this(context, null);
	}

	public DrawerDockbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// homeButton is only set in onFinishInflate, so this must not run before inflation
		// finishes.
		homeButton.setEnabled(enabled);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		homeButton = (ImageView) findViewById(R.id.icon_home_button);
		menuButton = (HighQualitityImageView) findViewById(R.id.menu_button);
		updateHomeIcon();
	}

	public void refresh() {
		updateHomeIcon();
	}

	private void recycleIcon(ImageView view) {
		Drawable drawable = view.getDrawable();
		if (drawable != null && drawable instanceof BitmapDrawable) {
			final BitmapDrawable bd = (BitmapDrawable) drawable;
			// The current icon's bitmap is recycled before replacement, so it must not be shared
			// with any other view.
			BitmapUtils.recycleBitmap(bd.getBitmap());
		}
	}

	private void updateHomeIcon() {
		if (homeButton != null) {
			recycleIcon(homeButton);
			Drawable drawable = null;
			// Non-default themes try their own icon_home drawable; a null result falls back to the
			// bundled icon.
			if (!Theme.isDefaultTheme(getContext())) {
				drawable = ThemeDrawables.loadThemeDrawable(getContext(),
						"icon_home", true);
			}
			if (drawable == null) {
				drawable = PackageUtils.getDrawable(getContext(),
						R.drawable.default_icon_home);
            }

			homeButton.setImageBitmap(BitmapUtils.createReflection(
					IconRenderer.createIconBitmap(drawable, getContext(), false), true, 0.2f));
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (menuController != null) {
			// Closes any open popup so it does not outlive the bar.
			menuController.dismissPopup();
		}
	}

	public void setMenu(MenuBuilder menu, PopupListener listener) {
		// Passing the current menu does nothing; passing null unregisters the old menu and leaves
		// no menu attached.
		if (menu != this.menu) {
			if (this.menu != null) {
				this.menu.removeCallback(menuController);
			}
			this.menu = menu;
			if (this.menu != null) {
				// The controller is created once, so the listener is applied only on that first
				// call and ignored afterwards.
				if (menuController == null) {
					menuController = new DrawerDockbarMenu(this, null);
					menuController.setListener(listener);
				}
				attachMenu(menu);
			}
		}
	}

	private void attachMenu(MenuBuilder menu) {
		if (menu != null) {
			menu.addCallback(menuController);
		} else {
			menuController.initForMenu(mContext, null);
			menuController.updateMenuView(true);
		}
	}

	public boolean showMenu() {
		return menuController != null && menuController.show();
	}

	public boolean dismissMenu() {
		return menuController != null && menuController.dismissPopup();
	}

	public boolean hideMenu() {
		return menuController != null && menuController.hidePopup();
	}
}
