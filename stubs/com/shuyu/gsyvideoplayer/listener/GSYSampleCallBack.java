// Plain stand-in for GSYVideoPlayer's GSYSampleCallBack (com.shuyu.gsyvideoplayer.listener), a video renderer
// that is not rebuilt: the stand-in player never calls it.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {
    public void onAutoComplete(String url, Object... objects) {
    }
}
