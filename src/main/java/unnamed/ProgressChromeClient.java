/*
 * Chrome client for the web view activity that tracks page progress and shows JavaScript alerts as
 * toasts.
 */
package unnamed;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melmeren.launcher.component.webview.WebViewActivity;

public class ProgressChromeClient extends WebChromeClient {

    final WebViewActivity activity;

    public ProgressChromeClient(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    public void onProgressChanged(WebView view, int newProgress) {
        // Once progress reaches 50, message 1 goes to the progress handler and the pending
        // progress check is removed from the load handler, so that check no longer runs.
        if (newProgress >= 50) {
            WebViewActivity.getProgressHandler(activity).sendEmptyMessage(1);
            WebViewActivity.getLoadHandler(activity).removeCallbacks(WebViewActivity.getProgressCheck(activity));
        }
        super.onProgressChanged(view, newProgress);
    }

    public boolean onConsoleMessage(ConsoleMessage cm) {
        return super.onConsoleMessage(cm);
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        ToastUtils.show(activity, message);
        // Confirming at once and returning true lets the page continue, and no WebView alert
        // dialog is shown.
        result.confirm();
        return true;
    }
}
