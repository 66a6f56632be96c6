/*
 * Exercises SearchActivity's box: results follow each change of text, and Enter saves the term to
 * the history kept by Util.getHistorySearch. An empty box swaps the results for the history
 * labels, even when an answer for an earlier text arrives late. Tapping a history label runs that
 * search again, and the clear label empties both the stored and the shown history.
 */
package com.renvolio.vt.youlucky.catalogue;

import static com.renvolio.vt.youlucky.catalogue.Ui.find;
import static com.renvolio.vt.youlucky.catalogue.Ui.root;
import static com.renvolio.vt.youlucky.catalogue.Ui.tap;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.renvolio.vt.youlucky.AppTest;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.GoodsDetailInfoActivity;
import com.renvolio.vt.youlucky.activity.SearchActivity;
import com.renvolio.vt.youlucky.utils.Util;

import org.junit.Test;

/**
 * Job 7: search as the user types and on enter, the search history as labels, and clearing it.
 */
public class SearchTest extends AppTest {

    @Test
    public void searchingShowsTheMatchingGoodsAndKeepsTheHistory() throws Exception {
        SearchActivity screen = start(SearchActivity.class, null);
        waitUntil(() -> screen.findViewById(R.id.edtSearch) != null);
        View history = screen.findViewById(R.id.lltHistory), results = screen.findViewById(R.id.recyclerView);
        // Nothing has been saved yet, so the history panel starts hidden.
        assertEquals(View.GONE, history.getVisibility());

        EditText box = screen.findViewById(R.id.edtSearch);
        box.setText("笔记本");
        waitUntil(() -> find(results, "轻薄笔记本Air") != null);
        // Typing alone searches but saves nothing; only Enter adds to the history.
        assertTrue(Util.getHistorySearch().isEmpty());
        // Both the down and the up events are sent, so the box sees a full press whichever action
        // its key handling acts on.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(singletonList("笔记本"), Util.getHistorySearch());

        // A lower-case query still finds the item whose name contains the upper-case form.
        box.setText("air");
        waitUntil(() -> find(results, "轻薄笔记本Air") != null);
        box.setText("裙");
        waitUntil(() -> Ui.texts(results, R.id.txtName).size() == 2);
        // Two results fill the one row of two columns, the last row: no gap under it.
        RecyclerView grid = (RecyclerView) results;
        // Each child's bottom decoration must be 0 because both items sit in the grid's last row.
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals(0, grid.getLayoutManager().getBottomDecorationHeight(grid.getChildAt(i)));
        }
        box.setText("没有的东西");
        waitUntil(() -> find(results, "暂无相应的商品") != null);
        box.setText("");
        // Clearing the box shows the history, now holding the saved term, without any wait.
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        box.setText("air");
        box.setText(""); // before the answer comes
        // The always-true wait lets queued work, such as the late answer for the cleared text, run
        // before the checks below.
        waitUntil(() -> true);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        // The history label reruns its term, which matches exactly one item.
        tap(root(screen), "笔记本");
        waitUntil(() -> results.getVisibility() == View.VISIBLE && find(results, "轻薄笔记本Air") != null);
        assertEquals(singletonList("轻薄笔记本Air"), Ui.texts(results, R.id.txtName));
        tap(results, "轻薄笔记本Air");
        Ui.opened(screen, GoodsDetailInfoActivity.class, "spuid", "1003");

        // The box is emptied so the history panel, with its clear label, is shown again.
        box.setText("");
        tap(root(screen), "清空");
        assertEquals(View.GONE, history.getVisibility());
        assertTrue(Util.getHistorySearch().isEmpty());
    }
}
