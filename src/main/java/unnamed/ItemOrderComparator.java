/*
 * Orders items by position, ascending, by subtracting the positions. For example, positions 2 and
 * 5 give -3, so 2 sorts first.
 */
package unnamed;

import java.util.Comparator;

public class ItemOrderComparator
  implements Comparator<Object>
{
  @Override
  public int compare(Object o1, Object o2)
  {
    return compareItemOrder((BaseItemInfo)o1, (BaseItemInfo)o2);
  }
  
  public final int compareItemOrder(BaseItemInfo i1, BaseItemInfo i2)
  {
    return i1.position - i2.position;
  }
}
