package com.renvolio.vt.youlucky.common;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.b_2;
import com.bumptech.glide.i;
import com.bumptech.glide.j;
import com.bumptech.glide.p.e;
import com.bumptech.glide.p.j.c_2;
import com.renvolio.vt.youlucky.R;

/**
 * Image loading bound to whichever host it was built with. Each constructor sets exactly one host
 * field.
 */
public class ImageLoader {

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
     * Checks hosts in a fixed order: activity, fragmentActivity, fragment, fragmentV4, context.
     * Returns null when none is set, and then every load call does nothing.
     */
    private j getRequestManager() {
        j requestManager = null;
        if (activity != null) {
            requestManager = b_2.a(activity);
        } else if (fragmentActivity != null) {
            requestManager = b_2.a(fragmentActivity);
        } else if (fragment != null) {
            requestManager = b_2.a(fragment);
        } else if (fragmentV4 != null) {
            requestManager = b_2.a(fragmentV4);
        } else if (context != null) {
            requestManager = b_2.d(context);
        }
        return requestManager;
    }

    public void download(final String url, c_2<Bitmap> imageTarget) {
        // Only this method ignores a null url. The load methods pass a null url on.
        if (url == null) {
            return;
        }
        j requestManager = getRequestManager();
        i<Bitmap> requestBuilder;
        if (requestManager != null) {

            requestBuilder = requestManager.a();
            requestBuilder.a(url);
            requestBuilder.a(imageTarget);
        }
    }

    /**
     * A null imageView is ignored. The loads differ only in placeholder, scale type and options.
     */
    public void load(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        j requestManager = getRequestManager();
        i<Drawable> requestBuilder;
        if (requestManager != null) {
            requestBuilder = requestManager.a(url);
            requestBuilder.a(com.bumptech.glide.load.q.f.c_2.c());
            requestBuilder.b().a(imageView);
        }
    }

    public void load(ImageView imageView, String url, int defaultResId) {
        if (imageView == null) {
            return;
        }
        j requestManager = getRequestManager();
        i<Drawable> requestBuilder;
        if (requestManager != null) {
            requestBuilder = requestManager.a(url).b(defaultResId);
            requestBuilder.a(com.bumptech.glide.load.q.f.c_2.c());
            requestBuilder.b().a(imageView);
        }
    }

    public void load(ImageView imageView, String url, int defaultResId, ImageView.ScaleType scaleType) {
        if (imageView == null) {
            return;
        }
        // The scale type is applied before the manager lookup, so it sticks even when nothing
        // loads.
        imageView.setScaleType(scaleType);
        j requestManager = getRequestManager();
        i<Drawable> requestBuilder;
        if (requestManager != null) {
            requestBuilder = requestManager.a(url).b(defaultResId);
            requestBuilder.a(com.bumptech.glide.load.q.f.c_2.c());
            requestBuilder.a(imageView);
        }
    }

    public void load(ImageView imageView, String url, ImageView.ScaleType scaleType, e options) {
        if (imageView == null) {
            return;
        }
        imageView.setScaleType(scaleType);
        j requestManager = getRequestManager();
        i<Drawable> requestBuilder;
        if (requestManager != null) {
            requestBuilder = requestManager.a(url);
            requestBuilder.a(com.bumptech.glide.load.q.f.c_2.c());
            i<Drawable> croppedBuilder = requestBuilder.c();
            croppedBuilder.b(options);
            croppedBuilder.a(imageView);
        }
    }

    public void load(ImageView imageView, String url, ImageView.ScaleType scaleType) {
        if (imageView == null) {
            return;
        }
        imageView.setScaleType(scaleType);
        j requestManager = getRequestManager();
        i<Drawable> requestBuilder;
        if (requestManager != null) {
            requestBuilder = requestManager.a(url);
            requestBuilder.a(com.bumptech.glide.load.q.f.c_2.c());
            requestBuilder.a(imageView);
        }
    }

    /**
     * Uses R.mipmap.ic_app where the other overloads take defaultResId.
     */
    public void loadHeadPortrait(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        j requestManager = getRequestManager();
        i<Drawable> requestBuilder;
        if (requestManager != null) {
            requestBuilder = requestManager.a(url);
            requestBuilder = requestBuilder.b(R.mipmap.ic_app);
            requestBuilder.a(com.bumptech.glide.load.q.f.c_2.c());
            requestBuilder.a(imageView);
        }
    }

    /**
     * edit_time is passed into the request as given, with no null check here.
     */
    public void loadHeadPortrait(ImageView imageView, String url, String edit_time) {
        if (imageView == null) {
            return;
        }
        j requestManager = getRequestManager();
        i<Drawable> requestBuilder;
        if (requestManager != null) {
            requestBuilder = requestManager.a(url);
            requestBuilder = requestBuilder.a(new com.bumptech.glide.q.b_2(edit_time));
            requestBuilder.a(com.bumptech.glide.load.q.f.c_2.c());
            requestBuilder.a(imageView);
        }
    }
}
