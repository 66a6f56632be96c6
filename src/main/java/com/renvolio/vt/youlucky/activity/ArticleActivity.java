/*
 * Shows a single article in a WebView. It reads an article id from the launching intent and
 * requests that article from the backend. It then wraps the returned title and HTML body in a
 * small page with a device-width viewport and full-width images, and loads that page from a
 * string. Page progress drives a progress bar, and each finished page sets the title bar text.
 * Link taps load inside the same WebView, so the back button steps back through them before it
 * closes the screen.
 */
package com.renvolio.vt.youlucky.activity;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.ArticleInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.utils.ValidatorUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ArticleActivity extends BaseActivity {
    /**
     * Article id from the intent. onReloadData sends it as "articleId", so it must be set before
     * any reload.
     */
    protected String param;
    protected WebView webView;
    private ProgressBar webVBar;
    private WebSettings webSettings;
    /**
     * The last parsed response, replaced on every successful load.
     */
    private ArticleInfo articleInfo;

    @Override
    protected int onGetChildView() {
        return R.layout.activity_web;
    }

    @Override
    protected void onBindChildViews() {
        webView = findViewById(R.id.webView);
        webVBar = findViewById(R.id.webVBar);
    }

    @Override
    protected void onBindChildListeners() {
        // The left title text (the close label) closes the screen at once. The back image goes
        // through onBackPressed, which first steps back through the WebView history.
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

        param = getStringExtra();
        // An id that fails ValidatorUtil.isValidString ends the screen without setting up the
        // WebView or making a request.
        if (ValidatorUtil.isValidString(param)) {
            initWebViewSetting();
            onReloadData(false);
        } else {
            finish();
        }
    }

    @Override
    protected void onReloadData(boolean pullRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("articleId", param);
        HttpRequest.request("https://api.shopbackend.example/ics_app/shop/client/opt/showarticle", params, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                isShowError(true);
            }

            @Override
            public void onSuccess(String url, String response) {
                // The content view is shown before parsing, so the WebView is visible when the
                // page is loaded into it.
                isShowContent(true);

                articleInfo = new Gson().fromJson(response, ArticleInfo.class);
                // The title is HTML-encoded before it goes into the title element, so characters
                // such as < or & stay text, and a null title becomes empty. The body content is
                // inserted unchanged because it is already HTML.
                String strTitle = articleInfo.getTitle() == null ? "" : TextUtils.htmlEncode(articleInfo.getTitle());
                // The style makes every img as wide as the page with proportional height, so
                // images fit the device-width viewport.
                String strContent = "<html><head><title>" + strTitle + "</title><meta name=\"viewport\" content=\"width=device-width\" /><style>img{display:'block';width:100% !important;height:auto !important;}</style></head><body>" + articleInfo.getContent() + "</body></html>";

                // With a null base URL, the WebView treats the page as about:blank.
                webView.loadDataWithBaseURL(null, strContent, "text/html", "UTF-8", null);
                // This sets the title from the parsed article right away. onPageFinished later
                // replaces it with the WebView's page title.
                setTitleTxt(articleInfo.getTitle());
            }
        });
    }

    private void initWebViewSetting() {
        // 100 matches the 0 to 100 range that WebChromeClient reports progress in.
        webVBar.setMax(100);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is made visible on every progress report and hidden at 100, so each new
                // navigation shows it again.
                webVBar.setVisibility(View.VISIBLE);
                webVBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    webVBar.setVisibility(View.GONE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // For the article page this is the title element built in onSuccess. After
                // following a link, it is that page's title.
                setTitleTxt(view.getTitle());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every navigation inside this
                // WebView. It also adds the page to the history that onBackPressed walks back
                // through.
                view.loadUrl(url);
                return true;
            }
        });

        // Cached so that initWebSetting can use it, which is why that call must come after this
        // assignment.
        webSettings = webView.getSettings();
        initWebSetting();
        // Transparent, so the layout background shows behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    private void initWebSetting() {
        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // These setters exist from API 16 and are skipped below it.
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content modes exist only from API 21. Compatibility mode leaves it to the
            // WebView which insecure subresources a secure page may load.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 通过JS存储控件存储键值对
        webSettings.setDomStorageEnabled(true);
        // 支持通过JS打开数据库
        webSettings.setDatabaseEnabled(true);

        webSettings.setAllowFileAccess(false);
        // Keeps network images loading, so images referenced in the article body appear.
        webSettings.setBlockNetworkImage(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity lifecycle to the WebView so it pauses and resumes with the screen.
        // The null check guards against the view not being bound yet.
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
        // Steps back through pages opened from links. On the article page itself there is no
        // history, so the screen closes.
        if(webView.canGoBack()){
            webView.goBack();
        }else {
            finish();
        }
    }
}
