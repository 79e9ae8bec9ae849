// Stand-in for ShareSDK (cn.sharesdk.framework): gives the sign-in/share platform by name (only WeChat here).
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return Wechat.NAME.equals(name) ? new Wechat() : null;
    }
}
