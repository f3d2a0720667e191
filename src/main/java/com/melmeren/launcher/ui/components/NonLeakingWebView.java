/*
 * WebView built on the application context so it holds no reference to the activity it sits in.
 * Every constructor installs a LinkInterceptClient that gets this view.
 */
package com.melmeren.launcher.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import unnamed.LinkInterceptClient;

public class NonLeakingWebView extends WebView {
    public NonLeakingWebView(final Context context) {
        // Only this constructor turns on JavaScript and overlay scrollbars.
        super(context.getApplicationContext());
        setWebViewClient(new LinkInterceptClient(this));
        getSettings().setJavaScriptEnabled(true);
        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    public NonLeakingWebView(final Context context, final AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
        this.setWebViewClient(new LinkInterceptClient(this));
    }

    public NonLeakingWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context.getApplicationContext(), attrs, defStyle);
        this.setWebViewClient(new LinkInterceptClient(this));
    }

    public boolean shouldBlockUrl(final String url) {
        // Returns false for every URL.
        return false;
    }

    /**
     * Returns the view's stored context, which the constructors set to the application context.
     */
    public static Context getHostContext(NonLeakingWebView webView) {
        return webView.mContext;
    }
}
