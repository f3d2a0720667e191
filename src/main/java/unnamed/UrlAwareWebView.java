/*
 * Web view that hands each URL checked by shouldBlockUrl to the owning activity's handleUrl and
 * returns its answer, so the decision for each URL is made in the activity.
 */
package unnamed;

import android.content.Context;

import com.melmeren.launcher.component.webview.WebViewActivity;
import com.melmeren.launcher.ui.components.NonLeakingWebView;

public class UrlAwareWebView extends NonLeakingWebView {

    final WebViewActivity activity;

    public UrlAwareWebView(WebViewActivity webViewActivity, Context context) {
        super(context);
        activity = webViewActivity;
    }

    @Override
    public boolean shouldBlockUrl(String url) {
        return activity.handleUrl(url);
    }
}
