/*
 * Orders widget items by package name descending, then label descending; e.g. package b sorts
 * before package a.
 */
package unnamed;

import java.util.Comparator;

class WidgetItemComparator
implements Comparator {

	@Override
	public int compare(final Object o1, final Object o2) {
		return compareItems((WidgetItemBase) o1, (WidgetItemBase) o2);
	}

	public final int compareItems(WidgetItemBase item1, WidgetItemBase item2) {
		int result;

		// A null package name, or a null label on equal packages, throws NullPointerException.
		result = -(item1.getPackageName().compareTo(item2.getPackageName()));
		if (result == 0) {
			result = -(item1.getLabel().compareTo(item2.getLabel()));
		}
		return result;
	}
}
