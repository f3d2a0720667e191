/*
 * Handles delayed messages for the holder. Message 11 tears down the screen manager view through
 * removeManager.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class ManagerHandler extends Handler {

	final ScreenManagerHolder owner;

	ManagerHandler(ScreenManagerHolder owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 11: {
			owner.removeManager();
		}
			break;

		}
	}
}
