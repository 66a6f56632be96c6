// Plain stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer.video), a video
// renderer that is not rebuilt: it shows the cover view given to it and plays nothing.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

public class StandardGSYVideoPlayer extends FrameLayout {
    private final ImageView backButton;
    private View thumb;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        backButton = new ImageView(context);
        addView(backButton, new LayoutParams(-2, -2));
    }

    /**
     * Ignores its arguments and always returns true; GSYVideoPlayer's setUp keeps the URL and
     * title for later playback.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return true;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public void setThumbImageView(View view) {
        if (thumb != null) removeView(thumb);
        thumb = view;
        addView(view, 0, new LayoutParams(-1, -1));
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
    }

    public void onVideoReset() {
    }

    public void onVideoPause() {
    }

    public void onVideoResume() {
    }
}
