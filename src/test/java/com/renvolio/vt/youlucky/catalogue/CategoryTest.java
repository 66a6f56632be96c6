package com.renvolio.vt.youlucky.catalogue;

import static com.renvolio.vt.youlucky.catalogue.Ui.find;
import static com.renvolio.vt.youlucky.catalogue.Ui.root;
import static com.renvolio.vt.youlucky.catalogue.Ui.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.renvolio.vt.youlucky.AppTest;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.ClassificationActivity;
import com.renvolio.vt.youlucky.activity.GoodsListByClassificationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import q.rorbin.verticaltablayout.widget.TabView;

/**
 * Job 2: the level-1 categories as tabs, the chosen one's level-2 groups with their level-3
 * categories, and a level-3 category opening its goods.
 */
public class CategoryTest extends AppTest {

    @Test
    public void aCategoryShowsItsGroupsAndALevel3CategoryOpensItsGoods() throws Exception {
        ClassificationActivity screen = start(ClassificationActivity.class, null);
        View root = root(screen);
        waitUntil(() -> find(root, "手机通讯") != null);
        assertTrue(((TabView) find(root, "数码电器")).isChecked());
        assertEquals(asList("手机通讯", "电脑办公"), texts(root, R.id.txtHeader));
        assertEquals(asList("智能手机", "手机配件", "笔记本", "键盘鼠标"), texts(root, R.id.txtGoods));

        Ui.tap(root, "服饰鞋包");
        waitUntil(() -> find(root, "男装") != null);
        assertEquals(asList("男装", "女装"), texts(root, R.id.txtHeader));
        assertEquals(asList("T恤", "衬衫", "袜子", "连衣裙", "半身裙"), texts(root, R.id.txtGoods));
        Ui.touch(root, "男装");
        assertNull(shadowOf(screen).getNextStartedActivity());
        Ui.touch(root, "衬衫");
        Intent goods = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoodsListByClassificationActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("212", goods.getStringExtra("parentId"));
    }

    @Test
    public void aHomeChipOpensOnItsCategory() throws Exception {
        Intent chip = new Intent(RuntimeEnvironment.getApplication(), ClassificationActivity.class)
                .putExtra("ClassificationActivity", "3");
        View root = root(start(ClassificationActivity.class, chip));
        waitUntil(() -> find(root, "厨房用品") != null);
        assertTrue(((TabView) find(root, "家居生活")).isChecked());
        assertEquals(asList("厨房用品", "家纺"), texts(root, R.id.txtHeader));
    }
}
