// Plain stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu.gsyvideoplayer), a video renderer that is
// not rebuilt: nothing plays, so there is nothing to release.
package com.shuyu.gsyvideoplayer;

public class GSYVideoManager {
    public static void releaseAllVideos() {
    }
}
