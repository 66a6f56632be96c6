package com.renvolio.vt.youlucky.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.utils.ValidatorUtil;

/**
 * Shows in a WebView the URL passed by
 * startActivity(url, WebActivity.class). The callers pass no title, so the title is the page's
 * own. Modelled on ArticleActivity: the left text closes the screen, back steps through the
 * WebView history first.
 */
public class WebActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar webVBar;

    @Override
    protected int onGetChildView() {
        return R.layout.activity_web;
    }

    @Override
    protected void onBindChildViews() {
        webView = (WebView) findViewById(R.id.webView);
        webVBar = (ProgressBar) findViewById(R.id.webVBar);
    }

    @Override
    protected void onBindChildListeners() {
        getTxtTitleLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getImgLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onChildViewCreated() {
        showBackImgLeft();
        setTxtTitleLeft(R.string.txt_close);

        String url = getStringExtra();
        if (ValidatorUtil.isValidString(url)) {
            initWebView();
            webView.loadUrl(url);
        } else {
            finish();
        }
    }

    @Override
    protected void onReloadData(boolean isFromError) {
        webView.reload();
    }

    private void initWebView() {
        webVBar.setMax(100);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                webVBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                webVBar.setProgress(newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setTitleTxt(view.getTitle());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open in this WebView, so back returns through the history.
                view.loadUrl(url);
                return true;
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
