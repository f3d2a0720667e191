/*
 * Cancel listener that finishes the web view activity, so cancelling its dialog closes the whole
 * screen.
 */
package unnamed;

import android.content.DialogInterface;

import com.melmeren.launcher.component.webview.WebViewActivity;

public class FinishOnCancelListener implements DialogInterface.OnCancelListener {

    final WebViewActivity activity;

    public FinishOnCancelListener(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    public void onCancel(DialogInterface dialogInterface) {
        activity.finish();
    }
}
