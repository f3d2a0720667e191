/*
 * Marker type that adds no members to AppItemInfo; home folders store their children as this type.
 */
package unnamed;

public interface HomeItem extends AppItemInfo {
	
}
