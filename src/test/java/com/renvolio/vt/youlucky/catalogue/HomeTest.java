/*
 * Drives the home screen and the article screen under Robolectric, checking each tap by the intent
 * it starts. The first test starts MainActivity, waits for the home sections, then alternates one
 * tap with one Ui.opened check. Each check pops the next started intent, so every tap must be
 * checked before the next one. Ui.tap idles the main looper after clicking, so the start is
 * recorded before it is read. The other tests start ArticleActivity with a known id, an unknown id
 * and no intent.
 */
package com.renvolio.vt.youlucky.catalogue;

import static com.renvolio.vt.youlucky.catalogue.Ui.opened;
import static com.renvolio.vt.youlucky.catalogue.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.renvolio.vt.youlucky.AppTest;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.ArticleActivity;
import com.renvolio.vt.youlucky.activity.ClassificationActivity;
import com.renvolio.vt.youlucky.activity.GoodsDetailInfoActivity;
import com.renvolio.vt.youlucky.activity.GoodsListByClassificationActivity;
import com.renvolio.vt.youlucky.activity.GoodsListByGroupClassificationActivity;
import com.renvolio.vt.youlucky.activity.GoodsListByLevelClassificationActivity;
import com.renvolio.vt.youlucky.activity.GoodsListByLuckyClassificationActivity;
import com.renvolio.vt.youlucky.activity.MainActivity;
import com.renvolio.vt.youlucky.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 1 and 11: the home page's tiles, chips and buttons open their screens with their values;
 * an article shows its title and HTML.
 */
public class HomeTest extends AppTest {

    @Test
    public void eachHomeTargetOpensItsScreenWithItsValue() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        // The home sections sit in the list's header container. A child there means the page data
        // has arrived and the tiles exist to be found.
        waitUntil(() -> main.findViewById(R.id.recyclerViewMain) != null
                && ((IRecyclerView) main.findViewById(R.id.recyclerViewMain)).getHeaderContainer().getChildCount() > 0);
        IRecyclerView list = main.findViewById(R.id.recyclerViewMain);
        // Searching from the list's parent reaches views around the list as well as the rows
        // inside it.
        View home = (View) list.getParent();
        // getNextStartedActivity removes one intent per call, so this drains everything started so
        // far. Each later check then reads the intent its own tap caused.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the log-in screen that the main screen asks for at start
        }

        tap(home, "数码电器");
        opened(main, ClassificationActivity.class, "1");
        tap(home, "智能手机");
        opened(main, GoodsListByClassificationActivity.class, "parentId", "111");
        // The label also appears in the strip, so the search is limited to the list. Otherwise
        // find, which returns its first depth-first match, could hit the strip's copy.
        tap(list, "服饰鞋包"); // the section's chip; the category strip above shows it too
        opened(main, GoodsListByLevelClassificationActivity.class, "2");
        tap(home, "限时特惠");
        opened(main, GoodsListByGroupClassificationActivity.class, "2");
        // Each pair is a label and the value its screen must receive under that screen's name.
        String[][] lucky = {{"幸运抽奖", "draw"}, {"幸运折扣", "drawdiscount"}, {"幸运翻牌", "draw3in1"}};
        for (String[] l : lucky) {
            tap(home, l[0]);
            opened(main, GoodsListByLuckyClassificationActivity.class, l[1]);
        }
        tap(home, "购物指南");
        opened(main, ArticleActivity.class, "1");
        tap(home, "幸运抽奖·蓝牙耳机");
        opened(main, GoodsDetailInfoActivity.class, "spuid", "2001");
        ((View) home.findViewById(R.id.recyclerViewLuckGoods).getParent()).findViewById(R.id.imgAd).performClick();
        opened(main, GoodsListByLuckyClassificationActivity.class, "draw");
        // The banner content's first child holds the pages; clicking page 0 must open goods 1001.
        ViewGroup bannerPages = (ViewGroup) ((ViewGroup) home.findViewById(R.id.banner_guide_content)).getChildAt(0);
        bannerPages.getChildAt(0).performClick();
        opened(main, GoodsDetailInfoActivity.class, "spuid", "1001");
        tap(home, "分享商城");
        // Sharing opens a popup rather than a screen, so the application's latest popup window is
        // checked.
        assertTrue(Ui.popup().isShowing());
        tap(Ui.popup().getContentView(), "微信好友");
        // The messaging app is not installed under Robolectric, so choosing it only yields this
        // toast.
        assertEquals("未安装微信客户端！", ShadowToast.getTextOfLatestToast());
        // The recommended goods fill the list below the sections, newest first.
        list.scrollToPosition(2);
        // A RecyclerView only creates views for rows in view, so find cannot see the recommended
        // goods until the list is scrolled and the looper idled.
        shadowOf(Looper.getMainLooper()).idle();
        tap(home, "纯棉四件套");
        opened(main, GoodsDetailInfoActivity.class, "spuid", "1011");

        main.findViewById(R.id.imgCate).performClick();
        // These starts carry no string under the screen's name, so the expected value is null.
        opened(main, ClassificationActivity.class, null);
        main.findViewById(R.id.txtSearch).performClick();
        opened(main, SearchActivity.class, null);
    }

    @Test
    public void anArticleShowsItsTitleAndContent() throws Exception {
        // The id goes under the screen's own name, the key Ui.opened expects the app to use.
        ArticleActivity screen = start(ArticleActivity.class, Ui.intent(ArticleActivity.class, "ArticleActivity", "1"));
        // The WebView's recorded loadDataWithBaseURL call marks the point at which the article has
        // been shown.
        waitUntil(() -> screen.findViewById(R.id.webView) != null
                && shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadDataWithBaseURL() != null);
        assertEquals("购物指南", Ui.text(Ui.root(screen), R.id.txtTitle));
        assertTrue(shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
                .contains("选好商品规格后加入购物车或立即购买"));
    }

    @Test
    public void aMissingArticleShowsTheErrorAndNoIdClosesTheScreen() throws Exception {
        ArticleActivity missing = start(ArticleActivity.class, Ui.intent(ArticleActivity.class, "ArticleActivity", "99"));
        waitUntil(() -> missing.findViewById(R.id.viewNetError).getVisibility() == View.VISIBLE);
        // With no intent at all the screen finishes at once.
        assertTrue(start(ArticleActivity.class, null).isFinishing());
    }
}
