/*
 * Receives WeChat callbacks and turns login results into an event. onCreate first forces the
 * launch intent's extras to unpack, then creates the API handle and passes the intent to it, which
 * calls back onReq or onResp. onResp posts a LoginResultEvent with the error code and, only on
 * success, the auth code. It then finishes the activity for every response type.
 */
package com.zalveto.explorer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalveto.account.login.LoginResultEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信Callback
 */
public class WXEntryActivity extends Activity  implements IWXAPIEventHandler {
    IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before handleIntent, so an unpacking failure is caught and printed in
        // sanitizeBundle rather than raised later.
        handleLaunchIntent(getIntent());
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if(baseResp instanceof SendAuth.Resp){
            String code = "";
            // errCode 0 means success; any other value leaves code as the empty string, so
            // subscribers never receive a null code.
            if(baseResp.errCode==0){
                code = ((SendAuth.Resp) baseResp).code;
            }
            EventBus.getDefault().post(new LoginResultEvent(baseResp.errCode, code));
        }
        // Finishing here, outside the instanceof check, closes the activity for non-login
        // responses too.
        finish();
    }

    private void handleLaunchIntent(Intent intent) {
        Bundle extras = null;
        if (intent == null || (extras = intent.getExtras()) == null) {
            return;
        }
        sanitizeBundle(extras);
    }

    private void sanitizeBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        try {
            // 写入一个键值以触发 Bundle 解包，异常只打印
            String key = "unparcel_" + System.currentTimeMillis();
            String value = "just_safe_unparcel";
            bundle.putString(key, value);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
