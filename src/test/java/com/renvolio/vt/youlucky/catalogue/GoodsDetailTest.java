package com.renvolio.vt.youlucky.catalogue;

import static com.renvolio.vt.youlucky.catalogue.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.previewlibrary.GPreviewActivity;
import com.renvolio.vt.youlucky.AppTest;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.GoodsDetailInfoActivity;
import com.renvolio.vt.youlucky.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ren.qinc.numberbutton.NumberButton;

/**
 * Jobs 8 and 9: the goods detail with its images, prices, delivery, spec choice, description and
 * share; and favouriting it.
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
        assertEquals("纯棉圆领T恤", text(screen, R.id.txtName));
        assertEquals("¥69.0", text(screen, R.id.txtPrice));
        assertEquals("¥83.0", text(screen, R.id.txtPrice0));
        assertEquals("运费8元，满199元包邮", text(screen, R.id.txtDeliveryCost));
        assertEquals("满199元包邮", text(screen, R.id.txtDeliveryFullFree));
        assertEquals("销量 980", text(screen, R.id.txtSaleVolume));
        assertEquals("库存：30件", text(screen, R.id.txtStock));
        assertTrue(shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("100%精梳棉"));

        tap(screen, "请选择");
        View pop = Ui.popup().getContentView();
        assertTrue(Ui.popup().isShowing());
        assertEquals("¥69.0", text(pop, R.id.txtPrice));
        tap(pop, "白色");
        tap(pop, "XL");
        assertEquals("¥119.0", text(pop, R.id.txtPrice));
        assertEquals("库存：0件", text(pop, R.id.txtStock));
        assertEquals("¥119.0", text(screen, R.id.txtPrice));
        tap(pop, "L");
        assertEquals("¥109.0", text(pop, R.id.txtPrice));
        assertEquals("库存：30件", text(pop, R.id.txtStock));
        assertTrue(text(pop, R.id.txtSelectSpec).matches("已选：(白色 L|L 白色)"));
        NumberButton quantity = pop.findViewById(R.id.numberBtn);
        for (int i = 0; i < 40; i++) tap(quantity, "+");
        assertEquals(30, quantity.getNumber());
        tap(pop, "L");
        assertEquals("¥69.00 - ¥119.00", text(pop, R.id.txtPrice));
        assertEquals("库存：150件", text(pop, R.id.txtStock));

        ViewGroup banner = screen.findViewById(R.id.banner);
        clickableImage(banner).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(GPreviewActivity.class.getName(), preview.getComponent().getClassName());

        screen.findViewById(R.id.imgRight).performClick();
        waitUntil(() -> Ui.popup() != null && Ui.popup().isShowing() && Ui.find(Ui.popup().getContentView(), "微信好友") != null);
        tap(Ui.popup().getContentView(), "微信好友");
        assertEquals("未安装微信客户端！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDetailFollowsTheGoodsFreightRuleAndSource() throws Exception {
        GoodsDetailInfoActivity free = open("1002");
        assertEquals("包邮", text(free, R.id.txtDeliveryCost));
        assertEquals(View.GONE, free.findViewById(R.id.txtDeliveryFullFree).getVisibility());
        assertEquals(View.VISIBLE, free.findViewById(R.id.btnAddCart).getVisibility());
        GoodsDetailInfoActivity lucky = open("2001");
        assertEquals("幸运抽奖", text(lucky, R.id.txtSourceTypeTag));
        assertEquals(View.GONE, lucky.findViewById(R.id.btnAddCart).getVisibility());
        GoodsDetailInfoActivity missing = start(GoodsDetailInfoActivity.class, intent("9999"));
        waitUntil(missing::isFinishing);
    }

    @Test
    public void theFavouriteButtonFavouritesAndUnfavouritesAfterLogIn() throws Exception {
        GoodsDetailInfoActivity anonymous = open("1003");
        anonymous.findViewById(R.id.lltCollect).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(anonymous).getNextStartedActivity().getComponent().getClassName());

        logIn();
        GoodsDetailInfoActivity screen = open("1003");
        assertEquals("收藏", text(screen, R.id.txtCollect));
        screen.findViewById(R.id.lltCollect).performClick();
        waitUntil(() -> "已收藏".equals(text(screen, R.id.txtCollect)));
        assertEquals("1003", favourites());
        assertEquals("已收藏", text(open("1003"), R.id.txtCollect));
        screen.findViewById(R.id.lltCollect).performClick();
        waitUntil(() -> "收藏".equals(text(screen, R.id.txtCollect)));
        assertEquals("", favourites());
    }

    private GoodsDetailInfoActivity open(String spuid) throws Exception {
        GoodsDetailInfoActivity screen = start(GoodsDetailInfoActivity.class, intent(spuid));
        waitUntil(() -> screen.findViewById(R.id.txtName) != null && !text(screen, R.id.txtName).isEmpty());
        return screen;
    }

    private static Intent intent(String spuid) {
        return new Intent(RuntimeEnvironment.getApplication(), GoodsDetailInfoActivity.class).putExtra("spuid", spuid);
    }

    private static String text(Object in, int id) {
        View v = in instanceof View ? ((View) in).findViewById(id) : ((android.app.Activity) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static View clickableImage(View v) {
        if (v instanceof ImageView && v.hasOnClickListeners()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = clickableImage(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The keyIds of the user's favourites on the server, joined by commas. */
    private static String favourites() throws Exception {
        StringBuilder ids = new StringBuilder();
        server("/shop/favorite/opt/list", "page", "1").getAsJsonObject().getAsJsonArray("rows")
                .forEach(g -> ids.append(ids.length() > 0 ? "," : "").append(g.getAsJsonObject().get("keyId").getAsString()));
        return ids.toString();
    }
}
