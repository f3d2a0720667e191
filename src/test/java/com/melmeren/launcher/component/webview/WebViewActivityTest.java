package com.melmeren.launcher.component.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The web page screen, started with the page's address. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsItsUrlAndOpensARefusedLinkOutside() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_URL, "https://example.com/news");
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, start).setup();
        WebViewActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        WebView webView = WebViewActivity.getWebView(activity);
        assertEquals("https://example.com/news", shadowOf(webView).getLastLoadedUrl());
        assertTrue(WebViewActivity.getLoadingDialog(activity).isShowing());

        // An http link stays in the page; a market link is handed to an outside VIEW activity.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://example.com/more"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=x"));
        Intent outside = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("market://details?id=x"), outside.getData());

        controller.pause().stop().destroy();
    }

    @Test
    public void halfLoadedHidesTheLoadingDialogAndBackOnTheDialogLeaves() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_URL, "https://example.com/slow");
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, start).setup();
        WebViewActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        WebView webView = WebViewActivity.getWebView(activity);

        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WebViewActivity.getLoadingDialog(activity).isShowing());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 50);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(WebViewActivity.getLoadingDialog(activity).isShowing());

        // The dialog cannot be cancelled, yet Back on it still leaves the page.
        WebViewActivity.getLoadingDialog(activity).show();
        WebViewActivity.getLoadingDialog(activity).onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
