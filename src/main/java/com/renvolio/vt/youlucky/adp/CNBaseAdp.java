/*
 * Base adapter for simple lists that sets up an empty-list view from a shared layout. The
 * constructors pick the empty view's text and image, or skip it, or take a ready-made view. The
 * context stored here is used only to inflate that layout.
 */
package com.renvolio.vt.youlucky.adp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.R;

import java.util.List;

public abstract class CNBaseAdp<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    /**
     * Stays null for the constructors that take no context; those constructors never inflate the
     * empty view.
     */
    private Context context;

    public CNBaseAdp(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);

        // With isShowEmptyView false this call does nothing, so this constructor leaves no empty
        // view and the null context is never used.
        setEmptyView(false, 0, 0);
    }

    public CNBaseAdp(Context context, int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);

        this.context = context;

        // A tip of 0 keeps the text from the item_empty layout, and the shopping-cart image is
        // used by default.
        setEmptyView(true, 0, R.mipmap.ic_empty_shopping_cart);
    }

    public CNBaseAdp(Context context, int layoutResId, @Nullable List<T> data, int emptyTip) {
        super(layoutResId, data);

        this.context = context;

        setEmptyView(true, emptyTip, R.mipmap.ic_empty_shopping_cart);
    }

    public CNBaseAdp(Context context, int layoutResId, @Nullable List<T> data, String emptyTip) {
        super(layoutResId, data);

        this.context = context;

        // The String overload is chosen here, so a null tip keeps the layout's text.
        setEmptyView(true, emptyTip, R.mipmap.ic_empty_shopping_cart);
    }

    public CNBaseAdp(Context context, int layoutResId, @Nullable List<T> data, int emptyTip, int emptyImgRes) {
        super(layoutResId, data);

        this.context = context;

        setEmptyView(true, emptyTip, emptyImgRes);
    }

    public CNBaseAdp(Context context, int layoutResId, @Nullable List<T> data, boolean isShowEmptyView, int emptyTip, int emptyImgRes) {
        super(layoutResId, data);

        this.context = context;

        setEmptyView(isShowEmptyView, emptyTip, emptyImgRes);
    }

    /**
     * The caller supplies a finished empty view, so no context or inflation is needed.
     */
    public CNBaseAdp(int layoutResId, @Nullable List<T> data, View emptyView) {
        super(layoutResId, data);

        setEmptyView(emptyView);
    }

    /**
     * A value of 0 for the tip or the image means keep the layout's default. For example, (true,
     * 0, R.mipmap.ic_empty_shopping_cart) keeps the text and sets only the image.
     */
    private void setEmptyView(boolean isShowEmptyView, int emptyTip, int emptyImgRes) {
        if (isShowEmptyView) {
            View emptyView = LayoutInflater.from(context).inflate(R.layout.item_empty, null);

            if (emptyTip != 0) {
                ((TextView) emptyView.findViewById(R.id.txtEmpty)).setText(emptyTip);
            }
            if (emptyImgRes != 0) {
                ((ImageView) emptyView.findViewById(R.id.imgEmpty)).setBackgroundResource(emptyImgRes);
            }

            // This calls the library's setEmptyView(View), not one of these private overloads.
            setEmptyView(emptyView);
        }
    }

    private void setEmptyView(boolean isShowEmptyView, String emptyTip, int emptyImgRes) {
        if (isShowEmptyView) {
            View emptyView = LayoutInflater.from(context).inflate(R.layout.item_empty, null);

            // A null tip keeps the layout's default text; an empty string would still replace it.
            if (emptyTip != null) {
                ((TextView) emptyView.findViewById(R.id.txtEmpty)).setText(emptyTip);
            }
            if (emptyImgRes != 0) {
                ((ImageView) emptyView.findViewById(R.id.imgEmpty)).setImageResource(emptyImgRes);
            }

            setEmptyView(emptyView);
        }
    }
}
