/*
 * Sends a WeChat share made of the app's title, a fixed text and a link through ShareSDK's WeChat
 * platform. showShare sets the listener before it calls share(), and each of the listener's three
 * outcomes maps one-to-one onto a ShearCallback method.
 */
package com.mivevel.mao.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mivevel.mao.R;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Shares the app to WeChat through ShareSDK. ShareSDK answers on a worker thread; the callback is
 * handed the result on the main thread.
 */
public class ShareUtil {

    Context mContext;

    public ShareUtil(Context context) {
        mContext = context;
    }

    public interface ShearCallback {
        void onComplete();

        void onError(String error);

        void onCancel();
    }

    public void showShare(final ShearCallback callback) {
        // The Handler is bound to the main looper, not to the calling thread, so ShareSDK's posts
        // always land on the UI thread, whichever thread called showShare.
        final Handler handler = new Handler(Looper.getMainLooper());
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(mContext.getString(R.string.app_name));
        params.setText("本地尾货、找货、新品信息，快来看看");
        params.setUrl("https://app.example/");
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                handler.post(callback::onComplete);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Only the throwable's message reaches the callback, and it is null when the
                // throwable was made without one.
                handler.post(() -> callback.onError(throwable.getMessage()));
            }

            @Override
            public void onCancel(Platform platform, int i) {
                handler.post(callback::onCancel);
            }
        });
        // This call comes after setPlatformActionListener so that no outcome can arrive before
        // there is a listener to report it.
        wechat.share(params);
    }
}
