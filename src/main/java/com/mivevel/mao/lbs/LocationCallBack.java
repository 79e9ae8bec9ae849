/*
 * Receives one location result: Success with the fix, or Fail with a message.
 */
package com.mivevel.mao.lbs;

import com.baidu.location.BDLocation;

public interface LocationCallBack {
    public void Success(BDLocation location);
    public void Fail(String errmsg);
}
