// Stand-in for VerticalTabLayout's TabView (q.rorbin.verticaltablayout): one tab, its title coloured by selection.
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class TabView extends TextView {
    private ITabView.TabTitle title = new ITabView.TabTitle.Builder().build();
    private boolean checked;

    public TabView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int p = (int) (14 * getResources().getDisplayMetrics().density);
        setPadding(p / 2, p, p / 2, p);
    }

    public void setTitle(ITabView.TabTitle title) {
        this.title = title;
        setText(title.content);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, title.textSize);
        setChecked(checked);
    }

    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setTextColor(checked ? title.selectedColor : title.normalColor);
    }

    public boolean isChecked() {
        return checked;
    }
}
