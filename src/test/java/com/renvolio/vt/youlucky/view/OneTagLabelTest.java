/*
 * Tests OneTagLabel's choice of one tag among a TagContainerLayout's tag views. label() builds two
 * views, S and M, and hands them to the label with matching beans, and tag() reads the same views
 * back, so a click on the label can be checked both through getClickObject and through each view's
 * marked state.
 */
package com.renvolio.vt.youlucky.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.renvolio.vt.youlucky.view.tabGround.OneTagLabel;
import com.renvolio.vt.youlucky.view.tabGround.TagBean;
import com.renvolio.vt.youlucky.view.tabGround.TagContainerLayout;
import com.renvolio.vt.youlucky.view.tabGround.TagFactory;
import com.renvolio.vt.youlucky.view.tabGround.TagView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OneTagLabelTest {
    /**
     * One ViewColor is passed for all three colour arguments, since these tests check choice
     * state, not colours.
     */
    private final TagContainerLayout.ViewColor color = new TagContainerLayout.ViewColor(0, 0, 0);
    private final TagContainerLayout layout = new TagContainerLayout(RuntimeEnvironment.getApplication());

    private OneTagLabel label(List<TagBean> beans) {
        // The label gets the layout's own child views, so bean i is expected to line up with view
        // i and tag(i) later reads the view the label marks.
        layout.setTags(Arrays.asList("S", "M"));
        return new OneTagLabel(beans, layout.getAllChildViews(), color, color, color);
    }

    private TagView tag(int i) {
        return (TagView) layout.getAllChildViews().get(i);
    }

    @Test
    public void oneTagPerRowIsChosen() {
        List<TagBean> beans = Arrays.asList(new TagBean("S"), new TagBean("M"));
        OneTagLabel label = label(beans);
        assertNull(label.getClickObject());
        // Clicking index 0 then 1 shows that a second choice moves the mark rather than adding
        // one: afterwards only view 1 is marked and the click object is bean 1.
        label.onColorTagClick(0);
        label.onColorTagClick(1);
        assertSame(beans.get(1), label.getClickObject());
        assertFalse(tag(0).getIsClick());
        assertTrue(tag(1).getIsClick());
        // Clicking the chosen tag again clears the row's choice.
        label.onColorTagClick(1);
        assertNull(label.getClickObject());
        assertFalse(tag(1).getIsClick());
    }

    @Test
    public void bannedTagCannotBeChosen() {
        // The bean built with the extra 0 is the one the label answers with BAN; its view stays
        // unmarked and nothing becomes the click object.
        OneTagLabel label = label(Arrays.asList(new TagBean("S", 0), new TagBean("M")));
        assertEquals(TagFactory.ClickStatus.BAN, label.onColorTagClick(0));
        assertNull(label.getClickObject());
        assertFalse(tag(0).getIsClick());
    }
}
