/*
 * Runs the presenter's queued work on this handler's thread. Message 1 rebuilds all pages from
 * fresh bitmaps. Message 2 moves the dragged preview one grid forward or back.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class PresenterHandler extends Handler {

	final ScreenPreviewPresenter presenter;

	PresenterHandler(ScreenPreviewPresenter owner) {
		this.presenter = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			presenter.rebuildPages(true, false);
			break;
		case 2:
			if (msg.getData() != null) {
				boolean isPrevious = msg.getData().getBoolean(
						"extra_previous");
				int position = msg.getData().getInt(
						"extra_dragviewpositioninparent");
				if (isPrevious) {
					presenter.retreatPage(position);
				} else {
					presenter.advancePage(position);
				}
				// If another grid can still be reached, the message posts itself again after the
				// slide duration plus one second. That message carries no drag position, so the
				// next round reads 0. Otherwise the page flip is reset and scrollPending is
				// cleared, which lets a new scroll be sent.
				if (!presenter.canScroll(isPrevious)) {
					presenter.managerLayout.resetPageFlip();
					presenter.scrollPending = false;
				} else {
					Bundle data = new Bundle();
					data.putBoolean("extra_previous", isPrevious);
					Message msgs = PackageUtils.obtainMessage(
							presenter.messageHandler,
							2, data,
							null);
					presenter.messageHandler
							.sendMessageDelayed(
									msgs,
									1000
											+ presenter.managerLayout.slideView
													.getScrollDuration());
				}
			}
			break;
		}

	}
}
