package unnamed;

/**
 * Layer "on_init" behaviour slot.
 */
public interface OnInitListener {
}
