/*
 * Keeps an owner LockBehavior and a Handler as an OnRefreshListener, and declares no methods
 * itself.
 */
package unnamed;

import android.os.Handler;

class RefreshListenerBinder implements OnRefreshListener {
	final LockBehavior owner;
	private final Handler handler;

	RefreshListenerBinder(LockBehavior owner, Handler handler) {
		this.owner = owner;
		this.handler = handler;
	}


}
