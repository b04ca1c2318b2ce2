/*
 * Shows the url from its intent extra in a WebView inside a pull-to-refresh layout. onInit wires
 * everything before loading. It turns on scripts and DOM storage and adds the bridge object. A
 * client stops the spinner and puts the page title in the nav bar when a page finishes, and a
 * pull-down listener reloads the page.
 */
package com.valsanor.xlsxedu.app.activity.main;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.andview.refreshview.XRefreshView;
import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.base.BaseActivity;

import app.feature.JsBridge;

/**
 * In-app web page: loads STRING_EXTRA_URL with JsBridge as its JavaScript interface. Pulling down
 * reloads the page unless the url carries disablePull=1.
 */
public class WebBrowserActivity extends BaseActivity {

    public static final String STRING_EXTRA_URL = "STRING_EXTRA_URL";

    Element rl_web, wv_main;

    /**
     * The refresh layout around the page; JsBridge stops its spinners.
     */
    public Element getWebLayout() {
        return rl_web;
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_web_browser;
    }

    @Override
    protected void onInit() {
        // The bar starts with an empty title; onPageFinished replaces it with the page's own
        // title.
        showNavBar("", true);
        String url = getIntent().getStringExtra(STRING_EXTRA_URL);

        WebView webView = wv_main.toView(WebView.class);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(JsBridge.create(appContext), "JsBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                rl_web.refreshStop();
                showNavBar(view.getTitle(), true);
            }
        });

        XRefreshView refreshView = rl_web.toView(XRefreshView.class);
        refreshView.setEnableScrollPullUp(false);
        // Only the exact value "1" turns pulling off: ?disablePull=1 disables it, while
        // ?disablePull=true or no parameter leaves it on.
        refreshView.setEnableScrollPullDown(!"1".equals(Uri.parse(url).getQueryParameter("disablePull")));
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                webView.reload();
            }
        });

        // Loading comes last, after the client and listener are set, so the first page finish
        // already reaches them.
        webView.loadUrl(url);
    }
}
