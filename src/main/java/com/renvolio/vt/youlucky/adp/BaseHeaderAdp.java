/*
 * Base for grouped lists whose rows are either section headers or data items. Subclasses register
 * a layout for each type in addItemTypes. Header rows are set to span the full width when a grid
 * layout is used.
 */
package com.renvolio.vt.youlucky.adp;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseHeaderAdp<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> {

    /**
     * The view-type values that MultiItemEntity items must return for headers and data rows.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_DATA = 2;

    protected abstract void addItemTypes();

    public BaseHeaderAdp(List<T> data) {
        super(data);

        // This runs before the subclass constructor body, so addItemTypes must not use subclass
        // fields, which are still unset at that point.
        addItemTypes();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Makes TYPE_HEADER rows fill the whole row in a grid layout manager.
        com.oushangfeng.pinnedsectionitemdecoration.utils.FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, TYPE_HEADER);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Does the same full-span setup for staggered grid layouts, item by item as each holder is
        // attached.
        com.oushangfeng.pinnedsectionitemdecoration.utils.FullSpanUtil.onViewAttachedToWindow(holder, this, TYPE_HEADER);
    }
}
