package com.renvolio.vt.youlucky.catalogue;

import static com.renvolio.vt.youlucky.catalogue.Ui.count;
import static com.renvolio.vt.youlucky.catalogue.Ui.find;
import static com.renvolio.vt.youlucky.catalogue.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.renvolio.vt.youlucky.AppTest;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.FavoriteActivity;
import com.renvolio.vt.youlucky.activity.GoodsDetailInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 10: the favourites list, paged, with a row's cancel and detail.
 */
public class FavoriteTest extends AppTest {

    @Test
    public void theFavouritesListPagesAndCancelsARow() throws Exception {
        logIn();
        server("/m/shop/item/opt/collect", "flag", "sc", "spuid", "1003");
        for (int i = 3001; i <= 3022; i++) {
            server("/m/shop/item/opt/collect", "flag", "sc", "spuid", String.valueOf(i));
        }
        FavoriteActivity screen = start(FavoriteActivity.class, null);
        waitUntil(() -> screen.findViewById(R.id.recyclerView) != null
                && ((IRecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter() != null);
        IRecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(20, count(list));
        Ui.scrollToEnd(list);
        waitUntil(() -> count(list) == 23);

        Ui.scrollToEnd(list);
        tap(row(list, "轻薄笔记本Air"), "取消收藏");
        waitUntil(() -> count(list) == 22);
        assertEquals("已取消收藏！", ShadowToast.getTextOfLatestToast());
        assertNull(find(list, "轻薄笔记本Air"));
        StringBuilder lastPage = new StringBuilder();
        server("/shop/favorite/opt/list", "page", "2").getAsJsonObject().getAsJsonArray("rows")
                .forEach(g -> lastPage.append(g.getAsJsonObject().get("keyId").getAsString()).append(' '));
        assertEquals("3002 3001 ", lastPage.toString());

        tap(row(list, "棉袜01"), "查看详情");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoodsDetailInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3001", next.getStringExtra("spuid"));
    }

    private static View row(RecyclerView list, String name) {
        View v = find(list, name);
        while (v.getParent() != list) v = (View) v.getParent();
        return v;
    }
}
