/*
 * Completes WeChat sign-in: the SDK delivers the answer to an auth request here, and a success
 * starts a chain of asynchronous POSTs, each started from the previous one's success callback. The
 * auth code is exchanged for an access token and openid, and those fetch the WeChat profile. The
 * profile is merged into the local user record and sent to the app's login endpoint. The login
 * answer triggers fetches of the user's details and, for restaurant accounts, the restaurant's
 * details. Results go to shared preferences and the local user and restaurant stores, and each
 * finished fetch posts a "successLogin" event on the default EventBus.
 */
package com.pelvario.meetapps.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.activity.MainTabActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.CommonEvent;
import com.pelvario.meetapps.bean.DBRestauInfo;
import com.pelvario.meetapps.bean.DBUserInfo;
import com.pelvario.meetapps.bean.LoginInfo;
import com.pelvario.meetapps.bean.RestUserInfo;
import com.pelvario.meetapps.bean.UserInfo;
import com.pelvario.meetapps.bean.WechatUserInfo;
import com.pelvario.meetapps.db.RestInfoManager;
import com.pelvario.meetapps.db.UserInfoManager;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.CommonUtil;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.LogUtil;
import com.pelvario.meetapps.util.ToastUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the share SDK's handler activity, so share callbacks arrive here as well, and is itself
 * the event handler that handleIntent calls back.
 */
public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler{
    /**
     * Used both to create the API object and as the appid in the token exchange URL.
     */
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Auth code from the last successful sign-in answer; onResp sets it just before
     * doGetWxAccessToken builds it into the URL.
     */
    private String wxCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IWXAPI api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        // handleIntent decodes the intent that started this activity and dispatches it to onReq or
        // onResp below.
        api.handleIntent(this.getIntent(), this);

        LogUtil.v("回调成功");
        LogUtil.v("-----","回调成功");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A reused instance receives the new intent here; it is dispatched through the API object
        // held statically by MainTabActivity, not the one created in onCreate, and then the
        // activity closes.
        MainTabActivity.api.handleIntent(intent,this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.v("-----ss",resp+"调用了-----");
        LogUtil.v("-----ss",resp.errCode+"调用了errCode-----");
        // errCode 0 is success; every other code is treated as a failed login and only reported
        // with a toast.
        switch (resp.errCode) {
            case 0:
                // A share's answer comes here too; only the sign-in's answer carries a code.
                if (resp instanceof SendAuth.Resp) {
                    wxCode = ((SendAuth.Resp) resp).code;
                    doGetWxAccessToken();
                }
                break;
            default:
                LogUtil.v("登陆失败----","登陆失败");
                LogUtil.v("-----ss","登陆失败---------");
                ToastUtil.showShort("登录失败");
                break;
        }
        // Finishing does not cancel the request started above: its handlers keep running and write
        // preferences and the database after the activity is gone.
        finish();
    }

    /**
     * 获取access_token
     */
    private  void doGetWxAccessToken(){
        // Every argument travels in the query string, so the params object stays empty.
        String accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="+WX_APP_ID+"&secret=YOUR_WECHAT_APP_SECRET&code="+wxCode+"&grant_type=authorization_code";
        RequestParams params = new RequestParams();
        HttpUtil.post(accessTokenUrl, params, new TextHttpResponseHandler() {

            // A failed exchange ends the chain quietly, with no toast and no further request.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200 && responseString != null) {
                    try {
                        JSONObject tokenObj = new JSONObject(responseString);
                        // getString throws if the key is absent, so a reply without access_token
                        // or openid goes to the catch and stops the chain before any preference is
                        // written.
                        String accessToken = tokenObj.getString("access_token");

                        String openId = tokenObj.getString("openid");

                        String userUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
                        // Token and openid are committed before the profile request starts, so
                        // they stay stored even if that request fails.
                        BaseApplication.getInstance().getSp().edit().putString("accessToken", accessToken).commit();
                        BaseApplication.getInstance().getSp().edit().putString("openId", openId).commit();

                        doGetWeChatInfo(userUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取微信用户信息
     */
    private void doGetWeChatInfo(String url){
        RequestParams params = new RequestParams();
        HttpUtil.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showToast("获取微信用户信息失败...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    LogUtil.v("用户信息----",responseString);
                    // Only a reply that contains "unionid" is parsed; any other reply is dropped
                    // without a message and the login never starts.
                    if (responseString != null && responseString.contains("unionid")) {
                        Gson gson = new Gson();
                        WechatUserInfo wechatUserInfo = gson.fromJson(responseString, WechatUserInfo.class);

                        // Profile fields are merged into the stored user record, and a field
                        // WeChat left empty keeps its stored value.
                        DBUserInfo dbUserInfo = UserInfoManager.getDbUserInfo();
                        if (!TextUtils.isEmpty(wechatUserInfo.getHeadimgurl())) {
                            dbUserInfo.setHeadimgurl(wechatUserInfo.getHeadimgurl());
                        }
                        if (!TextUtils.isEmpty(wechatUserInfo.getNickname())) {
                            dbUserInfo.setNickname(wechatUserInfo.getNickname());
                        }
                        if (!TextUtils.isEmpty(wechatUserInfo.getSex())) {
                            dbUserInfo.setSex(wechatUserInfo.getSex());
                        }


                        // isExists chooses between modifying the existing record and saving a new
                        // one; the same pattern recurs for every store write below.
                        if (UserInfoManager.isExists()) {
                            UserInfoManager.modifyDBUserInfo(dbUserInfo);
                        } else {
                            UserInfoManager.saveOrUpdate(dbUserInfo);
                        }

                        // The unionid, not the openid, is sent as the login id (wx_id).
                        doLogin("2", wechatUserInfo.getUnionid(), wechatUserInfo.getNickname(), wechatUserInfo.getSex(), wechatUserInfo.getHeadimgurl());
                    }
                }
            }
        });
    }

    /**
     * 第三方登录
     * @param loginType 微信登录为2
     */
    public void doLogin(String loginType, final String loginId, String nickName, String sex, String headUrl) {
        RequestParams params = new RequestParams();
        params.put("login_type", loginType);
        params.put("guest_id", "");
        params.put("wx_id", loginId);
        params.put("nickname", nickName);
        params.put("sex", sex);
        params.put("headimgurl", headUrl);

        params.put("igetui_cid", "1");
        params.put("mac", CommonUtil.getMac());
        params.put("phonebrand", Build.BRAND);
        params.put("phonemodel", Build.MODEL);
        params.put("os", Build.VERSION.RELEASE);
        params.put("app_version", BaseApplication.verName + "");
        params.put("platform", "1");

        HttpUtil.post(AppConfig.URL_LOGIN, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson = new Gson();
                BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                // Calling equals on sucCode keeps a null code from throwing; only a success code
                // goes on, and any other reply is dropped.
                if (baseResult != null && BaseApplication.sucCode.equals(baseResult.getCode())) {
                    // The same body is parsed a second time, into the LoginInfo shape that carries
                    // the result fields.
                    LoginInfo loginInfo = gson.fromJson(responseString, LoginInfo.class);

                    // userId has to be committed before getUserInfo(0) below runs, because that
                    // method reads it back from preferences as uid.
                    BaseApplication.getInstance().getSp().edit().putString("userId", loginInfo.getResult().getUid()).commit();
                    BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
                    BaseApplication.getInstance().getSp().edit().putString("sid", loginInfo.getResult().getSid()).commit();
                    BaseApplication.getInstance().getSp().edit().putString("loginType", "wechatLogin").commit();

                    LogUtil.v("用户信息----登录",responseString);
                    // Server values overwrite the record unconditionally here, unlike the
                    // empty-skipping merge in doGetWeChatInfo; is_restaurant is stored so that
                    // getUserInfo(1) can read it back as rid.
                    DBUserInfo dbUserInfo = UserInfoManager.getDbUserInfo();
                    dbUserInfo.setNickname(loginInfo.getResult().getNickname());
                    dbUserInfo.setHeadimgurl(loginInfo.getResult().getHeadimgurl());
                    dbUserInfo.setSex(loginInfo.getResult().getU_sex());
                    dbUserInfo.setIs_restaurant(loginInfo.getResult().getIs_restaurant());

                    if (UserInfoManager.isExists()) {
                        UserInfoManager.modifyDBUserInfo(dbUserInfo);
                    } else {
                        UserInfoManager.saveOrUpdate(dbUserInfo);
                    }

                    BaseApplication.getInstance().getSp().edit().putString("LoginStatus", "true").commit();

                    // is_restaurant "0" means a plain user, so only the user details are fetched;
                    // any other value is sent as the restaurant id and both fetches run. Example:
                    // "0" gives one request and one successLogin event; "12" gives two independent
                    // requests that may complete in either order, each posting its own event.
                    if (loginInfo.getResult().getIs_restaurant().equals("0")) {
                        getUserInfo(0);
                    } else {
                        getUserInfo(1);
                        getUserInfo(0);
                    }
                    // Closes with RESULT_OK as soon as the follow-up fetches have started, not
                    // when they finish.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     *  获取微信登录后用户信息或餐厅信息
     * @param flag 0:用户信息；1餐厅信息
     */
    private static void getUserInfo(int flag) {
        // The method is static, so it reads every input from preferences and the local stores
        // rather than from the activity that started it.
        RequestParams params = new RequestParams();
        String url = "";
        // flag 0 sends the uid saved by doLogin; flag 1 sends the stored is_restaurant value as
        // rid; any other flag leaves params empty and url as an empty string.
        if (flag == 0) {
            params.put("uid", BaseApplication.getInstance().getSp().getString("userId", ""));
            url = AppConfig.URL_GETUSERINFO;
        } else if (flag == 1) {
            params.put("rid", UserInfoManager.getDbUserInfo().getIs_restaurant());
            url = AppConfig.URL_RESTAURINFO;
        }
        HttpUtil.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200 && responseString != null) {
                    LogUtil.v("用户信息----登录餐厅",responseString);
                    Gson gson = new Gson();

                    BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);

                    if (baseResult != null && baseResult.getCode().equals(BaseApplication.sucCode)) {
                        // The body is parsed again, into the shape that matches the flag.
                        if (flag == 1) {
                            RestUserInfo restUserInfo = gson.fromJson(responseString, RestUserInfo.class);
                            if (restUserInfo != null) {
                                DBRestauInfo dnRestauInfo = RestInfoManager.getDbRestauInfo();
                                dnRestauInfo.setRid(restUserInfo.getResult().getRid());
                                dnRestauInfo.setName(restUserInfo.getResult().getName());
                                dnRestauInfo.setMpic(restUserInfo.getResult().getMpic());
                                dnRestauInfo.setLogo(restUserInfo.getResult().getLogo());

                                // Tname is filled from the same name field as Name.
                                dnRestauInfo.setTname(restUserInfo.getResult().getName());
                                dnRestauInfo.setAddress(restUserInfo.getResult().getAddress());
                                dnRestauInfo.setTelephone(restUserInfo.getResult().getTelephone());
                                dnRestauInfo.setVegan_type(restUserInfo.getResult().getVegan_type());
                                dnRestauInfo.setOpening_time(restUserInfo.getResult().getOpening_time());
                                dnRestauInfo.setCppi(restUserInfo.getResult().getCppi());
                                dnRestauInfo.setSummary(restUserInfo.getResult().getSummary());

                                if (RestInfoManager.isExists()) {
                                    RestInfoManager.modifyDBUserInfo(dnRestauInfo);
                                } else {
                                    RestInfoManager.saveOrUpdate(dnRestauInfo);
                                }
                            }
                            LogUtil.v("用户信息-------1", responseString);
                        }

                        if (flag == 0) {
                            UserInfo userInfo = gson.fromJson(responseString, UserInfo.class);
                            if (userInfo != null) {
                                DBUserInfo dbUserInfo = UserInfoManager.getDbUserInfo();
                                dbUserInfo.setNickname(userInfo.getResult().getNickname());
                                dbUserInfo.setHeadimgurl(userInfo.getResult().getHeadimgurl());
                                dbUserInfo.setSex(userInfo.getResult().getSex());
                                dbUserInfo.setAge(userInfo.getResult().getAge());
                                dbUserInfo.setVegan_age(userInfo.getResult().getVegan_age());
                                dbUserInfo.setVegan_level(userInfo.getResult().getVegan_level());
                                dbUserInfo.setSignature(userInfo.getResult().getSignature());
                                dbUserInfo.setIs_restaurant(userInfo.getResult().getIs_restaurant());

                                //用户、餐厅对话语句
                                dbUserInfo.setUser_message(userInfo.getResult().getUser_message());
                                dbUserInfo.setRest_message(userInfo.getResult().getRest_message());

                                if (UserInfoManager.isExists()) {
                                    UserInfoManager.modifyDBUserInfo(dbUserInfo);
                                } else {
                                    UserInfoManager.saveOrUpdate(dbUserInfo);
                                }

                                LogUtil.v("------sss", UserInfoManager.getDbUserInfo().getNickname());

                            }
                            LogUtil.v("用户信息-------0", responseString);
                        }
                        // Posted once for each successful fetch of either flag, so a restaurant
                        // login produces two successLogin events.
                        EventBus.getDefault().post(new CommonEvent("successLogin"));
                    }
                }
            }
        });
    }

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        // A message sent from WeChat to this app opens the app's launch activity; the message
        // content itself is not read.
        if (msg != null) {
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
        }
    }
}
