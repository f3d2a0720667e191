package unnamed;

/**
 * Told how a DownloadTask goes; called on the download thread.
 */
public interface DownloadListener {
    void onStart();

    /**
     * The HTTP status that ended the download, or -1 for a network or file failure.
     */
    void onError(int code);

    void onFinish();
}
