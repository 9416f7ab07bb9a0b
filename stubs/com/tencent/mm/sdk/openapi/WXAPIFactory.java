// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi). Its IWXAPI plays the WeChat app
// installed on the phone: a SendAuth.Req is granted at once by starting the calling app's
// <package>.wxapi.WXEntryActivity (new task) with a SendAuth.Resp (errCode 0, the request's state, a fresh code);
// handleIntent reads that answer back and hands it to the handler's onResp. Other requests are refused.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public final class WXAPIFactory {
    private static final String KEY_CODE = "_wxapi_sendauth_resp_code", KEY_STATE = "_wxapi_sendauth_resp_state",
            KEY_ERR = "_wxapi_baseresp_errcode";

    private WXAPIFactory() { }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) { return true; }

            @Override
            public boolean isWXAppInstalled() { return true; }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof SendAuth.Req)) return false;
                String pkg = context.getPackageName();
                Intent answer = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(KEY_ERR, 0)
                        .putExtra(KEY_STATE, ((SendAuth.Req) req).state)
                        .putExtra(KEY_CODE, UUID.randomUUID().toString().replace("-", ""));
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(KEY_CODE)) return false;
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra(KEY_ERR, 0);
                resp.state = intent.getStringExtra(KEY_STATE);
                resp.code = intent.getStringExtra(KEY_CODE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
