// Stand-in for ShareSDK's WeChat platform (cn.sharesdk.wechat.friends): answers from the static profile of the
// WeChat user (null by default = WeChat not installed); a test or the start may set it.
package cn.sharesdk.wechat.friends;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";
    public static HashMap<String, Object> profile;

    @Override
    protected HashMap<String, Object> profile() {
        return profile;
    }
}
