// Stand-in for VerticalTabLayout (q.rorbin.verticaltablayout): a scrolling vertical list of tabs from a TabAdapter.
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.TabView;

public class VerticalTabLayout extends ScrollView {
    private final LinearLayout strip;
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private int selected;

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.VERTICAL);
        addView(strip, new LayoutParams(-1, -2));
    }

    /** Replaces the tabs; the first one is selected without telling the listeners. */
    public void setTabAdapter(TabAdapter adapter) {
        strip.removeAllViews();
        selected = 0;
        // getBadge and getIcon are never called, so each tab shows only its title and background;
        // the library's layout also sets each tab's icon and badge.
        for (int i = 0; i < adapter.getCount(); i++) {
            TabView tab = new TabView(getContext());
            tab.setTitle(adapter.getTitle(i));
            tab.setBackground(adapter.getBackground(i));
            tab.setChecked(i == 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabSelected(position, true);
                }
            });
            strip.addView(tab, new LinearLayout.LayoutParams(-1, -2));
        }
    }

    public int getTabCount() {
        return strip.getChildCount();
    }

    public TabView getTabAt(int position) {
        return (TabView) strip.getChildAt(position);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    /** Selecting the selected tab reports a reselection; updateIndicator also scrolls the tab into view. */
    public void setTabSelected(int position, boolean updateIndicator) {
        TabView tab = getTabAt(position);
        if (tab == null) return;
        boolean again = position == selected;
        if (getTabAt(selected) != null) getTabAt(selected).setChecked(false);
        selected = position;
        tab.setChecked(true);
        // No indicator is drawn in this stub, so updateIndicator only scrolls; in the library it
        // also moves the selection indicator to the tab.
        if (updateIndicator) smoothScrollTo(0, tab.getTop());
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            if (again) l.onTabReselected(tab, position);
            else l.onTabSelected(tab, position);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }
}
