// Stand-in for MobSDK (com.mob): takes the user's privacy consent; there is no service to report it to.
package com.mob;

public class MobSDK {
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
