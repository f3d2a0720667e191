/*
 * Orders launcher items by getContainerId, largest first. Items with the same container id fall
 * back to collator order of getTitle2.
 */
package unnamed;

import java.util.Comparator;

public class AppRankDescComparator  implements Comparator<Object> {

  @Override
  public int compare(Object o1, Object o2)
  {
    return compareApps((LauncherItem)o1, (LauncherItem)o2);
  }
  
  public final int compareApps(LauncherItem i1, LauncherItem i2)
  {
    return i1.getContainerId() == i2.getContainerId() ? PackageUtils.collator.compare(i1.getTitle2(), i2.getTitle2()) : i1.getContainerId() > i2.getContainerId() ? -1 : 1;
  }
}
