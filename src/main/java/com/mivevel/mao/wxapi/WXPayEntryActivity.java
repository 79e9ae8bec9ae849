/*
 * Receives WeChat's callback intents through the open SDK. onCreate and onNewIntent both hand the
 * intent to an IWXAPI built with WeChatData.APP_ID, and the SDK then calls onResp. Only pay
 * responses are acted on: their errCode goes straight to the recharge screen's static instance,
 * and this screen closes.
 */
package com.mivevel.mao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivevel.mao.App;
import com.mivevel.mao.member.ActivityMemberRecharge;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Opened by WeChat with the pay result, which goes to ActivityMemberRecharge.WX (0 paid, -1 failed,
 * -2 cancelled).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((App) getApplication()).activities.add(this);
        api = WXAPIFactory.createWXAPI(this, WeChatData.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The stored intent is replaced, so a later getIntent sees the newest result and not the
        // one that first opened this screen.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types fall through and leave this screen open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            ActivityMemberRecharge.instance.WX(resp.errCode);
            finish();
        }
    }
}
