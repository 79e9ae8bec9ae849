// Stand-in for ShareSDK (cn.sharesdk.framework): the signed-in user of a platform.
package cn.sharesdk.framework;

public class PlatformDb {
    String userId;
    String userName;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
