package unnamed;

import java.util.Comparator;

public class AppCountDescComparator
  implements Comparator<Object>
{
  @Override
  public int compare(Object o1, Object o2)
  {
    return compareApps((LauncherItem)o1, (LauncherItem)o2);
  }
  
  public final int compareApps(LauncherItem i1, LauncherItem i2)
  {
    // For example, ids 5 and 3 return -1, so 5 sorts before 3.
    return i1.getItemId2() == i2.getItemId2() ? PackageUtils.collator.compare(i1.getTitle2(), i2.getTitle2()) : i1.getItemId2() > i2.getItemId2() ? -1 : 1;
  }
}
