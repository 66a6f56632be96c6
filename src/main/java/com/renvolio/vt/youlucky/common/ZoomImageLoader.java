package com.renvolio.vt.youlucky.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.b_2;
import com.bumptech.glide.i;
import com.bumptech.glide.p.j.c_2;
import com.bumptech.glide.p.k.d;
import com.previewlibrary.g.a_2;

public class ZoomImageLoader implements a_2 {
    @Override
    public void displayImage(@NonNull Fragment fragment, @NonNull String path, @NonNull final com.previewlibrary.g.b_2<Bitmap> simpleTarget) {
        i builder = b_2.a(fragment).a();
        builder.a(path);
        ((i) ((i) builder.b()).a(com.renvolio.vt.youlucky.R.mipmap.ic_default_535)).
                a(new c_2<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        simpleTarget.onLoadFailed(errorDrawable);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        simpleTarget.a();
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable d<? super Bitmap> transition) {
                        simpleTarget.a(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    @Override
    public void clearMemory(@NonNull Context c) {
        b_2.a(c).a();
    }

    @Override
    public void onStop(@NonNull Fragment fragment) {
        b_2.a(fragment).onStop();
    }
}
