/*
 * Offers two share targets, a friend or the circle, for an image fetched from a URL. Either tap
 * closes the popup, shows the activity's progress bar, downloads the bitmap through ImageLoader
 * into a Glide CustomTarget, and passes it to ShareWeChat once it arrives.
 */
package com.renvolio.vt.youlucky.view.pop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.common.ImageLoader;
import com.renvolio.vt.youlucky.common.pay.ShareWeChat;

public class ShareCodePop extends BasePop {

    private String shareImageUrl;


    /**
     * The activity must be a BaseActivity, since both handlers cast it to call showBar and
     * closeBar.
     */
    public ShareCodePop(final Activity activity, final String shareImageUrl) {
        super(activity, R.layout.pop_share, true);
        this.shareImageUrl = shareImageUrl;
        getContentView().findViewById(R.id.lltFriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes first and a progress bar is shown. The bar is closed in
                // onResourceReady, just before sharing, or in onLoadFailed.
                dismissPop();
                ((BaseActivity) baseActivity).showBar();
                // A new ImageLoader is made per tap, and the download completes asynchronously on
                // a later callback.
                new ImageLoader(baseActivity).download(shareImageUrl, new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        ((BaseActivity) baseActivity).closeBar();
                        ShareWeChat.getInstance(activity).shareFriend(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        ((BaseActivity) baseActivity).closeBar();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });

            }
        });
        getContentView().findViewById(R.id.lltCircle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the friend button, ending in shareCircle instead.
                dismissPop();
                ((BaseActivity) baseActivity).showBar();
                new ImageLoader(baseActivity).download(shareImageUrl, new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        ((BaseActivity) baseActivity).closeBar();
                        ShareWeChat.getInstance(activity).shareCircle(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        ((BaseActivity) baseActivity).closeBar();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }
        });
    }
}
