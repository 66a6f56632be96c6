/*
 * Holds the views of one row for adapters that recycle a convertView. getViewHolder either
 * inflates a new layout and tags its root with a fresh holder, or reads the holder back from a
 * recycled view's tag. getView looks up each child id once and caches the result in a SparseArray.
 * Every chained setter goes through getView, so binding the same row again skips findViewById. The
 * recycled view passed in must have been created by this class, because its tag is cast back
 * without a check.
 */
package com.renvolio.vt.youlucky.adp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvolio.vt.youlucky.utils.TextViewWriterUtil;

public class ViewHolder {

	/**
	 * Keyed by view id. If findViewById returned null, a null is cached, and the next get sees
	 * null again and retries the lookup.
	 */
	private SparseArray<View>	mViews;
	// 位置
	private int					position;
	// 布局view
	private View				mConvertView;
	private Context				context;

	public ViewHolder(Context context, int layoutId) {
		mViews = new SparseArray<>();
		this.context = context;
		// Inflated with no parent, so the root's layout params are not resolved against a
		// container here.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, null);
		// 设置标签
		mConvertView.setTag(this);
	}

	public static ViewHolder getViewHolder(Context context, View convertView, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, layoutId);
		} else {
			// On reuse, layoutId is ignored, so the holder returned is whatever holder the
			// recycled view carries.
			return (ViewHolder) convertView.getTag();
		}
	}

	public View getMConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * The cast to T is unchecked; asking for the wrong view type fails with ClassCastException
	 * where the result is assigned.
	 */
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public ViewHolder setImageResource(int viewId, int resId) {
		ImageView view = getView(viewId);
		view.setImageResource(resId);
		return this;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		TextViewWriterUtil.writeValue(view, text);
		return this;
	}

	public ViewHolder setTextColor(int viewId, int color) {
		TextView view = getView(viewId);
		// The color argument is a color resource id, which is resolved here, not a ready ARGB
		// value.
		view.setTextColor(context.getResources().getColor(color));
		return this;
	}

	public ViewHolder setTextDrawable(int viewId, Drawable leftDrawable, Drawable topDrawable,
			Drawable rightDrawable, Drawable bottomDrawable) {
		TextView view = getView(viewId);
		// setCompoundDrawables draws each drawable using the bounds already set on it, so callers
		// must call setBounds first or the drawable does not show.
		view.setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
		return this;
	}

	public ViewHolder setTextSize(int viewId, int dimen) {
		TextView view = getView(viewId);
		// The dimension resource is read in pixels and applied with the pixel unit, so it is not
		// scaled a second time.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(dimen));
		return this;
	}

	public ViewHolder setTextWithGone(int viewId, String text) {
		TextView view = getView(viewId);
		TextViewWriterUtil.writeValueWithGone(view, text);
		return this;
	}

}
