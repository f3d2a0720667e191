/*
 * Selects whether an Expression multiplies its result by the X or the Y scale factor.
 */
package unnamed;

public enum ScaleAxis {
    SCALE_X,
    SCALE_Y,
}
