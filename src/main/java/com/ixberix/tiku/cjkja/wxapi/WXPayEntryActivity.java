/*
 * Receives WeChat's pay result: the intent goes to the SDK API held by WechatPayManager, and pay
 * responses reach the manager as their error code.
 */
package com.ixberix.tiku.cjkja.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.belrefen.wechat.pay.WechatPayManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付结果回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatPayManager.init(getApplicationContext());
        WechatPayManager.getInstance().getApi().handleIntent(getIntent(), this);
        // Finished at once, so no screen of its own is shown.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type are ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WechatPayManager.getInstance().onPayResult(resp.errCode);
        }
    }
}
