/*
 * Sorts items whose isAttached is false before attached ones. Within each group, a higher
 * getItemId2 comes first, and equal ids fall back to collator order of getTitle2.
 */
package unnamed;

import java.util.Comparator;

public class AppHiddenComparator
  implements Comparator<Object>
{
  @Override
  public int compare(Object o1, Object o2)
  {
    return compareApps((LauncherItem)o1, (LauncherItem)o2);
  }
  
  public final int compareApps(LauncherItem i1, LauncherItem i2)
  {
    int ret;
    if (i1.isAttached() != i2.isAttached()) {
      ret = i1.isAttached() ? 1 : -1;
    }
    else
    {
      if (i1.getItemId2() == i2.getItemId2()) {
        ret = PackageUtils.collator.compare(i1.getTitle2(), i2.getTitle2());
      } else
        ret = i1.getItemId2() > i2.getItemId2() ? -1 : 1;
    }
    return ret;
  }
}
