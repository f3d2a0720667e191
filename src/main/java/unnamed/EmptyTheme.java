/*
 * Icon background built without context, key or name; its sort key is 0.
 */
package unnamed;

public class EmptyTheme extends IconBackground
{
    protected EmptyTheme()
    {
        super(null, null, null);
    }

    protected long getSortKey()
    {
        return 0L;
    }
}
