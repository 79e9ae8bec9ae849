// Stand-in for ShareSDK (cn.sharesdk.framework): a sign-in/share platform answering from the profile of its app
// (null = the app is not installed, so actions end in onError). The listener is called on a worker thread.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;
    private final PlatformDb db = new PlatformDb();

    /** The signed-in user's profile, or null when the platform's app is not installed. */
    protected abstract HashMap<String, Object> profile();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * removeCookie is ignored here, whereas ShareSDK also clears the web cookies when it is true.
     */
    public void removeAccount(boolean removeCookie) {
        db.userId = null;
        db.userName = null;
    }

    public void showUser(String account) {
        run(ACTION_USER_INFOR);
    }

    /**
     * Ignores the params and reports success with an empty map, unlike ShareSDK, which sends the
     * content to the platform.
     */
    public void share(ShareParams params) {
        run(ACTION_SHARE);
    }

    private void run(final int action) {
        final HashMap<String, Object> profile = profile();
        new Thread(() -> {
            if (listener == null) {
                return;
            }
            if (profile == null) {
                listener.onError(this, action, new IllegalStateException("客户端未安装"));
                return;
            }
            if (action == ACTION_USER_INFOR) {
                db.userId = text(profile.get("openid"));
                db.userName = text(profile.get("nickname"));
                listener.onComplete(this, action, new HashMap<>(profile));
            } else {
                listener.onComplete(this, action, new HashMap<>());
            }
        }).start();
    }

    private static String text(Object value) {
        return value == null ? null : value.toString();
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String url;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
