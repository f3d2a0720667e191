/*
 * Orders launcher items by getItemType, largest first. Items of the same type fall back to
 * collator order of getTitle2.
 */
package unnamed;

import java.util.Comparator;

public class AppSecondaryRankDescComparator
  implements Comparator<Object>
{
  @Override
  public int compare(Object o1, Object o2)
  {
    return compareApps((LauncherItem)o1, (LauncherItem)o2);
  }
  
  public final int compareApps(LauncherItem i1, LauncherItem i2)
  {
    return i1.getItemType() == i2.getItemType() ? PackageUtils.collator.compare(i1.getTitle2(), i2.getTitle2()) : i1.getItemType() > i2.getItemType() ? -1 : 1;
  }
}
