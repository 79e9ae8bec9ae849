// Stand-in for Baidu location (com.baidu.location): receives fixes; null when no fix is known.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
