/*
 * Checks the category screen and the four goods-list screens against the server, on a tall screen.
 * open starts a list screen with one intent extra and waits for the list's adapter. count, texts
 * and first then read the shown rows. Sort tabs, paging by scrolling to the end and
 * pull-to-refresh are checked by the order and number of rows, and Ui.opened checks which screen
 * and extra a tap starts.
 */
package com.renvolio.vt.youlucky.catalogue;

import static com.renvolio.vt.youlucky.catalogue.Ui.count;
import static com.renvolio.vt.youlucky.catalogue.Ui.find;
import static com.renvolio.vt.youlucky.catalogue.Ui.root;
import static com.renvolio.vt.youlucky.catalogue.Ui.tap;
import static com.renvolio.vt.youlucky.catalogue.Ui.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.aspsine.irecyclerview.IRecyclerView;
import com.renvolio.vt.youlucky.AppTest;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.ClassificationActivity;
import com.renvolio.vt.youlucky.activity.GoodsDetailInfoActivity;
import com.renvolio.vt.youlucky.activity.GoodsListByClassificationActivity;
import com.renvolio.vt.youlucky.activity.GoodsListByGroupClassificationActivity;
import com.renvolio.vt.youlucky.activity.GoodsListByLevelClassificationActivity;
import com.renvolio.vt.youlucky.activity.GoodsListByLuckyClassificationActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import q.rorbin.verticaltablayout.widget.TabView;

/**
 * Jobs 2 to 6: the categories and their groups; the goods of a level-3 category, a level-1
 * category, a group and a lucky list, sorted and paged.
 */
@Config(qualifiers = "w360dp-h1200dp")
public class GoodsListTest extends AppTest {

    @Before
    public void freight() throws Exception {
        Ui.loadFreight();
    }

    @Test
    public void aCategoryShowsItsGroupsAndALevel3CategoryOpensItsGoods() throws Exception {
        ClassificationActivity screen = start(ClassificationActivity.class, null);
        View root = root(screen);
        waitUntil(() -> find(root, "手机通讯") != null);
        // The first tab, 数码电器, is chosen on start; its level-2 groups show as headers and its
        // level-3 categories as items.
        assertTrue(((TabView) find(root, "数码电器")).isChecked());
        assertEquals(asList("手机通讯", "电脑办公"), texts(root, R.id.txtHeader));
        assertEquals(asList("智能手机", "手机配件", "笔记本", "键盘鼠标"), texts(root, R.id.txtGoods));

        // Choosing another tab loads its groups. Touching a group header starts nothing, while
        // touching a level-3 item opens its goods list with that category's parentId.
        Ui.tap(root, "服饰鞋包");
        waitUntil(() -> find(root, "男装") != null);
        assertEquals(asList("男装", "女装"), texts(root, R.id.txtHeader));
        assertEquals(asList("T恤", "衬衫", "袜子", "连衣裙", "半身裙"), texts(root, R.id.txtGoods));
        Ui.touch(root, "男装");
        assertNull(shadowOf(screen).getNextStartedActivity());
        Ui.touch(root, "衬衫");
        Ui.opened(screen, GoodsListByClassificationActivity.class, "parentId", "212");
    }

    @Test
    public void aHomeChipOpensOnItsCategory() throws Exception {
        // The extra under the key "ClassificationActivity" picks the tab that is chosen on open,
        // here 家居生活.
        View root = root(start(ClassificationActivity.class, Ui.intent(ClassificationActivity.class, "ClassificationActivity", "3")));
        waitUntil(() -> find(root, "厨房用品") != null);
        assertTrue(((TabView) find(root, "家居生活")).isChecked());
        assertEquals(asList("厨房用品", "家纺"), texts(root, R.id.txtHeader));
    }

    @Test
    public void aLevel3CategoryListsItsGoodsSortedAndPaged() throws Exception {
        Activity screen = open(GoodsListByClassificationActivity.class, "parentId", "213");
        IRecyclerView list = screen.findViewById(R.id.recyclerView);
        // Pages hold 20 goods, and the default order puts 棉袜22 first.
        assertEquals(20, count(list));
        assertEquals("棉袜22", first(list));
        // Each pair is a sort tab and the goods that must then come first. The second tap of 价格
        // reverses the price order, and 综合 brings back the default.
        String[][] sorts = {{"销量", "棉袜04"}, {"价格", "棉袜07"}, {"价格", "棉袜21"}, {"综合", "棉袜22"}};
        for (String[] sort : sorts) {
            tap(screen, sort[0]);
            waitUntil(() -> sort[1].equals(first(list)));
        }

        // The first scroll loads the last 2 goods, 22 in all. The second finds no more and shows
        // 没有更多了 without adding rows, and refreshing reloads only the first page of 20.
        Ui.scrollToEnd(list);
        waitUntil(() -> count(list) == 22);
        Ui.scrollToEnd(list);
        assertTrue(find(list, "没有更多了") != null && count(list) == 22);
        list.setRefreshing(true);
        waitUntil(() -> count(list) == 20);
        tap(screen, "棉袜22");
        Ui.opened(screen, GoodsDetailInfoActivity.class, "spuid", "3022");
    }

    @Test
    public void aLevel1CategoryListsItsGoodsByLevel2Tab() throws Exception {
        // A null key makes open use the screen's own simple name as the extra key, here with value
        // "2". The first tab pages as 20, then 26.
        Activity screen = open(GoodsListByLevelClassificationActivity.class, null, "2");
        IRecyclerView list = screen.findViewById(R.id.recyclerView);
        waitUntil(() -> find(list.getRootView(), "T恤") != null);
        assertEquals(20, count(list));
        Ui.scrollToEnd(list);
        waitUntil(() -> count(list) == 26);

        // Switching to 女装 replaces the list with its 2 goods, and sorting by sales reverses them
        // while the tab stays selected. Tapping the level-3 chip 连衣裙 opens its own list with
        // parentId 221.
        tap(screen, "女装");
        waitUntil(() -> count(list) == 2);
        assertEquals(asList("百褶半身裙", "碎花连衣裙"), texts(list, R.id.txtName));
        tap(screen, "销量");
        waitUntil(() -> asList("碎花连衣裙", "百褶半身裙").equals(texts(list, R.id.txtName)));
        assertTrue(find(root(screen), "女装").isSelected());
        tap(screen, "连衣裙");
        Ui.opened(screen, GoodsListByClassificationActivity.class, "parentId", "221");

        // Going back to 男装 starts again at page 1: 20, then 24 after scrolling.
        tap(screen, "男装");
        waitUntil(() -> count(list) == 20);
        Ui.scrollToEnd(list);
        waitUntil(() -> count(list) == 24);
    }

    @Test
    public void aGroupListsItsGoods() throws Exception {
        Activity screen = open(GoodsListByGroupClassificationActivity.class, null, "1");
        IRecyclerView list = screen.findViewById(R.id.recyclerView);
        // The group's goods in default order; sorting by price moves the phone to second place.
        assertEquals(asList("碎花连衣裙", "轻薄笔记本Air", "示例智能手机X1"), texts(list, R.id.txtName));
        tap(screen, "价格");
        waitUntil(() -> "示例智能手机X1".equals(texts(list, R.id.txtName).get(1)));
        tap(screen, "轻薄笔记本Air");
        Ui.opened(screen, GoodsDetailInfoActivity.class, "spuid", "1003");
    }

    @Test
    public void eachLuckyListShowsItsGoodsUnderItsBanner() throws Exception {
        // Each entry is a list key and its two goods in default order. The first row's source tag
        // must equal the first four characters of the second name, the part before "·".
        String[][] lists = {{"draw", "幸运抽奖·保温杯", "幸运抽奖·蓝牙耳机"}, {"drawdiscount", "幸运折扣·蚕丝被", "幸运折扣·智能手表"},
                {"draw3in1", "幸运翻牌·行李箱", "幸运翻牌·电饭煲"}};
        Activity screen = null;
        for (String[] l : lists) {
            screen = open(GoodsListByLuckyClassificationActivity.class, null, l[0]);
            View list = screen.findViewById(R.id.recyclerView);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.imgBanner).getVisibility());
            assertEquals(asList(l[1], l[2]), texts(list, R.id.txtName));
            assertEquals(l[2].substring(0, 4), texts(list, R.id.txtSourceTypeTag).get(0));
        }
        // After the loop, screen holds the last list, draw3in1. There, sales order puts 电饭煲 first,
        // and tapping it opens spuid 2005.
        View list = screen.findViewById(R.id.recyclerView);
        tap(screen, "销量");
        waitUntil(() -> "幸运翻牌·电饭煲".equals(first(list)));
        tap(screen, "幸运翻牌·电饭煲");
        Ui.opened(screen, GoodsDetailInfoActivity.class, "spuid", "2005");
    }

    @Test
    public void aListScreenWithoutItsValueCloses() {
        // Each list screen started with no intent extra finishes at once.
        for (Class<? extends Activity> c : asList(GoodsListByClassificationActivity.class, GoodsListByLevelClassificationActivity.class,
                GoodsListByGroupClassificationActivity.class, GoodsListByLuckyClassificationActivity.class)) {
            assertTrue(c.getSimpleName(), start(c, null).isFinishing());
        }
    }

    /** Opens the screen with value under key (the screen's own name when null) and waits for its first page. */
    private Activity open(Class<? extends Activity> c, String key, String value) throws Exception {
        Activity screen = start(c, Ui.intent(c, key == null ? c.getSimpleName() : key, value));
        waitUntil(() -> screen.findViewById(R.id.recyclerView) != null
                && ((IRecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter() != null);
        return screen;
    }

    private static String first(View list) {
        // The text of the first shown name, or null when the list shows none.
        return texts(list, R.id.txtName).stream().findFirst().orElse(null);
    }
}
