/*
 * Implements PictureSelector's image engine by passing every load to Glide, and hands out one
 * shared instance.
 */
package com.mivevel.mao.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * PictureSelector's pictures loaded through Glide.
 */
public class MyGlideEngine implements ImageEngine {

    private static MyGlideEngine instance;

    /**
     * Created on the first call and returned on every later one.
     */
    public static MyGlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new MyGlideEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // Loaded as-is, without the cropping used for folder and grid cells.
        Glide.with(context).load(url).into(imageView);
    }

    /** The preview: shown in the plain image view, the long-picture view is not used. */
    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // centerCrop fills the view and trims whatever overflows, so covers of any shape fill
        // their cell.
        Glide.with(context).load(url).apply(new RequestOptions().centerCrop()).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Same cropping as the folder covers, applied to the picker grid.
        Glide.with(context).load(url).apply(new RequestOptions().centerCrop()).into(imageView);
    }
}
