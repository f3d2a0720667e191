/*
 * Runnable that sends message 0 to the activity's progress handler and then loads the activity's
 * stored URL into its web view.
 */
package unnamed;

import com.melmeren.launcher.component.webview.WebViewActivity;

public class DelayedLoadRunnable implements Runnable {

    final WebViewActivity activity;

    public DelayedLoadRunnable(WebViewActivity activity) {
        this.activity = activity;
    }

    public void run() {
        WebViewActivity.getProgressHandler(activity).sendEmptyMessage(0);
        WebViewActivity.getWebView(activity).loadUrl(WebViewActivity.getUrl(activity));
    }
}
