package unnamed;

/**
 * Told the scroll position of a paged view, in pages (1.0 = one page further).
 */
public interface OnScrollingListener {

    void onScrolling(float pages);
}
