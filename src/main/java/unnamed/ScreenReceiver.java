/*
 * Turns each workspace finish-layout broadcast into message 1 on the presenter's handler, so the
 * rebuild runs on that handler's thread and not inside onReceive.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenReceiver extends BroadcastReceiver {
	final ScreenPreviewPresenter presenter;

	ScreenReceiver(ScreenPreviewPresenter owner) {
		this.presenter = owner;
	}

	// Message 1 rebuilds all preview pages
	@Override
	public void onReceive(Context context, Intent intent) {
		presenter.messageHandler
				.sendEmptyMessage(1);
	}

}
