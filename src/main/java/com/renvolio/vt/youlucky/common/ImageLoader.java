/*
 * Loads images into views and targets through Glide, tying each request to the owner the loader
 * was built with. Each constructor stores one owner, and getRequestManager checks the owners in a
 * fixed order and passes the one it finds to Glide.with, so requests follow that owner's
 * lifecycle. The load variants differ only in the options they add: a placeholder, fitCenter,
 * centerCrop with extra RequestOptions, or a cache signature. Every ImageView load adds a
 * cross-fade.
 */
package com.renvolio.vt.youlucky.common;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.signature.ObjectKey;
import com.renvolio.vt.youlucky.R;

public class ImageLoader {

    /**
     * Per instance, at most one of these five fields is set, by the constructor that was used.
     */
    private Context context;
    private Activity activity;
    private FragmentActivity fragmentActivity;
    private Fragment fragment;
    private androidx.fragment.app.Fragment fragmentV4;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public ImageLoader(Activity activity) {
        this.activity = activity;
    }

    public ImageLoader(FragmentActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
    }

    public ImageLoader(Fragment fragment) {
        this.fragment = fragment;
    }

    public ImageLoader(androidx.fragment.app.Fragment fragment) {
        this.fragmentV4 = fragment;
    }

    /**
     * Checks activity, fragmentActivity, fragment, fragmentV4, then context. It returns null only
     * when the constructor was given null, and the load methods then do nothing.
     */
    private RequestManager getRequestManager() {
        RequestManager requestManager = null;
        if (activity != null) {
            requestManager = Glide.with(activity);
        } else if (fragmentActivity != null) {
            requestManager = Glide.with(fragmentActivity);
        } else if (fragment != null) {
            requestManager = Glide.with(fragment);
        } else if (fragmentV4 != null) {
            requestManager = Glide.with(fragmentV4);
        } else if (context != null) {
            requestManager = Glide.with(context);
        }
        return requestManager;
    }

    /**
     * Loads url as a Bitmap into a caller-supplied target instead of a view. A null url is
     * ignored.
     */
    public void download(final String url, CustomTarget<Bitmap> imageTarget) {
        if (url == null) {
            return;
        }
        RequestManager requestManager = getRequestManager();
        RequestBuilder<Bitmap> requestBuilder;
        if (requestManager != null) {

            requestBuilder = requestManager.asBitmap();
            requestBuilder.load(url);
            requestBuilder.into(imageTarget);
        }
    }

    /**
     * A null view is ignored. The image is scaled with fitCenter and cross-faded in, with no
     * placeholder.
     */
    public void load(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        RequestManager requestManager = getRequestManager();
        RequestBuilder<Drawable> requestBuilder;
        if (requestManager != null) {
            requestBuilder = requestManager.load(url);
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
            requestBuilder.fitCenter().into(imageView);
        }
    }

    /**
     * Same as the two-argument load, with defaultResId shown until the image arrives.
     */
    public void load(ImageView imageView, String url, int defaultResId) {
        if (imageView == null) {
            return;
        }
        RequestManager requestManager = getRequestManager();
        RequestBuilder<Drawable> requestBuilder;
        if (requestManager != null) {
            requestBuilder = requestManager.load(url).placeholder(defaultResId);
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
            requestBuilder.fitCenter().into(imageView);
        }
    }

    /**
     * The scale type is set on the view before loading and no fitCenter is added, so the view's
     * scaleType decides how the image fits.
     */
    public void load(ImageView imageView, String url, int defaultResId, ImageView.ScaleType scaleType) {
        if (imageView == null) {
            return;
        }
        imageView.setScaleType(scaleType);
        RequestManager requestManager = getRequestManager();
        RequestBuilder<Drawable> requestBuilder;
        if (requestManager != null) {
            requestBuilder = requestManager.load(url).placeholder(defaultResId);
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
            requestBuilder.into(imageView);
        }
    }

    /**
     * centerCrop is applied first and options after it. The view's scale type is still set from
     * scaleType.
     */
    public void load(ImageView imageView, String url, ImageView.ScaleType scaleType, RequestOptions options) {
        if (imageView == null) {
            return;
        }
        imageView.setScaleType(scaleType);
        RequestManager requestManager = getRequestManager();
        RequestBuilder<Drawable> requestBuilder;
        if (requestManager != null) {
            requestBuilder = requestManager.load(url);
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
            RequestBuilder<Drawable> croppedBuilder = requestBuilder.centerCrop();
            croppedBuilder.apply(options);
            croppedBuilder.into(imageView);
        }
    }

    /**
     * Like the four-argument version that takes defaultResId, but with no placeholder.
     */
    public void load(ImageView imageView, String url, ImageView.ScaleType scaleType) {
        if (imageView == null) {
            return;
        }
        imageView.setScaleType(scaleType);
        RequestManager requestManager = getRequestManager();
        RequestBuilder<Drawable> requestBuilder;
        if (requestManager != null) {
            requestBuilder = requestManager.load(url);
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
            requestBuilder.into(imageView);
        }
    }

    /**
     * The app icon mipmap is the placeholder.
     */
    public void loadHeadPortrait(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        RequestManager requestManager = getRequestManager();
        RequestBuilder<Drawable> requestBuilder;
        if (requestManager != null) {
            requestBuilder = requestManager.load(url);
            requestBuilder = requestBuilder.placeholder(R.mipmap.ic_app);
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
            requestBuilder.into(imageView);
        }
    }

    /**
     * edit_time becomes the Glide signature. The same url with a new edit_time misses the cache
     * and is fetched again, while an unchanged edit_time reuses the cached image.
     */
    public void loadHeadPortrait(ImageView imageView, String url, String edit_time) {
        if (imageView == null) {
            return;
        }
        RequestManager requestManager = getRequestManager();
        RequestBuilder<Drawable> requestBuilder;
        if (requestManager != null) {
            requestBuilder = requestManager.load(url);
            requestBuilder = requestBuilder.signature(new ObjectKey(edit_time));
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
            requestBuilder.into(imageView);
        }
    }
}
