/*
 * Checks the goods detail screen, favouriting and the favourites list against the server, with
 * freight rules loaded before each test. open starts the detail for an spuid and waits until the
 * name has text, so the page's data has arrived. root, tap and text from Ui read and press views
 * by text or id. The spec pop, banner and share pop are reached through Robolectric's shadows, and
 * favourites reads the server's list so that each change on screen is checked against what was
 * saved.
 */
package com.renvolio.vt.youlucky.catalogue;

import static com.renvolio.vt.youlucky.catalogue.Ui.count;
import static com.renvolio.vt.youlucky.catalogue.Ui.root;
import static com.renvolio.vt.youlucky.catalogue.Ui.row;
import static com.renvolio.vt.youlucky.catalogue.Ui.tap;
import static com.renvolio.vt.youlucky.catalogue.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.previewlibrary.GPreviewActivity;
import com.renvolio.vt.youlucky.AppTest;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.FavoriteActivity;
import com.renvolio.vt.youlucky.activity.GoodsDetailInfoActivity;
import com.renvolio.vt.youlucky.activity.LoginActivity;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ren.qinc.numberbutton.NumberButton;

/**
 * Jobs 8 to 10: the goods detail with its images, prices, delivery, spec choice, description and
 * share; favouriting it; the favourites list, paged, with a row's cancel and detail.
 */
public class GoodsDetailTest extends AppTest {

    @Before
    public void freight() throws Exception {
        Ui.loadFreight();
    }

    @Test
    public void theDetailShowsTheGoodsAndItsChosenSpec() throws Exception {
        logIn();
        GoodsDetailInfoActivity screen = open("1005");
        View page = root(screen);
        // The shown strings pair by index with the ids: name, price, second price, freight,
        // free-freight line, sales and stock of goods 1005.
        String[] shown = {"纯棉圆领T恤", "¥69.0", "¥83.0", "运费8元，满199元包邮", "满199元包邮", "销量 980", "库存：30件"};
        int[] ids = {R.id.txtName, R.id.txtPrice, R.id.txtPrice0, R.id.txtDeliveryCost, R.id.txtDeliveryFullFree, R.id.txtSaleVolume, R.id.txtStock};
        for (int i = 0; i < ids.length; i++) assertEquals(shown[i], text(page, ids[i]));
        // The description is loaded into the WebView as data with a base URL, so the shadow's last
        // such load is searched for a phrase of it.
        assertTrue(shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("100%精梳棉"));

        tap(page, "请选择");
        View pop = Ui.popup().getContentView();
        assertTrue(Ui.popup().isShowing());
        // White and XL pick a spec with no stock; its price of 119 shows in the pop and on the
        // page as well.
        tap(pop, "白色");
        tap(pop, "XL");
        assertEquals("¥119.0", text(pop, R.id.txtPrice));
        assertEquals("库存：0件", text(pop, R.id.txtStock));
        assertEquals("¥119.0", text(page, R.id.txtPrice));
        // L replaces XL in the size row, giving 109 and stock 30; the chosen-spec text allows
        // either order of the two values.
        tap(pop, "L");
        assertEquals("¥109.0", text(pop, R.id.txtPrice));
        assertEquals("库存：30件", text(pop, R.id.txtStock));
        assertTrue(text(pop, R.id.txtSelectSpec).matches("已选：(白色 L|L 白色)"));
        NumberButton quantity = pop.findViewById(R.id.numberBtn);
        // Forty taps of plus stop at 30, the chosen spec's stock.
        for (int i = 0; i < 40; i++) tap(quantity, "+");
        assertEquals(30, quantity.getNumber());
        // Tapping the chosen L again clears it, so no full spec is chosen and the pop falls back
        // to the goods' price range and total stock.
        tap(pop, "L");
        assertEquals("¥69.00 - ¥119.00", text(pop, R.id.txtPrice));
        assertEquals("库存：150件", text(pop, R.id.txtStock));

        // The banner's first clickable image opens the image preview. The share button's pop
        // offers 微信好友, and with no WeChat client present the app only shows a toast.
        clickableImage(screen.findViewById(R.id.banner)).performClick();
        assertEquals(GPreviewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.imgRight).performClick();
        waitUntil(() -> Ui.popup().isShowing() && Ui.find(Ui.popup().getContentView(), "微信好友") != null);
        tap(Ui.popup().getContentView(), "微信好友");
        assertEquals("未安装微信客户端！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDetailFollowsTheGoodsFreightRuleAndSource() throws Exception {
        // Goods 1002 delivers free, so the free-over line is hidden. Lucky-draw goods 2001 shows
        // its source tag and has no add-to-cart button. An unknown spuid closes the screen.
        View free = root(open("1002"));
        assertEquals("包邮", text(free, R.id.txtDeliveryCost));
        assertEquals(View.GONE, free.findViewById(R.id.txtDeliveryFullFree).getVisibility());
        assertEquals(View.VISIBLE, free.findViewById(R.id.btnAddCart).getVisibility());
        View lucky = root(open("2001"));
        assertEquals("幸运抽奖", text(lucky, R.id.txtSourceTypeTag));
        assertEquals(View.GONE, lucky.findViewById(R.id.btnAddCart).getVisibility());
        GoodsDetailInfoActivity missing = start(GoodsDetailInfoActivity.class, Ui.intent(GoodsDetailInfoActivity.class, "spuid", "9999"));
        waitUntil(missing::isFinishing);
    }

    @Test
    public void theFavouriteButtonFavouritesAndUnfavouritesAfterLogIn() throws Exception {
        // Without a login, the favourite button opens LoginActivity instead of saving.
        GoodsDetailInfoActivity anonymous = open("1003");
        anonymous.findViewById(R.id.lltCollect).performClick();
        Ui.opened(anonymous, LoginActivity.class, null);

        logIn();
        GoodsDetailInfoActivity screen = open("1003");
        assertEquals("收藏", text(root(screen), R.id.txtCollect));
        screen.findViewById(R.id.lltCollect).performClick();
        // The label changes only after the server answers, hence the wait. Page 1 of the server's
        // favourites then holds 1003, and a fresh detail screen reads the saved state.
        waitUntil(() -> "已收藏".equals(text(root(screen), R.id.txtCollect)));
        assertEquals("[1003]", favourites("1"));
        assertEquals("已收藏", text(root(open("1003")), R.id.txtCollect));
        // A second press cancels the favourite, which empties the server's list.
        screen.findViewById(R.id.lltCollect).performClick();
        waitUntil(() -> "收藏".equals(text(root(screen), R.id.txtCollect)));
        assertEquals("[]", favourites("1"));
    }

    @Test
    public void anImageAfterTheVideoOpensThePreviewAtThatImage() throws Exception {
        // Goods 1004's banner starts with a video, and one swipe moves to real position 1, the
        // first image. The preview gets index 0 and two urls, so it counts images only and leaves
        // the video out.
        GoodsDetailInfoActivity screen = open("1004");
        Banner banner = screen.findViewById(R.id.banner);
        swipeLeft(banner);
        waitUntil(() -> banner.getAdapter().getRealPosition(banner.getCurrentItem()) == 1);
        ((RecyclerView) banner.getViewPager2().getChildAt(0)).findViewHolderForAdapterPosition(banner.getCurrentItem()).itemView.performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(0, preview.getIntExtra("index", -1));
        assertEquals(2, preview.getStringArrayListExtra("urls").size());
    }

    private GoodsDetailInfoActivity open(String spuid) throws Exception {
        GoodsDetailInfoActivity screen = start(GoodsDetailInfoActivity.class, Ui.intent(GoodsDetailInfoActivity.class, "spuid", spuid));
        // The name view exists before the server's data fills it, so the wait is for non-empty
        // text.
        waitUntil(() -> screen.findViewById(R.id.txtName) != null && !text(root(screen), R.id.txtName).isEmpty());
        return screen;
    }

    /** Drags a finger from right to left across v, as a user turning a page does. */
    private static void swipeLeft(View v) {
        // The finger goes down at 80% of the width and moves in six 10% steps, 50 ms apart, to
        // 20%, then lifts at 350 ms. Keeping y fixed keeps the drag horizontal.
        float y = v.getHeight() / 2f, w = v.getWidth();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.8f, y, 0));
        for (int i = 1; i <= 6; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, w * (0.8f - 0.1f * i), y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 350, MotionEvent.ACTION_UP, w * 0.2f, y, 0));
    }

    /**
     * Searches depth-first, checking a view before its children, and returns the first ImageView
     * with a click listener, or null.
     */
    private static View clickableImage(View v) {
        if (v instanceof ImageView && v.hasOnClickListeners()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = clickableImage(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The keyIds of the user's favourites on the server. */
    private static String favourites(String page) throws Exception {
        // Collects each row's keyId in the server's order and returns the list's toString, such as
        // "[1003]" or "[]".
        java.util.List<String> ids = new java.util.ArrayList<>();
        server("/shop/favorite/opt/list", "page", page).getAsJsonObject().getAsJsonArray("rows")
                .forEach(g -> ids.add(g.getAsJsonObject().get("keyId").getAsString()));
        return ids.toString();
    }

    @Test
    public void theFavouritesListPagesAndCancelsARow() throws Exception {
        logIn();
        // The 22 goods 3001 to 3022 plus 1003 make 23 favourites; the first page shows 20, and
        // scrolling to the end loads the other 3.
        for (int i = 3001; i <= 3022; i++) server("/m/shop/item/opt/collect", "flag", "sc", "spuid", String.valueOf(i));
        server("/m/shop/item/opt/collect", "flag", "sc", "spuid", "1003");
        FavoriteActivity screen = start(FavoriteActivity.class, null);
        waitUntil(() -> screen.findViewById(R.id.recyclerView) != null
                && ((IRecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter() != null);
        IRecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(20, count(list));
        Ui.scrollToEnd(list);
        waitUntil(() -> count(list) == 23);

        Ui.scrollToEnd(list);
        // Cancelling 轻薄笔记本Air drops the count to 22. With 20 per page, page 2 of the server's list
        // then holds 3002 and 3001, the first ones collected, so rows come newest first.
        tap(row(list, "轻薄笔记本Air"), "取消收藏");
        waitUntil(() -> count(list) == 22);
        assertEquals("已取消收藏！", ShadowToast.getTextOfLatestToast());
        assertNull(Ui.find(list, "轻薄笔记本Air"));
        assertEquals("[3002, 3001]", favourites("2"));

        // A row's 查看详情 opens the detail with that row's spuid.
        tap(row(list, "棉袜01"), "查看详情");
        Ui.opened(screen, GoodsDetailInfoActivity.class, "spuid", "3001");
    }
}
