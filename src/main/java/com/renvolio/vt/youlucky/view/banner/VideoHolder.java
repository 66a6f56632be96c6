/*
 * Holds a banner item containing a GSY video player found by R.id.player, and attaches a playback
 * callback to it when the holder is created.
 */
package com.renvolio.vt.youlucky.view.banner;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvolio.vt.youlucky.R;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class VideoHolder extends RecyclerView.ViewHolder {

    public StandardGSYVideoPlayer player;
    public VideoHolder(@NonNull View itemView) {
        super(itemView);

        player = itemView.findViewById(R.id.player);
        //设置回调
        player.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                // Once a video finishes on its own, the player is reset after the base callback
                // has run.
                player.onVideoReset();
            }
        });

    }
}
