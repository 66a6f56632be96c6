package com.renvolio.vt.youlucky.catalogue;

import static com.renvolio.vt.youlucky.catalogue.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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
 * Job 1: the home page's tiles, chips and buttons open their screens with their values.
 */
public class HomeTilesTest extends AppTest {

    @Test
    public void eachHomeTargetOpensItsScreenWithItsValue() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        waitUntil(() -> main.findViewById(R.id.recyclerViewMain) != null
                && ((IRecyclerView) main.findViewById(R.id.recyclerViewMain)).getHeaderContainer().getChildCount() > 0);
        IRecyclerView list = main.findViewById(R.id.recyclerViewMain);
        View home = (View) list.getParent();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the log-in screen and anything else asked for at start
        }

        tap(home, "数码电器");
        opened(main, ClassificationActivity.class, "ClassificationActivity", "1");
        tap(home, "智能手机");
        opened(main, GoodsListByClassificationActivity.class, "parentId", "111");
        tap(home, "服饰鞋包");
        opened(main, GoodsListByLevelClassificationActivity.class, "GoodsListByLevelClassificationActivity", "2");
        tap(home, "限时特惠");
        opened(main, GoodsListByGroupClassificationActivity.class, "GoodsListByGroupClassificationActivity", "2");
        tap(home, "幸运抽奖");
        opened(main, GoodsListByLuckyClassificationActivity.class, "GoodsListByLuckyClassificationActivity", "draw");
        tap(home, "幸运折扣");
        opened(main, GoodsListByLuckyClassificationActivity.class, "GoodsListByLuckyClassificationActivity", "drawdiscount");
        tap(home, "幸运翻牌");
        opened(main, GoodsListByLuckyClassificationActivity.class, "GoodsListByLuckyClassificationActivity", "draw3in1");
        tap(home, "购物指南");
        opened(main, ArticleActivity.class, "ArticleActivity", "1");
        tap(home, "幸运抽奖·蓝牙耳机");
        opened(main, GoodsDetailInfoActivity.class, "spuid", "2001");
        View luckyRow = (View) home.findViewById(R.id.recyclerViewLuckGoods).getParent();
        luckyRow.findViewById(R.id.imgAd).performClick();
        opened(main, GoodsListByLuckyClassificationActivity.class, "GoodsListByLuckyClassificationActivity", "draw");
        ViewGroup bannerPages = (ViewGroup) ((ViewGroup) home.findViewById(R.id.banner_guide_content)).getChildAt(0);
        bannerPages.getChildAt(0).performClick();
        opened(main, GoodsDetailInfoActivity.class, "spuid", "1001");
        tap(home, "分享商城");
        assertTrue(Ui.popup().isShowing());
        tap(Ui.popup().getContentView(), "微信好友");
        assertEquals("未安装微信客户端！", ShadowToast.getTextOfLatestToast());
        // The recommended goods fill the list below the sections, newest first.
        list.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        tap(home, "纯棉四件套");
        opened(main, GoodsDetailInfoActivity.class, "spuid", "1011");

        main.findViewById(R.id.imgCate).performClick();
        opened(main, ClassificationActivity.class, "ClassificationActivity", null);
        main.findViewById(R.id.txtSearch).performClick();
        opened(main, SearchActivity.class, "SearchActivity", null);
    }

    private static void opened(Activity from, Class<?> screen, String key, String value) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened for " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(key));
    }
}
