/*
 * Plays one video from the path extra at once, with a thumbnail loaded from videoImgPath.
 * OrientationUtils ties the fullscreen button and the back key together, so pressing back in
 * landscape leaves fullscreen instead of closing. Player pause and resume follow the activity
 * lifecycle, and onDestroy releases all players and the orientation listener. Confirming the
 * delete dialog returns RESULT_DELETE to the caller and closes the screen.
 */
package com.mivevel.mao.community;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.mivevel.mao.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 播放视频
 */
public class ActivityVideoPlay extends AppCompatActivity {


    @BindView(R.id.player)
    StandardGSYVideoPlayer player;
    @BindView(R.id.im_delete)
    ImageView imDelete;
    OrientationUtils orientationUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        ButterKnife.bind(this);
        init();
    }

    private void init(){
        String path=getIntent().getStringExtra("path");
        String videoImgPath=getIntent().getStringExtra("videoImgPath");
        // Any hideDelete value above 0, such as 1, hides the delete button; a missing extra
        // defaults to 0 and keeps it shown.
        int hideDelete=getIntent().getIntExtra("hideDelete",0);
        if(hideDelete>0) {
            //隐藏删除按钮
            imDelete.setVisibility(View.GONE);
        }
        player.setUp(path,true,"视频");
        // The thumbnail is a separate ImageView filled by Glide and handed to the player.
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(this).load(videoImgPath).into(imageView);
        player.setThumbImageView(imageView);
        player.getBackButton().setVisibility(View.VISIBLE);
        // Created before the click listeners below use it; onBackPressed also needs it set here.
        orientationUtils=new OrientationUtils(this,player);
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
            }
        });
        player.setIsTouchWiget(true);
        player.getBackButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        player.startPlayLogic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.onVideoResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
        if(orientationUtils!=null){
            orientationUtils.releaseListener();
        }
    }

    @Override
    public void onBackPressed() {
            // In landscape the first back press only toggles out of fullscreen and returns, and a
            // later press closes the screen.
            if(orientationUtils.getScreenType()== ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            {
                player.getFullscreenButton().performClick();
                return;
            }
            // The player's callbacks are cleared before the activity finishes.
            player.setVideoAllCallBack(null);
            super.onBackPressed();
    }

    @OnClick(R.id.im_delete)
    public void onViewClicked() {
        new AlertDialog.Builder(this)
                .setMessage("是否删除该视频")
                .setPositiveButton("是", (dialog, which) -> {
                    // The caller recognises a deletion by this result code alone; no data intent
                    // is attached.
                    setResult(ActivityCommunityCreate.RESULT_DELETE);
                    finish();
                })
                .setNegativeButton("否", null)
                .show();

    }
}
