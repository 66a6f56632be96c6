package com.renvolio.vt.youlucky.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.renvolio.vt.youlucky.AppTest;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.ArticleActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 11: an article's title and HTML.
 */
public class ArticleTest extends AppTest {

    @Test
    public void anArticleShowsItsTitleAndContent() throws Exception {
        ArticleActivity screen = start(ArticleActivity.class, intent("1"));
        waitUntil(() -> screen.findViewById(R.id.webView) != null
                && shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadDataWithBaseURL() != null);
        assertEquals("购物指南", ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());
        assertTrue(shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
                .contains("选好商品规格后加入购物车或立即购买"));
    }

    @Test
    public void aMissingArticleShowsTheErrorAndNoIdClosesTheScreen() throws Exception {
        ArticleActivity missing = start(ArticleActivity.class, intent("99"));
        waitUntil(() -> missing.findViewById(R.id.viewNetError).getVisibility() == View.VISIBLE);
        assertTrue(start(ArticleActivity.class, null).isFinishing());
    }

    private static Intent intent(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class).putExtra("ArticleActivity", id);
    }
}
