/*
 * Orders launcher items only by getTitle2, compared with the collator held in PackageUtils, so
 * titles sort through that collator rather than by raw string comparison.
 */
package unnamed;

import java.util.Comparator;

public class AppLabelComparator
  implements Comparator<Object>
{
  @Override
  public int compare(Object o1, Object o2)
  {
    return compareApps((LauncherItem)o1, (LauncherItem)o2);
  }
  
  public final int compareApps(LauncherItem i1, LauncherItem i2)
  {
    return PackageUtils.collator.compare(i1.getTitle2(), i2.getTitle2());
  }
}
