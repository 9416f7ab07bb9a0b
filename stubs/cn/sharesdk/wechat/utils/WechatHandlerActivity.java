// Stand-in for ShareSDK's WechatHandlerActivity (cn.sharesdk.wechat.utils): the Activity base of the app's
// wxapi.WXEntryActivity. The WeChat stand-in sends no messages from WeChat, so these hooks stay unused.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {
    public void onGetMessageFromWXReq(WXMediaMessage msg) { }

    public void onShowMessageFromWXReq(WXMediaMessage msg) { }
}
