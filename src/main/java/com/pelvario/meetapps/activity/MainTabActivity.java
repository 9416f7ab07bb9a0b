/*
 * Hosts a three-tab screen whose fragments are created once and then hidden or shown in a single
 * container, and runs the WeChat sign-in chain. On create and on each resume it asks the server
 * for the stored user's profile, copies it into the cached user record and toggles a notice badge.
 * Sign-in runs as doWeixinLogin, then the public static loadWXUserInfo, doGetWeChatInfo, doLogin
 * and getUserInfo, which posts a successLogin event back to onEvent. The steps share state through
 * SharedPreferences keys such as userId, sid and LoginStatus, and through static fields that the
 * static network callbacks can reach.
 */
package com.pelvario.meetapps.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.base.BaseActivity;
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
import com.pelvario.meetapps.fragment.BaseFragment;
import com.pelvario.meetapps.fragment.HomeFragment;
import com.pelvario.meetapps.fragment.MyFragment;
import com.pelvario.meetapps.fragment.SearchFragment;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.AppManager;
import com.pelvario.meetapps.util.CommonUtil;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.LogUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.widget.DataLoadingDialog;
import com.pelvario.meetapps.widget.LoadingDialog;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own tab bar clicks through onClick and receives CommonEvent posts through onEvent
 * once onCreate has registered it on the default EventBus.
 */
public class MainTabActivity extends BaseActivity implements View.OnClickListener {

    /**
     * App id passed to the WeChat SDK in doWeixinLogin and, with the secret below, to the
     * access-token URL built in loadWXUserInfo.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    private View tabRelease, tabOrder, tabMy;
    private ImageView releaseimgView, orderimgView, myimgView;
    private TextView releaseTextView, orderTextView, myTextView;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * is always more than 2000 ms later and so only shows the hint.
     */
    private long exitTime = 0;
    /**
     * When true, a successLogin event opens the My tab; onEvent sets it back to false after every
     * successLogin event.
     */
    private boolean isMineLogin = false;
    /**
     * Holds the popup most recently built by showLoginDialog; it stays null until that method
     * runs, which onEvent checks before dismissing it.
     */
    private static PopupWindow loginPopwindow;
    /**
     * Shared by both popup builders, so it refers to whichever layout showLoginDialog or
     * showAuthSuccessDialog inflated last.
     */
    private View mView;
    /**
     * Being static, the badge view is reachable from the static getUserInfo callback as well as
     * from baseUserInfo and onEvent; initView assigns it from the layout.
     */
    private static TextView noticeText;

    /**
     * True from onResume until onPause, false otherwise.
     */
    public static boolean isForeground = false;

    /**
     * Index 0 is the home fragment, 1 the search fragment and 2 the my fragment; the tab setters
     * and currIndex use the same numbering.
     */
    public BaseFragment[] fragments;

    /**
     * Replaced with a newly created and registered instance on every doWeixinLogin call.
     */
    public static IWXAPI api;

    /**
     * loadWXUserInfo sends whatever this holds as the code parameter of the access-token request.
     */
    public static String WX_CODE = "snsapi_userinfo";
    public static boolean isWXLogin = false;
    private PopupWindow authSucPopwindow;

    private LoadingDialog mLoadingDialog;

    /**
     * Last tab chosen through setReleasePage, setOrderPage or setMyPage; it starts at 0, matching
     * the home fragment that onCreate shows first.
     */
    private int currIndex;

    /**
     * Defaults used until onCreate reads the display metrics; a dimension that reads as 0 leaves
     * its default in place.
     */
    public static int screenWidth = 1200;
    public static int screenHeight = 1800;

    private DataLoadingDialog mDataLoadingDialog;

    /**
     * Starts this activity with no extras, so the tab it shows comes from onCreate and the
     * BaseApplication flags rather than from the intent.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, MainTabActivity.class);
        context.startActivity(intent);
    }

    @TargetApi(23)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onRestart() {
        super.onRestart();
        // A non-empty MainFlag selects a tab on return: "0" opens home, "1" opens search, and any
        // other non-empty value only clears all three tab icons; the flag is then emptied so it
        // acts once.
        if (!BaseApplication.MainFlag.equals("") && BaseApplication.MainFlag != null) {
            clearSelection();
            switch (BaseApplication.MainFlag) {
                case "0":
                    setReleasePage();
                    break;
                case "1":
                    setOrderPage();
                    break;
            }
            BaseApplication.MainFlag = "";
        }
        // Runs the same status-bar setup as onCreate and onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Transparent status bar with the content laid out behind it
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The root view is the first child of the content frame; turning fitsSystemWindows off
            // lets it extend under the status bar instead of being padded below it.
            ViewGroup rootView = (ViewGroup) ((ViewGroup) this.findViewById(Window.ID_ANDROID_CONTENT)).getChildAt(0);
            ViewCompat.setFitsSystemWindows(rootView, false);
            rootView.setClipToPadding(true);
            Window windows = getWindow();
            // Clears the translucent flag added a few lines above, so the end state is a
            // system-drawn status bar background set to transparent, with layout stretched beneath
            // it by the fullscreen layout flags.
            windows.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_NAVIGATION);
            windows.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View
                    .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            windows.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            windows.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @TargetApi(21)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Transparent status bar with the content laid out behind it
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup rootView = (ViewGroup) ((ViewGroup) this.findViewById(Window.ID_ANDROID_CONTENT)).getChildAt(0);
            ViewCompat.setFitsSystemWindows(rootView, false);
            rootView.setClipToPadding(true);
            Window windows = getWindow();
            windows.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_NAVIGATION);
            windows.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View
                    .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            windows.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            windows.setStatusBarColor(Color.TRANSPARENT);
        }
        // Registers this instance with the app-wide AppManager, whose AppExit is later called on
        // the double back press in onKeyDown.
        AppManager.getAppManager().addMainActivity(this);
        // initView must run before switchFragment below, because it builds the fragments array
        // indexed here.
        initView();
        mDataLoadingDialog = new DataLoadingDialog(this);
        mLoadingDialog = new LoadingDialog(this);
        // Paired with unregister in onDestroy; onEvent only receives posts while this registration
        // lasts.
        EventBus.getDefault().register(this);
        // Home is shown first, which matches the initial currIndex of 0.
        switchFragment(fragments[0]);
        releaseimgView.setImageResource(R.mipmap.index_tabbar_home_select);

        // The real screen size replaces the static defaults; for example a 1080 by 1920 display
        // sets screenWidth to 1080 and screenHeight to 1920, while a reading of 0 keeps 1200 or
        // 1800.
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (dm.widthPixels != 0) {
            screenWidth = dm.widthPixels;
        }
        if (dm.heightPixels != 0) {
            screenHeight = dm.heightPixels;
        }

    }

    private void initView() {
        noticeText = (TextView) findViewById(R.id.notice_texts);
        // Each fragment comes from its class's getInstance; the order of this array fixes the tab
        // index mapping.
        fragments = new BaseFragment[]{

                HomeFragment.getInstance(),
                SearchFragment.getInstance(),
                MyFragment.getInstance()
        };

        tabRelease = findViewById(R.id.release_layout);
        tabOrder = findViewById(R.id.order_layout);
        tabMy = findViewById(R.id.my_layout);
        tabRelease.setOnClickListener(this);
        tabOrder.setOnClickListener(this);
        tabMy.setOnClickListener(this);

        releaseimgView = (ImageView) findViewById(R.id.release_imageview);
        releaseTextView = (TextView) findViewById(R.id.release_textview);
        orderimgView = (ImageView) findViewById(R.id.order_imageview);
        orderTextView = (TextView) findViewById(R.id.order_textview);
        myimgView = (ImageView) findViewById(R.id.my_imageview);
        myTextView = (TextView) findViewById(R.id.my_textview);

        // Only a stored non-empty userId triggers the profile refresh; the empty default means
        // nobody is signed in.
        if (!TextUtils.isEmpty(BaseApplication.getInstance().getSp().getString("userId", ""))) {
            baseUserInfo();
        }
    }

    /**
     * Posts the stored userId as uid to the user-info endpoint; a success code merges the profile
     * into the cached DBUserInfo and sets the badge, while code "404" clears the stored sign-in
     * and opens WxLoginActivity. Request failures are ignored.
     */
    private void baseUserInfo() {
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getSp().getString("userId", ""));
        String url = AppConfig.URL_GETUSERINFO;

        HttpUtil.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The body is parsed twice: first into BaseResult to read only the code, then into
                // UserInfo for the profile fields.
                if (statusCode == 200 && responseString != null) {
                    Gson gson = new Gson();
                    BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                    if (baseResult != null && baseResult.getCode().equals(BaseApplication.sucCode)) {
                        UserInfo userInfo = gson.fromJson(responseString, UserInfo.class);
                        if (null != userInfo) {
                            DBUserInfo dbUserInfo = UserInfoManager.getDbUserInfo();

                            // The restaurant branch runs only when the cached is_restaurant is "0"
                            // and the server value is non-empty and not "0", for example cached
                            // "0" and server "15"; every other pair goes straight to the merge
                            // below.
                            if (!TextUtils.isEmpty(dbUserInfo.getIs_restaurant()) && dbUserInfo.getIs_restaurant().equals("0")) {
                                if (!TextUtils.isEmpty(userInfo.getResult().getIs_restaurant()) && !"0".equals(userInfo.getResult().getIs_restaurant())) {
                                    // getUserInfo(1) sends the rid that the cached user holds.
                                    dbUserInfo.setIs_restaurant(userInfo.getResult().getIs_restaurant());
                                    getUserInfo(1);
                                    // The auth-success popup appears 2000 ms later, whether or not
                                    // the restaurant request has finished.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showAuthSuccessDialog();
                                        }
                                    }, 2000);
                                }
                            }

                            // Every profile field, including is_restaurant again, is overwritten
                            // with whatever the server returned, including null for fields Gson
                            // did not find.
                            dbUserInfo.setNickname(userInfo.getResult().getNickname());
                            dbUserInfo.setHeadimgurl(userInfo.getResult().getHeadimgurl());
                            dbUserInfo.setSex(userInfo.getResult().getSex());
                            dbUserInfo.setAge(userInfo.getResult().getAge());
                            dbUserInfo.setVegan_age(userInfo.getResult().getVegan_age());
                            dbUserInfo.setVegan_level(userInfo.getResult().getVegan_level());
                            dbUserInfo.setSignature(userInfo.getResult().getSignature());
                            dbUserInfo.setIs_restaurant(userInfo.getResult().getIs_restaurant());
                            dbUserInfo.setUser_message(userInfo.getResult().getUser_message());
                            dbUserInfo.setRest_message(userInfo.getResult().getRest_message());
                            // isExists decides between modifying the existing cached row and
                            // saving the first one.
                            if (UserInfoManager.isExists()) {
                                UserInfoManager.modifyDBUserInfo(dbUserInfo);
                            } else {
                                UserInfoManager.saveOrUpdate(dbUserInfo);
                            }


                            // The badge is visible only when user_message or rest_message equals
                            // "1"; for example "0" and "1" shows it, while "0" and "" or two empty
                            // values hide it.
                            if (!TextUtils.isEmpty(dbUserInfo.getUser_message()) || !TextUtils.isEmpty(dbUserInfo.getRest_message())) {
                                if ("1".equals(dbUserInfo.getUser_message()) || "1".equals(dbUserInfo.getRest_message())) {
                                    MainTabActivity.noticeText.setVisibility(View.VISIBLE);
                                } else {
                                    MainTabActivity.noticeText.setVisibility(View.GONE);
                                }
                            } else {
                                MainTabActivity.noticeText.setVisibility(View.GONE);
                            }

                            LogUtil.v("------sss", UserInfoManager.getDbUserInfo().getNickname());
                        }
                        LogUtil.v("用户信息-------0", responseString);
                    } else if (baseResult != null && "404".equals(baseResult.getCode())) {
                        BaseApplication.getInstance().getSp().edit().putString("userId", "").commit();
                        BaseApplication.getInstance().getSp().edit().putString("LoginStatus", "false").commit();
                        Intent intent = new Intent(MainTabActivity.this, WxLoginActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @TargetApi(21)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onResume() {
        isForeground = true;
        // isFlag works like MainFlag in onRestart: "0" opens home, "1" opens search, any other
        // non-empty value only clears the tab icons, and the flag is emptied afterwards.
        if (!BaseApplication.isFlag.equals("") && BaseApplication.isFlag != null) {
            clearSelection();
            switch (BaseApplication.isFlag) {
                case "0":
                    setReleasePage();
                    break;
                case "1":
                    setOrderPage();
                    break;
            }
            BaseApplication.isFlag = "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Transparent status bar with the content laid out behind it
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup rootView = (ViewGroup) ((ViewGroup) this.findViewById(Window.ID_ANDROID_CONTENT)).getChildAt(0);
            ViewCompat.setFitsSystemWindows(rootView, false);
            rootView.setClipToPadding(true);
            Window windows = getWindow();
            windows.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_NAVIGATION);
            windows.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View
                    .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            windows.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            windows.setStatusBarColor(Color.TRANSPARENT);
        }

        // The refresh runs on every resume, so a first launch sends the request twice, once from
        // initView and once here.
        if (!TextUtils.isEmpty(BaseApplication.getInstance().getSp().getString("userId", ""))) {
            baseUserInfo();
        }
        super.onResume();
    }

    @Override
    protected void doReload() {

    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    public void finish(View view) {
    }

    /**
     * Resets all three tab icons to their unselected images and leaves the text views untouched;
     * callers must call this before a tab setter, since the setters only mark their own icon.
     */
    public void clearSelection() {
        releaseimgView.setImageResource(R.mipmap.index_home_default);
        orderimgView.setImageResource(R.mipmap.index_tabbar_search_default);
        myimgView.setImageResource(R.mipmap.index_tabbar_person_default);
    }

    FragmentTransaction transaction;

    /**
     * Fragment currently shown; null only before the first switchFragment call.
     */
    private BaseFragment lastFragment;

    /**
     * Hides the previously shown fragment and either adds the target to the content container on
     * first use or shows it again, so each fragment keeps its views between tab changes. Choosing
     * the fragment already shown hides and shows it in one transaction. commitAllowingStateLoss
     * lets this run after state has been saved, at the cost of the change being lost if the
     * activity is later restored.
     */
    private void switchFragment(BaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (lastFragment != null) {
            transaction.hide(lastFragment);
        }
        if (!fragment.isAdded()) {
            transaction.add(R.id.content, fragment);
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
        lastFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        clearSelection();
        switch (v.getId()) {
            case R.id.release_layout:
                setReleasePage();
                break;

            case R.id.order_layout:
                setOrderPage();
                break;
            case R.id.my_layout:
                // Any LoginStatus other than "false", with "false" as the default, counts as
                // signed in; otherwise WxLoginActivity opens and all tab icons stay cleared
                // because clearSelection already ran.
                if ("false".equals(BaseApplication.getInstance().getSp().getString("LoginStatus", "false"))) {
                    Intent intent = new Intent(MainTabActivity.this, WxLoginActivity.class);
                    startActivity(intent);
                } else {
                    setMyPage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each tab setter marks its own icon, shows the fragment at the matching index and records
     * that index as currIndex.
     */
    public void setReleasePage() {
        releaseimgView.setImageResource(R.mipmap.index_tabbar_home_select);
        switchFragment(fragments[0]);
        currIndex = 0;
    }

    public void setOrderPage() {
        orderimgView.setImageResource(R.mipmap.index_search_select);
        switchFragment(fragments[1]);
        currIndex = 1;
    }

    public void setMyPage() {
        myimgView.setImageResource(R.mipmap.index_person_select);
        switchFragment(fragments[2]);
        currIndex = 2;
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops EventBus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Double back press to exit: a press more than 2000 ms after the last recorded one shows a
     * hint asking to press again and records the time, and a press within 2000 ms finishes, closes
     * the activities through AppManager and ends the process. For example presses at 10000 and
     * 11500 ms exit, while presses at 10000 and 12500 ms only show the hint twice.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                AppManager.getAppManager().AppExit(this);
                System.exit(0);
            }
            // Consuming the back key keeps the default handling from closing the activity on the
            // first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Found by EventBus through the onEvent method name and run on the thread that posted the
     * event; getMsg must be non-null for the equals calls below.
     */
    public void onEvent(CommonEvent commonEvent) {
        // successLogin is posted by getUserInfo after each successful response, so a restaurant
        // user, for whom doLogin issues two requests, reaches this branch twice.
        if (commonEvent.getMsg().equals("successLogin")) {
            ToastUtils.showToast("登录成功");
            mDataLoadingDialog.dismiss();
            if (null != loginPopwindow) {
                loginPopwindow.dismiss();
            }
            backgroundAlpha(1f);
            if (isMineLogin)
                setMyPage();
            isMineLogin = false;
        } else if (commonEvent.getMsg().equals("LOGINOUT")) {
            ToastUtils.showToast("退出登录成功");
            backgroundAlpha(1f);
            myimgView.setImageResource(R.mipmap.index_tabbar_person_default);
            setReleasePage();
        } else if (commonEvent.getMsg().equals("true")) {
            if (!TextUtils.isEmpty(UserInfoManager.getDbUserInfo().getUser_message()) || !TextUtils.isEmpty(UserInfoManager.getDbUserInfo().getRest_message())) {
                if ("1".equals(UserInfoManager.getDbUserInfo().getUser_message()) || "1".equals(UserInfoManager.getDbUserInfo().getRest_message())) {
                    MainTabActivity.noticeText.setVisibility(View.VISIBLE);
                } else {
                    MainTabActivity.noticeText.setVisibility(View.GONE);
                }
            } else {
                MainTabActivity.noticeText.setVisibility(View.GONE);
            }

        } else if ("toLogin".equals(commonEvent.getMsg())) {
        }
    }

    /**
     * Dims the window to half alpha and shows a full-screen, non-focusable popup with close,
     * WeChat login and terms-of-use controls; the dismiss listener restores alpha 1 however the
     * popup closes.
     */
    public void showLoginDialog() {
        backgroundAlpha(0.5f);
        mView = View.inflate(MainTabActivity.this, R.layout.no_login_layout, null);
        loginPopwindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
        ImageView closeView = (ImageView) mView.findViewById(R.id.close_imageview);
        ImageView loginView = (ImageView) mView.findViewById(R.id.login_image);
        TextView ruleText = (TextView) mView.findViewById(R.id.rule_text);
        // Html.fromHtml renders the terms label underlined so it reads as a link.
        ruleText.setText(Html.fromHtml("<u>使用条款</u>"));
        ruleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserRuleActivity.open(MainTabActivity.this);
            }
        });

        // Close re-marks the tab recorded in currIndex; with index 2 no icon is set, so the icons
        // stay as they were.
        closeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                loginPopwindow.dismiss();
                backgroundAlpha(1f);
                if (currIndex == 0) {
                    setReleasePage();
                } else if (currIndex == 1) {
                    setOrderPage();
                }
            }
        });
        loginView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doWeixinLogin();
            }
        });
        // The listeners below are attached after showAtLocation; the touch interceptor and key
        // listener both return false, so touches and keys keep their default handling.
        loginPopwindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
        loginPopwindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        loginPopwindow.setOutsideTouchable(true);
        loginPopwindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
        mView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
    }

    /**
     * Creates and registers a WeChat API instance with WX_APP_ID on every call, then, if the
     * WeChat app is installed, sends a SendAuth request with the userinfo scope. sendReq only
     * hands the request to the WeChat app; nothing here waits for its answer.
     */
    public void doWeixinLogin() {
        mLoadingDialog.show();
        api = WXAPIFactory.createWXAPI(MainTabActivity.this, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);

        if (!api.isWXAppInstalled()) {
            ToastUtils.showToast("您还未安装微信客户端");
            mLoadingDialog.dismiss();
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            api.sendReq(req);

            // The loading dialog is dismissed 2000 ms later from a background thread, whatever the
            // outcome of the request.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(2000);
                    mLoadingDialog.dismiss();
                }
            }).start();
        }
    }

    /**
     * Posts the WeChat identity, profile fields and device details to the login endpoint; on a
     * success code it stores uid and sid, updates the cached profile, sets LoginStatus to "true"
     * and then refreshes through getUserInfo.
     */
    public static void doLogin(String loginType, String loginId, final String nickName, final String sex, final
    String headUrl) {
        RequestParams params = new RequestParams();
        params.put("login_type", loginType);
        params.put("guest_id", "");
        params.put("wx_id", loginId);
        params.put("nickname", nickName);
        params.put("sex", sex);
        params.put("headimgurl", headUrl);

        // Fixed igetui_cid and platform values are sent with the device mac, brand, model, OS
        // release and app version.
        params.put("igetui_cid", "1");
        params.put("mac", CommonUtil.getMac());
        params.put("phonebrand", Build.BRAND);
        params.put("phonemodel", Build.MODEL);
        params.put("os", Build.VERSION.RELEASE);

        params.put("app_version", "" + BaseApplication.verName);
        params.put("platform", "1");

        HttpUtil.post(AppConfig.URL_LOGIN, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson = new Gson();
                BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                if (baseResult != null && BaseApplication.sucCode.equals(baseResult.getCode())) {
                    LoginInfo loginInfo = gson.fromJson(responseString, LoginInfo.class);
                    // Each key is written by its own commit, which writes synchronously; uid and
                    // sid both come from the login result.
                    BaseApplication.getInstance().getSp().edit().putString("userId", loginInfo.getResult().getUid())
                            .commit();

                    BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
                    BaseApplication.getInstance().getSp().edit().putString("sid", loginInfo.getResult().getSid())
                            .commit();
                    BaseApplication.getInstance().getSp().edit().putString("loginType", "wechatLogin").commit();

                    LogUtil.v("用户信息----登录", responseString);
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
                    // LoginStatus is written as the string "true"; onClick only tests whether it
                    // equals "false".
                    BaseApplication.getInstance().getSp().edit().putString("LoginStatus", "true").commit();
                    // An is_restaurant of "0" refreshes the profile alone; any other value is also
                    // sent as rid by getUserInfo(1), and since both requests are asynchronous
                    // their responses may arrive in either order.
                    if (loginInfo.getResult().getIs_restaurant().equals("0")) {
                        getUserInfo(0);
                    } else {
                        getUserInfo(1);
                        getUserInfo(0);
                    }


                }
            }
        });
    }


    /**
     * 获取最新的个人信息和最新的个人餐厅信息
     *
     * @param flag 0为更新个人信息，1为更新餐厅信息
     */
    private static void getUserInfo(final int flag) {
        // flag 0 posts uid to the user-info endpoint and flag 1 posts the cached is_restaurant
        // value as rid to the restaurant endpoint; any other flag leaves url empty and posts no
        // parameters.
        RequestParams params = new RequestParams();
        String url = "";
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
                    LogUtil.v("用户信息----登录餐厅", responseString);
                    Gson gson = new Gson();
                    BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                    if (baseResult != null && baseResult.getCode().equals(BaseApplication.sucCode)) {
                        if (flag == 1) {
                            RestUserInfo restUserInfo = gson.fromJson(responseString, RestUserInfo.class);
                            if (null != restUserInfo) {

                                // The restaurant fields overwrite the cached DBRestauInfo; tname
                                // receives the same name value as name.
                                DBRestauInfo dnRestauInfo = RestInfoManager.getDbRestauInfo();
                                dnRestauInfo.setRid(restUserInfo.getResult().getRid());
                                dnRestauInfo.setName(restUserInfo.getResult().getName());
                                dnRestauInfo.setMpic(restUserInfo.getResult().getMpic());
                                dnRestauInfo.setLogo(restUserInfo.getResult().getLogo());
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
                        // flag 0 repeats the profile merge and badge rule of baseUserInfo,
                        // reaching the badge through the static noticeText.
                        if (flag == 0) {
                            UserInfo userInfo = gson.fromJson(responseString, UserInfo.class);
                            if (null != userInfo) {
                                DBUserInfo dbUserInfo = UserInfoManager.getDbUserInfo();
                                dbUserInfo.setNickname(userInfo.getResult().getNickname());
                                dbUserInfo.setHeadimgurl(userInfo.getResult().getHeadimgurl());
                                dbUserInfo.setSex(userInfo.getResult().getSex());
                                dbUserInfo.setAge(userInfo.getResult().getAge());
                                dbUserInfo.setVegan_age(userInfo.getResult().getVegan_age());
                                dbUserInfo.setVegan_level(userInfo.getResult().getVegan_level());
                                dbUserInfo.setSignature(userInfo.getResult().getSignature());
                                dbUserInfo.setIs_restaurant(userInfo.getResult().getIs_restaurant());
                                dbUserInfo.setUser_message(userInfo.getResult().getUser_message());
                                dbUserInfo.setRest_message(userInfo.getResult().getRest_message());
                                if (UserInfoManager.isExists()) {
                                    UserInfoManager.modifyDBUserInfo(dbUserInfo);
                                } else {
                                    UserInfoManager.saveOrUpdate(dbUserInfo);
                                }
                                if (!TextUtils.isEmpty(dbUserInfo.getUser_message()) || !TextUtils.isEmpty(dbUserInfo.getRest_message())) {
                                    if ("1".equals(dbUserInfo.getUser_message()) || "1".equals(dbUserInfo.getRest_message())) {
                                        MainTabActivity.noticeText.setVisibility(View.VISIBLE);
                                    } else {
                                        MainTabActivity.noticeText.setVisibility(View.GONE);
                                    }
                                } else {
                                    MainTabActivity.noticeText.setVisibility(View.GONE);
                                }

                                LogUtil.v("------sss", UserInfoManager.getDbUserInfo().getNickname());
                            }
                            LogUtil.v("用户信息-------0", responseString);
                        }
                        // Posted after every successful response for either flag, so each refresh
                        // through this method, including the one baseUserInfo starts, also
                        // triggers the successLogin branch of onEvent.
                        EventBus.getDefault().post(new CommonEvent("successLogin"));
                    }
                }
            }
        });
    }

    /**
     * Sets the alpha of the whole window: 0.5f dims it behind a popup and 1f restores it.
     * runOnUiThread lets this be called from any thread.
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = bgAlpha;
                getWindow().setAttributes(lp);
            }
        });
    }


    /**
     * Exchanges WX_CODE for an access token and openid at the WeChat OAuth endpoint, stores both
     * in SharedPreferences and then requests the user profile with them. A body missing either key
     * makes getString throw JSONException, which is only printed, so the chain stops there; HTTP
     * failures are ignored.
     */
    public static void loadWXUserInfo() {
        String accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + WX_APP_ID +
                "&secret=" + WX_APP_SECRET + "&code=" + WX_CODE + "&grant_type=authorization_code";
        RequestParams params = new RequestParams();
        HttpUtil.post(accessTokenUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200 && responseString != null) {
                    try {
                        JSONObject tokenObj = new JSONObject(responseString);
                        String accessToken = tokenObj.getString("access_token");
                        String openId = tokenObj.getString("openid");
                        String userUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken +
                                "&openid=" + openId;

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
     * Fetches the WeChat profile; only a 200 response whose body contains the text unionid goes
     * further, and any other response ends the chain silently.
     */
    private static void doGetWeChatInfo(String url) {
        RequestParams params = new RequestParams();
        HttpUtil.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Only a transport or HTTP failure shows this toast; a 200 body without unionid
                // shows nothing.
                ToastUtils.showToast("获取微信用户信息失败...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    LogUtil.v("用户信息----", responseString);
                    if (responseString != null && responseString.contains("unionid")) {
                        Gson gson = new Gson();
                        WechatUserInfo wechatUserInfo = gson.fromJson(responseString, WechatUserInfo.class);

                        DBUserInfo dbUserInfo = UserInfoManager.getDbUserInfo();
                        // Only non-empty head image, nickname and sex values replace the cached
                        // ones, so an empty WeChat value keeps what was cached.
                        if (!TextUtils.isEmpty(wechatUserInfo.getHeadimgurl())) {
                            dbUserInfo.setHeadimgurl(wechatUserInfo.getHeadimgurl());
                        }
                        if (!TextUtils.isEmpty(wechatUserInfo.getNickname())) {
                            dbUserInfo.setNickname(wechatUserInfo.getNickname());
                        }
                        if (!TextUtils.isEmpty(wechatUserInfo.getSex())) {
                            dbUserInfo.setSex(wechatUserInfo.getSex());
                        }
                        if (UserInfoManager.isExists()) {
                            UserInfoManager.modifyDBUserInfo(dbUserInfo);
                        } else {
                            UserInfoManager.saveOrUpdate(dbUserInfo);
                        }

                        // doLogin receives the raw WeChat values, including empty ones that were
                        // not cached above, with login_type "2" and the unionid as wx_id.
                        doLogin("2", wechatUserInfo.getUnionid(), wechatUserInfo.getNickname(), wechatUserInfo.getSex()
                                , wechatUserInfo.getHeadimgurl());
                    }
                }
            }
        });
    }

    /**
     * Builds the same dimmed full-screen popup as showLoginDialog but with only a close button; it
     * reuses mView, so afterwards mView no longer refers to the login popup's layout.
     */
    private void showAuthSuccessDialog() {
        backgroundAlpha(0.5f);
        mView = View.inflate(MainTabActivity.this, R.layout.layout_auth_success, null);
        authSucPopwindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                false);
        ImageView closeView = (ImageView) mView.findViewById(R.id.close_imageview);

        closeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                authSucPopwindow.dismiss();
                backgroundAlpha(1f);
            }
        });

        // As in showLoginDialog, the touch interceptor and key listener below return false, and
        // the dismiss listener restores full alpha however the popup closes.
        authSucPopwindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
        authSucPopwindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        authSucPopwindow.setOutsideTouchable(true);
        authSucPopwindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
        mView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
    }
}
