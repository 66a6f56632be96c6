package com.renvolio.vt.youlucky.catalogue;

import static com.renvolio.vt.youlucky.catalogue.Ui.count;
import static com.renvolio.vt.youlucky.catalogue.Ui.find;
import static com.renvolio.vt.youlucky.catalogue.Ui.root;
import static com.renvolio.vt.youlucky.catalogue.Ui.tap;
import static com.renvolio.vt.youlucky.catalogue.Ui.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.aspsine.irecyclerview.IRecyclerView;
import com.renvolio.vt.youlucky.AppTest;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.GoodsDetailInfoActivity;
import com.renvolio.vt.youlucky.activity.GoodsListByClassificationActivity;
import com.renvolio.vt.youlucky.activity.GoodsListByGroupClassificationActivity;
import com.renvolio.vt.youlucky.activity.GoodsListByLevelClassificationActivity;
import com.renvolio.vt.youlucky.activity.GoodsListByLuckyClassificationActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Jobs 3 to 6: the goods of a level-3 category, a level-1 category, a group and a lucky list,
 * sorted and paged.
 */
@Config(qualifiers = "w360dp-h1200dp")
public class GoodsListTest extends AppTest {

    @Before
    public void freight() throws Exception {
        Ui.loadFreight();
    }

    @Test
    public void aLevel3CategoryListsItsGoodsSortedAndPaged() throws Exception {
        Activity screen = open(GoodsListByClassificationActivity.class, "parentId", "213");
        IRecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(20, count(list));
        assertEquals("棉袜22", first(screen));
        tap(screen, "销量");
        waitUntil(() -> "棉袜04".equals(first(screen)));
        tap(screen, "价格");
        waitUntil(() -> "棉袜07".equals(first(screen)));
        tap(screen, "价格");
        waitUntil(() -> "棉袜21".equals(first(screen)));
        tap(screen, "综合");
        waitUntil(() -> "棉袜22".equals(first(screen)));

        Ui.scrollToEnd(list);
        waitUntil(() -> count(list) == 22);
        Ui.scrollToEnd(list);
        assertTrue(find(list, "没有更多了") != null && count(list) == 22);
        list.setRefreshing(true);
        waitUntil(() -> count(list) == 20);

        tap(screen, "棉袜22");
        opensGoods(screen, "3022");
    }

    @Test
    public void aLevel1CategoryListsItsGoodsByLevel2Tab() throws Exception {
        Activity screen = open(GoodsListByLevelClassificationActivity.class, "GoodsListByLevelClassificationActivity", "2");
        IRecyclerView list = screen.findViewById(R.id.recyclerView);
        waitUntil(() -> find(root(screen), "T恤") != null);
        assertTrue(find(root(screen), "女装") != null);
        assertEquals(20, count(list));
        Ui.scrollToEnd(list);
        waitUntil(() -> count(list) == 26);

        tap(screen, "女装");
        waitUntil(() -> count(list) == 2);
        assertEquals(asList("百褶半身裙", "碎花连衣裙"), texts(list, R.id.txtName));
        tap(screen, "连衣裙");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoodsListByClassificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("221", next.getStringExtra("parentId"));
    }

    @Test
    public void aGroupListsItsGoods() throws Exception {
        Activity screen = open(GoodsListByGroupClassificationActivity.class, "GoodsListByGroupClassificationActivity", "1");
        IRecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(asList("碎花连衣裙", "轻薄笔记本Air", "示例智能手机X1"), texts(list, R.id.txtName));
        tap(screen, "价格");
        waitUntil(() -> "示例智能手机X1".equals(texts(list, R.id.txtName).get(1)));
        tap(screen, "轻薄笔记本Air");
        opensGoods(screen, "1003");
    }

    @Test
    public void eachLuckyListShowsItsGoodsUnderItsBanner() throws Exception {
        String[][] lists = {{"draw", "幸运抽奖·保温杯", "幸运抽奖·蓝牙耳机"}, {"drawdiscount", "幸运折扣·蚕丝被", "幸运折扣·智能手表"},
                {"draw3in1", "幸运翻牌·行李箱", "幸运翻牌·电饭煲"}};
        for (String[] l : lists) {
            Activity screen = open(GoodsListByLuckyClassificationActivity.class, "GoodsListByLuckyClassificationActivity", l[0]);
            IRecyclerView list = screen.findViewById(R.id.recyclerView);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.imgBanner).getVisibility());
            assertEquals(asList(l[1], l[2]), texts(list, R.id.txtName));
            assertEquals(l[2].substring(0, 4), texts(list, R.id.txtSourceTypeTag).get(0));
        }
        Activity draw = open(GoodsListByLuckyClassificationActivity.class, "GoodsListByLuckyClassificationActivity", "draw");
        tap(draw, "销量");
        waitUntil(() -> "幸运抽奖·蓝牙耳机".equals(first(draw)));
        tap(draw, "幸运抽奖·蓝牙耳机");
        opensGoods(draw, "2001");
    }

    @Test
    public void aListScreenWithoutItsValueCloses() {
        for (Class<? extends Activity> c : asList(GoodsListByClassificationActivity.class, GoodsListByLevelClassificationActivity.class,
                GoodsListByGroupClassificationActivity.class, GoodsListByLuckyClassificationActivity.class)) {
            assertTrue(c.getSimpleName(), start(c, null).isFinishing());
        }
    }

    private Activity open(Class<? extends Activity> c, String key, String value) throws Exception {
        Activity screen = start(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra(key, value));
        waitUntil(() -> screen.findViewById(R.id.recyclerView) != null
                && ((IRecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter() != null);
        return screen;
    }

    private static String first(Activity screen) {
        List<String> names = texts(screen.findViewById(R.id.recyclerView), R.id.txtName);
        return names.isEmpty() ? null : names.get(0);
    }

    private static void opensGoods(Activity from, String spuid) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(GoodsDetailInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(spuid, next.getStringExtra("spuid"));
    }
}
