package com.melmeren.launcher.component.webview;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.melmeren.launcher.R;
import com.melmeren.launcher.activity.BaseActivity;

import unnamed.CancelableProgressDialog;
import unnamed.DelayedLoadRunnable;
import unnamed.FinishOnCancelListener;
import unnamed.LoadStopHandler;
import unnamed.ProgressCheckRunnable;
import unnamed.ProgressChromeClient;
import unnamed.UrlAwareWebView;
import unnamed.WebViewHandler;

/**
 * Shows the page named by the starting intent under a loading dialog. Links the page itself may
 * not show (anything but http/https) are opened by an outside VIEW activity.
 */
public class WebViewActivity extends BaseActivity {
    public static final String EXTRA_URL = "url";
    /** A page still below half loaded after this long is stopped. */
    private static final long PROGRESS_CHECK_DELAY = 20000L;
    private static final long LOAD_DELAY = 100L;

    private String url;
    private WebView webView;
    private CancelableProgressDialog loadingDialog;
    private final Handler progressHandler = new WebViewHandler(this);
    private final Handler loadHandler = new LoadStopHandler(this);
    private final Runnable progressCheck = new ProgressCheckRunnable(this);

    public static Dialog getLoadingDialog(WebViewActivity activity) {
        return activity.loadingDialog;
    }

    public static WebView getWebView(WebViewActivity activity) {
        return activity.webView;
    }

    public static Handler getProgressHandler(WebViewActivity activity) {
        return activity.progressHandler;
    }

    public static Handler getLoadHandler(WebViewActivity activity) {
        return activity.loadHandler;
    }

    public static Runnable getProgressCheck(WebViewActivity activity) {
        return activity.progressCheck;
    }

    public static String getUrl(WebViewActivity activity) {
        return activity.url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra(EXTRA_URL);
        if (url == null) {
            finish();
            return;
        }
        loadingDialog = new CancelableProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.web_loading));
        loadingDialog.setCancelable(false);
        loadingDialog.setOnCancelListener(new FinishOnCancelListener(this));
        webView = new UrlAwareWebView(this, this);
        webView.setWebChromeClient(new ProgressChromeClient(this));
        setContentView(webView);
        progressHandler.postDelayed(new DelayedLoadRunnable(this), LOAD_DELAY);
        loadHandler.postDelayed(progressCheck, PROGRESS_CHECK_DELAY);
    }

    /**
     * True when the URL must leave this screen: only http and https pages are shown here.
     */
    public boolean handleUrl(String url) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        return !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
    }

    @Override
    protected void onDestroy() {
        progressHandler.removeCallbacksAndMessages(null);
        loadHandler.removeCallbacksAndMessages(null);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
