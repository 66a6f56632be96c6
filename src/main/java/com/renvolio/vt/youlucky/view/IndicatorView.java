/*
 * Draws a horizontal row of equal-sized plain views used as page dots, one of which carries the
 * selected drawable. The size, spacing and two drawable ids are stored by their setters and read
 * only when setCount builds the row, so they must be set before it. setSelect later swaps
 * backgrounds on the kept list of dots and needs setCount to have run first.
 */
package com.renvolio.vt.youlucky.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class IndicatorView extends LinearLayout {
    private int width, height;
    private int resNormalId, resSelectId;
    private int margin;
    /**
     * Null until setCount runs, then one entry per dot in display order.
     */
    private List<View> indicatorViewList;

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCount(int count,int defaultSelectIndex){
        this.setOrientation(LinearLayout.HORIZONTAL);
        // A later call rebuilds the row, so the views of the one before are taken off first.
        removeAllViews();
        indicatorViewList = new ArrayList<>();
        for (int i=0;i<count;i++){
            View view=new View(getContext());
            LayoutParams params =new LayoutParams(width,height);
            // Only the last dot gets no right margin, so spacing sits between dots. For example,
            // count 3 and margin 8 give two gaps of 8 and no trailing space.
            if (i==count-1){
                params.setMargins(0,0,0,0);
            } else {
                params.setMargins(0,0,margin,0);
            }
            view.setLayoutParams(params);
            // An index outside 0..count-1 leaves every dot normal.
            if (i == defaultSelectIndex) {
                view.setBackgroundResource(resSelectId);
            } else {
                view.setBackgroundResource(resNormalId);
            }
            indicatorViewList.add(view);
            addView(view);
        }
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setNormalDraw(int resId){
        this.resNormalId=resId;
    }

    /**
     * Restyles every dot, so the previous selection is cleared. An out-of-range index leaves none
     * selected.
     */
    public void setSelect(int index){
        for (int i=0;i<indicatorViewList.size();i++){
            if (i==index){
                indicatorViewList.get(i).setBackgroundResource(resSelectId);
            } else {
                indicatorViewList.get(i).setBackgroundResource(resNormalId);
            }

        }
    }

    public void setSelectDraw(int resId){
        this.resSelectId=resId;
    }
    public void setWidth(int width) {
        this.width = width;
    }
}
