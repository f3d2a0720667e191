/*
 * Add tab of the screen-edit menu, with three icons tagged APP, SHORTCUT_SYS and FOLDER. A click
 * asks the launcher to add apps to a folder, pick a system shortcut or add a folder at its default
 * place. A long press on the folder icon outside the home state starts dragging it from the edit
 * view. The icons are built in createItems, which runs on the loader thread when the base class
 * loads asynchronously.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.melmeren.launcher.R;
import com.melmeren.launcher.screens.screenedit.ScreenEditIcon;
import com.melmeren.launcher.screens.screenedit.ScreenEditView;

import java.util.ArrayList;
import java.util.List;

public class ScreenEditAddMenu extends ScreenEditMenu implements
		View.OnLongClickListener {

	private Context context2;

	public ScreenEditAddMenu(Context context, ScreenEditView editView,
			int titleResId) {
		super(context, editView, titleResId);
		this.context2 = context;
	}

	@Override
	protected int getTitleRes() {
		// The base constructor calls this before context2 is assigned, so it must return a
		// constant.
		return R.string.screenedit_menu_app;
	}

	@Override
	protected List<View> createItems() {
		List<View> views = new ArrayList<View>();
		ScreenEditIcon addApp = createIconView();
		addApp.setIcon(context2.getResources().getDrawable(
				R.drawable.screen_edit_add_app));
		addApp.setText(R.string.screenedit_menu_add_app);
		addApp.setTag(ScreenEditItemType.APP);
		views.add(addApp);
		
		ScreenEditIcon addShortcut = createIconView();
		addShortcut.setIcon(context2.getResources().getDrawable(R.drawable.screen_edit_add_sys_shortcut));
		addShortcut.setText(R.string.screenedit_menu_add_sys_shortcut);
		addShortcut.setTag(ScreenEditItemType.SHORTCUT_SYS);
		views.add(addShortcut);
		
		ScreenEditIcon addFolder = createIconView();
		addFolder.setIcon(context2.getResources().getDrawable(R.drawable.screen_edit_add_folder));
		addFolder.setText(R.string.screenedit_menu_add_folder);
		addFolder.setTag(ScreenEditItemType.FOLDER);
		addFolder.setOnLongClickListener(this);
		views.add(addFolder);
		return views;
		
	}

	@Override
	protected void onItemClick(View view) {
		Object tag = view.getTag();
		// Each enum constant is a single instance, so comparing the tag by identity is exact.
		if (tag == ScreenEditItemType.APP) {
			editView.getLauncher().addAppsToFolder();
		} else if (tag == ScreenEditItemType.SHORTCUT_SYS) {
			editView.getLauncher().addShortcutFromPick();
		} else if (tag == ScreenEditItemType.FOLDER) {
			editView.getLauncher().addFolderAtDefault();
		}
	}

	@Override
	public boolean onLongClick(View view) {
		if (!editView.getLauncher().isInHome()) {
			if (view.getTag() == ScreenEditItemType.FOLDER) {
				((ScreenEditIcon) view).clearColorFilter();
				editView.getLauncher().getDragControllerRef().startDrag(view, editView, CellItem.DEFAULT, 1, true, true);
			}
		}
		// Returning false leaves the long click unconsumed.
		return false;
	}

	@Override
	protected int getSelectedIconRes() {
		return R.drawable.screen_edit_icon_add_selected;
	}

	@Override
	protected int getIconRes() {
		return R.drawable.screen_edit_icon_add;
	}
}
