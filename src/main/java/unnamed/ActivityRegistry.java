package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the app's live screens between their onCreate and onDestroy (weakly, so a screen that is
 * never unregistered can still be collected).
 */
public class ActivityRegistry {
	private static final ActivityRegistry INSTANCE = new ActivityRegistry();

	private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	public static ActivityRegistry getInstance() {
		return INSTANCE;
	}

	public synchronized void register(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	public synchronized void unregister(Activity activity) {
		Iterator<WeakReference<Activity>> it = activities.iterator();
		while (it.hasNext()) {
			Activity a = it.next().get();
			if (a == null || a == activity) {
				it.remove();
			}
		}
	}
}
