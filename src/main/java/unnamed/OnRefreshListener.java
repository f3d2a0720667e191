package unnamed;

/**
 * Layer "on_refresh" behaviour slot.
 */
public interface OnRefreshListener {
}
