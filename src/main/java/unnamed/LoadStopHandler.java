/*
 * Handler that stops the activity's web view from loading when it receives message 0; it ignores
 * any other message code.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.melmeren.launcher.component.webview.WebViewActivity;

public class LoadStopHandler extends Handler {

    final WebViewActivity activity;

    public LoadStopHandler(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the activity began finishing are dropped, so a torn-down web
        // view is not touched.
        if (!this.activity.isFinishing()) {
            switch (msg.what) {
                case 0:
                    // The web view may be null, so it is checked before stopLoading is called.
                    if (WebViewActivity.getWebView(this.activity) != null) {
                        WebViewActivity.getWebView(this.activity).stopLoading();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
