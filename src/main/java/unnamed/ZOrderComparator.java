/*
 * Comparator for LockItems that puts higher tags first; for equal tags it returns 1, placing the
 * first argument after the second.
 */
package unnamed;

import com.melmeren.launcher.theme.engine.core.ui.LockLayer;

import java.util.Comparator;

public class ZOrderComparator implements Comparator {

	final LockLayer layer;

	private ZOrderComparator(LockLayer layer) {
		this.layer = layer;
	}

	// The second argument is not used.
	public ZOrderComparator(LockLayer layer, ZOrderComparator unused) {
		this(layer);
	}

	public int compareItems(LockItem i0, LockItem i1) {
		return i0.getTag() > i1.getTag() ? -1 : 1;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareItems((LockItem) arg0, (LockItem) arg1);
	}
}
