/*
 * Stores an owner LockBehavior and a Handler as an OnInitListener, and declares no methods of its
 * own.
 */
package unnamed;

import android.os.Handler;

class InitListenerBinder implements OnInitListener {
	final LockBehavior owner;
	private final Handler handler;

	InitListenerBinder(LockBehavior owner, Handler handler) {
		this.owner = owner;
		this.handler = handler;
	}

	
}
