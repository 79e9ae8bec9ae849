/*
 * A Glide bitmap transformation that first center-crops to the target size and then rounds the
 * corners. The equality and cache-key methods all depend on the pixel radius, so loads with the
 * same radius share cached results and different radii never do.
 */
package com.eldaria.pattonutil1_0.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Center-crops and rounds the corners; the radius is given in dp (default 4).
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.eldaria.pattonutil1_0.util.GlideRoundTransform";
    private final int radius;

    public GlideRoundTransform(Context context) {
        this(context, 4);
    }

    public GlideRoundTransform(Context context, int dp) {
        // The radius is converted to pixels once here. At density 3, the default 4 dp becomes 12
        // px.
        radius = DensityUtils.dp2px(context, dp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first puts the rounded corners on the final bitmap's edges.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
        // Appends the radius as 4 big-endian bytes, so a 12 px and a 15 px instance get different
        // disk-cache keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal radii give equal hashes, such as ID.hashCode() + 12.
        return ID.hashCode() + radius;
    }
}
