/*
 * Sorts DrawerAppItemInfo objects by ascending position; compare casts its raw arguments, so any
 * other type throws ClassCastException.
 */
package unnamed;

import java.util.Comparator;

public class PositionComparator implements Comparator
{
    @Override
    public int compare(Object first,Object second)
    {
        return comparePosition((DrawerAppItemInfo)first, (DrawerAppItemInfo)second);
    }

    public final int comparePosition(DrawerAppItemInfo first, DrawerAppItemInfo second)
    {
        return first.position - second.position;
    }
}
