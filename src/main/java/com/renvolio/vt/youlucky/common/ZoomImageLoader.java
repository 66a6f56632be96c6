/*
 * Adapts Glide to the preview library's image-loader interface. displayImage loads a path as a
 * bitmap scaled with fitCenter, shows a default image on error and forwards Glide's start, failure
 * and ready events to the library's target. clearMemory and onStop pass through to Glide for the
 * given context or fragment.
 */
package com.renvolio.vt.youlucky.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.renvolio.vt.youlucky.R;

public class ZoomImageLoader implements IZoomMediaLoader {
    @Override
    public void displayImage(@NonNull Fragment fragment, @NonNull String path, @NonNull final com.previewlibrary.loader.MySimpleTarget<Bitmap> simpleTarget) {
        // Using Glide.with(fragment) ties the request to that fragment's lifecycle, which is why
        // onStop below can pause it.
        RequestBuilder<Bitmap> builder = Glide.with(fragment).asBitmap();
        builder.load(path);
        builder.fitCenter().error(R.mipmap.ic_default_535).
                into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        simpleTarget.onLoadFailed(errorDrawable);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        simpleTarget.onLoadStarted();
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The bitmap is handed straight to the preview target, and the Glide
                        // transition is ignored.
                        simpleTarget.onResourceReady(resource);
                    }

                    // Left empty because this target keeps no reference to the bitmap; the preview
                    // target owns what it was given.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    @Override
    public void clearMemory(@NonNull Context c) {
        Glide.get(c).clearMemory();
    }

    @Override
    public void onStop(@NonNull Fragment fragment) {
        Glide.with(fragment).onStop();
    }
}
