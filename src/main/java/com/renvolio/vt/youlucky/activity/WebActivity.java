package com.renvolio.vt.youlucky.activity;

/**
 * Shows the web page whose URL is passed by startActivity(url, WebActivity.class), in
 * ArticleActivity's WebView and with its title, close and back handling. The callers pass no
 * title, so the title is the page's own.
 */
public class WebActivity extends ArticleActivity {

    @Override
    protected void onReloadData(boolean pullRefresh) {
        webView.loadUrl(param);
    }
}
