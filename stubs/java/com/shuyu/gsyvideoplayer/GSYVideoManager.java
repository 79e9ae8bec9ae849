// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): keeps the started players so all can be released.
package com.shuyu.gsyvideoplayer;

import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

public class GSYVideoManager {
    private static final List<VideoView> PLAYERS = new ArrayList<>();

    /**
     * Each started VideoView is listed here; GSYVideoPlayer's manager drives one shared player
     * instead.
     */
    public static void add(VideoView videoView) {
        if (!PLAYERS.contains(videoView)) {
            PLAYERS.add(videoView);
        }
    }

    public static void releaseAllVideos() {
        for (VideoView videoView : PLAYERS) {
            videoView.stopPlayback();
        }
        PLAYERS.clear();
    }
}
