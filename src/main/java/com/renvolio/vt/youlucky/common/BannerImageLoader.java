package com.renvolio.vt.youlucky.common;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads a banner's picture into its ImageView, stretched to fill it, with resId shown until it
 * arrives.
 */
public class BannerImageLoader {

    private ImageLoader imageLoader;
    private int resId;

    public BannerImageLoader(int resId) {
        this.resId = resId;
    }

    public void displayImage(Context context, Object path, ImageView imageView) {
        // Created on the first call, because a Context is only available here. Later calls reuse
        // it.
        if (imageLoader == null) {
            imageLoader = new ImageLoader(context);
        }
        imageLoader.load(imageView, path.toString(), resId, ImageView.ScaleType.FIT_XY);
    }
}
