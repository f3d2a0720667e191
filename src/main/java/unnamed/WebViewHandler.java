/*
 * Main-thread handler that shows (message 0) or hides (message 1) the web view activity's loading
 * dialog. Any exception from the dialog call is swallowed, and other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.melmeren.launcher.component.webview.WebViewActivity;

public class WebViewHandler extends Handler {
    
    final WebViewActivity activity;
    
    public WebViewHandler(WebViewActivity activityIn) {
        activity = activityIn;
    }
    
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                try {
                    WebViewActivity.getLoadingDialog(activity).show();
                } catch (Exception e) {

                }
                return;
            case 1:
                try {
                    // Dialog.hide() keeps the dialog instance, so a later message 0 can show it
                    // again.
                    WebViewActivity.getLoadingDialog(activity).hide();
                } catch (Exception e) {

                }
                return;
            default:
                return;
        }
    }
    
}
