/*
 * Holds a single integer resource id constant, referenced by its name.
 */
package unnamed;

public final class AnimResIds {
    public static final int weather_widget_refresh_rotate = 2130968587;
}
