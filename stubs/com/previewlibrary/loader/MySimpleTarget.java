// Stand-in for ZoomPreviewPicture's MySimpleTarget (com.previewlibrary.loader): receives one loaded picture.
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

public abstract class MySimpleTarget<T> {
    public abstract void onLoadStarted();

    public abstract void onResourceReady(T resource);

    public abstract void onLoadFailed(Drawable errorDrawable);
}
