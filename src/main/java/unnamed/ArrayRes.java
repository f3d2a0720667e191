/*
 * Holds one int constant, which javac inlines wherever it is referenced.
 */
package unnamed;

public final class ArrayRes {

    public static final int cities = 2131099648;

}
