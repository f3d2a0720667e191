/*
 * Builds a menu's items off the main thread. Selection is checked again afterwards, so message 0
 * is sent only if the menu is still selected and not editing.
 */
package unnamed;

import android.os.Handler;

class MenuItemLoader extends Thread {
	final ScreenEditMenu menu;
	private final Handler handler;

	MenuItemLoader(ScreenEditMenu menu, Handler handler) {
		super();
		this.menu = menu;
		this.handler = handler;
	}

	@Override
	public void run() {
		if (menu.selected) {
			menu.items = menu.createItems();
			if (menu.selected && !menu.isEditing()) {
				handler.sendEmptyMessage(0);
			}
		}
	}
}
