package com.dorbelia.tma.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebView;

/**
 * 加载 assets 里的页面 page.html；页面通过 JavaScript 接口 android 调用 activity 的方法
 */
public class WebViewUtil {

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public WebViewUtil(WebView webView, Activity activity, String page) {
        webView.getSettings().setJavaScriptEnabled(true);
        // The page can call only the activity methods annotated with @JavascriptInterface.
        webView.addJavascriptInterface(activity, "android");
        // page is the name without extension; "page" loads assets/page.html.
        webView.loadUrl("file:///android_asset/" + page + ".html");
    }
}
