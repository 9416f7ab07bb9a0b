package com.pelvario.meetapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.DiscoverRestuInfo;
import com.pelvario.meetapps.bean.GoodDetailInfo;
import com.pelvario.meetapps.bean.LoginInfo;
import com.pelvario.meetapps.bean.RestauListInfo;
import com.pelvario.meetapps.bean.UserInfo;
import com.pelvario.meetapps.bean.WechatUserInfo;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.HttpUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The backend replacement's rules, through the app's own HttpUtil, AppConfig and beans. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    private final Gson gson = new Gson();

    @BeforeClass
    public static void server() {
        TestBackend.start();
    }

    @Test
    public void loginMakesAUserWhoseInfoReadsBackAndAnUnknownUidIs404() {
        LoginInfo login = post(AppConfig.URL_LOGIN, LoginInfo.class, true,
                "login_type", "2", "wx_id", "wx-backend-test", "nickname", "素食者", "sex", "2", "headimgurl", "");
        assertEquals("1", login.getCode());
        String uid = login.getResult().getUid();
        UserInfo info = post(AppConfig.URL_GETUSERINFO, UserInfo.class, false, "uid", uid);
        assertEquals("素食者", info.getResult().getNickname());
        assertEquals("2", info.getResult().getSex());
        assertEquals("0", info.getResult().getIs_restaurant());
        LoginInfo again = post(AppConfig.URL_LOGIN, LoginInfo.class, true, "login_type", "2", "wx_id", "wx-backend-test");
        assertEquals(uid, again.getResult().getUid());
        assertNotEquals(login.getResult().getSid(), again.getResult().getSid());
        assertEquals("404", post(AppConfig.URL_GETUSERINFO, BaseResult.class, false, "uid", "no-such-user").getCode());
    }

    @Test
    public void aSubmittedRestaurantIsFoundByKeywordsAndItsReviewsMakeItsGrade() {
        TestBackend.signIn("点评者");
        String fid = post(AppConfig.URL_SUBMITREST, DiscoverRestuInfo.class, false, "name", "后端测试素食坊",
                "telphone", "0571-1", "address", "杭州市西湖区测试路1号", "chunsu", "2", "cpp", "40", "opening_time", "9:00-18:00")
                .getResult().getFid();
        RestauListInfo list = post(AppConfig.URL_RESTAURLIST, RestauListInfo.class, false,
                "city", "杭州市", "keywords", "后端测试", "radius", "", "type", "1", "sortby", "", "page", "1", "num", "8");
        assertEquals(1, list.getResult().size());
        assertEquals(fid, list.getResult().get(0).getRid());
        assertEquals("0.0", list.getResult().get(0).getGrade());
        assertEquals("0", post(AppConfig.URL_SAVEUSERREVIEW, BaseResult.class, false, "rid", fid, "env", "5", "serv", "3",
                "taste", "4", "content", "").getCode());
        assertEquals("1", post(AppConfig.URL_SAVEUSERREVIEW, BaseResult.class, false, "rid", fid, "env", "5", "serv", "3",
                "taste", "4", "impid", "1,5", "content", "好吃").getCode());
        GoodDetailInfo detail = post(AppConfig.URL_RESTAURDETAILINFO, GoodDetailInfo.class, false, "rid", fid, "platform", "0");
        assertEquals("8.0", detail.getResult().getGrade());
        assertEquals("6.0", detail.getResult().getGrades().getServ());
        assertEquals(0, post(AppConfig.URL_RESTAURLIST, RestauListInfo.class, false, "city", "北京", "keywords", "后端测试",
                "page", "1").getResult().size());
    }

    @Test
    public void weChatGivesATokenForACodeAndTheProfileOnlyForThatToken() throws Exception {
        TestBackend.startWeChat();
        JSONObject token = post("https://api.weixin.qq.com/sns/oauth2/access_token?appid=wx1&secret=s&code=c1"
                + "&grant_type=authorization_code", JSONObject.class, false);
        String openid = token.getString("openid");
        WechatUserInfo user = post("https://api.weixin.qq.com/sns/userinfo?access_token=" + token.getString("access_token")
                + "&openid=" + openid, WechatUserInfo.class, false);
        assertEquals(openid, user.getOpenid());
        assertTrue(user.getUnionid().length() > 0);
        assertEquals(null, post("https://api.weixin.qq.com/sns/userinfo?access_token=wrong&openid=" + openid,
                WechatUserInfo.class, false).getUnionid());
    }

    private <T> T post(String url, Class<T> type, boolean guest, String... kv) {
        RequestParams params = new RequestParams();
        for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
        final String[] body = new String[1];
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String response) {
                body[0] = response;
            }

            @Override
            public void onFailure(int status, Header[] headers, String response, Throwable t) {
                body[0] = "failed " + status + " " + t;
            }
        };
        if (guest) {
            HttpUtil.guestPost(url, params, handler);
        } else {
            HttpUtil.post(url, params, handler);
        }
        assertTrue(TestBackend.waitFor(() -> body[0] != null));
        try {
            return type == JSONObject.class ? type.cast(new JSONObject(body[0])) : gson.fromJson(body[0], type);
        } catch (JSONException e) {
            throw new AssertionError(body[0], e);
        }
    }
}
