/*
 * Holds a banner item whose root view must itself be an ImageView; the constructor casts that root
 * and exposes it as imageView.
 */
package com.renvolio.vt.youlucky.view.banner;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ImageHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;

    public ImageHolder(@NonNull View itemView) {
        super(itemView);
        this.imageView = (ImageView) itemView;
    }
}
