/*
 * Runs a step-by-step scroll animation on a DefaultContentView by re-posting message 100 to the
 * view's own scrollHandler every 15 ms. Each step first lowers the scroll position by one until it
 * reaches 0, then raises it by one until it reaches the maximum, then clears the running flag,
 * reports to the view's callback handler and resets the progress drawable. All animation state
 * lives on the view and is read and written through its static accessors.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.melmeren.launcher.widget.taskmanager.DefaultContentView;

public class ContentScrollHandler
extends Handler {
	final DefaultContentView contentView;

	public ContentScrollHandler(DefaultContentView view) {
		super();
		contentView = view;
	}

	@Override
	public void handleMessage(Message msg) {
		int offset;

		// When PackageUtils.isFinishing reports the view's owner as finishing, the message is
		// dropped and nothing is re-posted, so the loop ends here.
		if (PackageUtils.isFinishing(DefaultContentView.getOwner(contentView))) {
			return;
		}
		switch (msg.what) {
			// One scroll step: down to 0, then back up to the maximum; results go out as 200 and 201
			case 100:
				// Steps run only while both GlobalFlags values are false; otherwise the step is
				// retried every 200 ms without moving the position.
				if (!GlobalFlags.enabled && !GlobalFlags.ready) {
					if (!DefaultContentView.isReturning(contentView)) {
						offset = DefaultContentView.getScrollPosition(contentView) - 1;
						DefaultContentView.setScrollPosition(contentView, offset);
						// Example: from position 1 this step sets 0, switches to the returning
						// phase, and the next message starts counting up.
						if (DefaultContentView.getScrollPosition(contentView) <= 0) {
							DefaultContentView.setReturning(contentView, true);
						}
						contentView.scrollHandler.sendEmptyMessageDelayed(100, 15);
					} else {
						offset = DefaultContentView.getScrollPosition(contentView) + 1;
						DefaultContentView.setScrollPosition(contentView, offset);
						if (DefaultContentView.getScrollPosition(contentView) >= DefaultContentView.getMaxPosition(contentView)) {
							DefaultContentView.setRunning(contentView, false);
							if (DefaultContentView.getCallbackHandler(contentView) != null) {
								Message endMsg = new Message();
								endMsg.what = 200;
								// arg1 carries the gap between target and maximum, e.g. target 12
								// and maximum 10 give 2.
								endMsg.arg1 = DefaultContentView.getTargetPosition(contentView) - DefaultContentView.getMaxPosition(contentView);
								DefaultContentView.getCallbackHandler(contentView).sendMessage(endMsg);
							}
							contentView.scrollHandler.removeMessages(100);
							if (DefaultContentView.getProgressDrawable(contentView) != null) {
								DefaultContentView.getProgressDrawable(contentView).reset();
							}
						} else {
							contentView.scrollHandler.sendEmptyMessageDelayed(100, 15);
						}
					}
					// The progress drawable is redrawn only when one is set, as on finish above.
					if (DefaultContentView.getProgressDrawable(contentView) != null) {
						DefaultContentView.getProgressDrawable(contentView).invalidateSelf();
					}
					DefaultContentView.updateProgress(contentView);
					// Whenever running is false after this step, including just after the finish
					// branch above, pending steps are dropped and 201 follows the 200 message.
					if (!DefaultContentView.isRunning(contentView)) {
						contentView.scrollHandler.removeMessages(100);
						if (DefaultContentView.getCallbackHandler(contentView) != null) {
							DefaultContentView.getCallbackHandler(contentView).sendEmptyMessage(201);
						}
						return;
					}
				} else {
					contentView.scrollHandler.sendEmptyMessageDelayed(100, 200);
					return;
				}
				break;
			default:
				break;
		}
		// Reached only after a step that keeps running, or for any other message code.
		super.handleMessage(msg);
	}
}
