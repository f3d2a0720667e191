/*
 * WebViewClient that asks the NonLeakingWebView whether a URL is blocked; a blocked URL is handed
 * to an ACTION_VIEW intent instead and not loaded in the WebView.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melmeren.launcher.ui.components.NonLeakingWebView;

public class LinkInterceptClient extends WebViewClient {
    final NonLeakingWebView view;
    public LinkInterceptClient(NonLeakingWebView view){
        this.view = view;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String s){
        boolean block = view.shouldBlockUrl(s);
        if(block){
            try{
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(s));
                // 0x10000000 is FLAG_ACTIVITY_NEW_TASK, which starting from a non-activity context
                // needs.
                intent.addFlags(0x10000000);
                NonLeakingWebView.getHostContext(view).startActivity(intent);
            } catch(RuntimeException ex){}
        }
        return block;
    }
}
