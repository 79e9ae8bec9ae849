// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): a player view handing the URL to Android's own VideoView,
// with a cover image, a back button and a fullscreen button.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

public class StandardGSYVideoPlayer extends FrameLayout {
    private final VideoView videoView;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private View thumbView;
    private boolean started;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(mp -> {
            if (thumbView != null) {
                thumbView.setVisibility(View.GONE);
            }
        });
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        backButton.setVisibility(View.GONE);
        addView(backButton, new LayoutParams(size, size, Gravity.TOP | Gravity.START));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        addView(fullscreenButton, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.END));
    }

    public void setUp(String url, boolean cacheWithPlay, String title) {
        // cacheWithPlay and title are ignored here; GSYVideoPlayer caches the stream while playing
        // when asked and shows the title in its top bar.
        videoView.setVideoPath(url);
    }

    /** The cover shown over the video until it is ready to play. */
    public void setThumbImageView(View view) {
        if (thumbView != null) {
            removeView(thumbView);
        }
        thumbView = view;
        addView(view, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getBackButton() {
        return backButton;
    }

    public View getFullscreenButton() {
        return fullscreenButton;
    }

    /** Gesture control (volume, brightness, seeking) is not part of this stand-in. */
    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    /** Player events are not reported by this stand-in; the code only clears the callback. */
    public void setVideoAllCallBack(Object videoAllCallBack) {
    }

    public void startPlayLogic() {
        started = true;
        GSYVideoManager.add(videoView);
        videoView.start();
    }

    public void onVideoPause() {
        videoView.pause();
    }

    public void onVideoResume() {
        if (started) {
            videoView.start();
        }
    }
}
