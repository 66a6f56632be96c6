// Stand-in for JPTabBar (com.jpeng.jptabbar): a bottom tab bar of icon + title tabs read from the
// hosting activity's @Titles (string ids), @NorIcons and @SeleIcons fields, bound to a ViewPager, with a count badge per tab.
package com.jpeng.jptabbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jpeng.jptabbar.anno.NorIcons;
import com.jpeng.jptabbar.anno.SeleIcons;
import com.jpeng.jptabbar.anno.Titles;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class JPTabBar extends LinearLayout {
    private static final int NORMAL_COLOR = 0xFF999999, SELECTED_COLOR = 0xFFE5413F;
    private final List<ImageView> icons = new ArrayList<>();
    private final List<TextView> titles = new ArrayList<>(), badges = new ArrayList<>();
    private int[] norIcons, seleIcons;
    private ViewPager pager;

    public JPTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        Context host = context;
        while (!(host instanceof Activity) && host instanceof ContextWrapper) host = ((ContextWrapper) host).getBaseContext();
        int[] texts = null;
        for (Class<?> c = host.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                try {
                    f.setAccessible(true);
                    if (f.isAnnotationPresent(Titles.class)) texts = (int[]) f.get(host);
                    if (f.isAnnotationPresent(NorIcons.class)) norIcons = (int[]) f.get(host);
                    if (f.isAnnotationPresent(SeleIcons.class)) seleIcons = (int[]) f.get(host);
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        for (int i = 0; texts != null && i < texts.length; i++) addTab(context.getString(texts[i]), i);
        select(0);
    }

    private void addTab(String title, final int position) {
        float d = getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(VERTICAL);
        box.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        box.addView(icon, new LayoutParams((int) (24 * d), (int) (24 * d)));
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setTextSize(11);
        box.addView(text);
        TextView badge = new TextView(getContext());
        badge.setTextSize(9);
        badge.setTextColor(Color.WHITE);
        badge.setGravity(Gravity.CENTER);
        badge.setPadding((int) (4 * d), 0, (int) (4 * d), 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(8 * d);
        badge.setBackground(bg);
        badge.setTranslationX(14 * d);
        badge.setVisibility(GONE);
        FrameLayout tab = new FrameLayout(getContext());
        tab.addView(box, new FrameLayout.LayoutParams(-1, -1));
        tab.addView(badge, new FrameLayout.LayoutParams(-2, (int) (16 * d), Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager != null) pager.setCurrentItem(position, false);
                else select(position);
            }
        });
        addView(tab, new LayoutParams(0, -1, 1));
        icons.add(icon);
        titles.add(text);
        badges.add(badge);
    }

    private void select(int position) {
        for (int i = 0; i < titles.size(); i++) {
            boolean on = i == position;
            titles.get(i).setTextColor(on ? SELECTED_COLOR : NORMAL_COLOR);
            int[] res = on && seleIcons != null ? seleIcons : norIcons;
            if (res != null && i < res.length) icons.get(i).setImageResource(res[i]);
        }
    }

    /** Tapping a tab selects its page; paging selects its tab. */
    public void setContainer(ViewPager viewPager) {
        pager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(viewPager.getCurrentItem());
    }

    /** Look only (no animation in this stand-in). */
    public void setUseScrollAnimate(boolean use) {
    }

    /** Look only (the selected icons are drawn as given, no tint). */
    public void setUseFilter(boolean use) {
    }

    /**
     * The draggable argument is ignored in this stub, so a badge can never be dragged away, unlike
     * JPTabBar, whose badges can be dragged off to dismiss them.
     */
    public void showBadge(int position, int count, boolean draggable) {
        if (position >= badges.size()) return;
        badges.get(position).setText(count > 99 ? "99+" : String.valueOf(count));
        badges.get(position).setVisibility(VISIBLE);
    }

    public void hideBadge(int position) {
        if (position < badges.size()) badges.get(position).setVisibility(GONE);
    }
}
