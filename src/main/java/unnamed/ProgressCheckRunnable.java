/*
 * Runnable that reads the activity's web view progress and sends message 0 to the activity's load
 * handler when the page is lagging; a missing web view means nothing is sent.
 */
package unnamed;

import com.melmeren.launcher.component.webview.WebViewActivity;

public class ProgressCheckRunnable implements Runnable {

    final WebViewActivity activity;

    public ProgressCheckRunnable(WebViewActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // Stop loading when the page is still below half progress
        if (WebViewActivity.getWebView(this.activity) != null && WebViewActivity.getWebView(this.activity).getProgress() < 50) {
            WebViewActivity.getLoadHandler(this.activity).sendEmptyMessage(0);
        }
    }
}
