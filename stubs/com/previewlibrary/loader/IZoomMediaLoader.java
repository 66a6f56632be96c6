// Stand-in for ZoomPreviewPicture's IZoomMediaLoader (com.previewlibrary.loader): the app's image loader
// that the preview screen loads its pictures through.
package com.previewlibrary.loader;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public interface IZoomMediaLoader {
    void displayImage(@NonNull Fragment fragment, @NonNull String path, @NonNull MySimpleTarget<Bitmap> simpleTarget);

    void clearMemory(@NonNull Context c);

    void onStop(@NonNull Fragment fragment);
}
