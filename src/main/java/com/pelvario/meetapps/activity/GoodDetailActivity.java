/*
 * Shows one restaurant's detail screen for the id passed in as "tabId": a tall header image, name,
 * scores, price, hours, address and phone, a like button, up to two reviews, impression tags and a
 * grid of recommended dishes. onCreate sets up the window, binds views in initView, then sends
 * four independent POST requests whose callbacks fill the shared fields and adapters, and onResume
 * fetches details and reviews again. The like state lives in is_praise and praiseNum, which the
 * detail response sets and doPraise toggles. Scrolling fades the title bar in over the header
 * image's height, and share fields from the detail response feed the ShareSDK share sheet.
 */
package com.pelvario.meetapps.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hankkin.library.GradationScrollView;
import com.hankkin.library.ScrollViewContainer;
import com.hankkin.library.StatusBarUtil;
import com.hhl.library.FlowTagLayout_Show;
import com.hhl.library.FlowTagsLayout;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.adapter.DynamicAdapter;
import com.pelvario.meetapps.adapter.PersonRecommonDishAdapter;
import com.pelvario.meetapps.adapter.TagAdapter_show;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.CommonEvent;
import com.pelvario.meetapps.bean.DetailImpInfo;
import com.pelvario.meetapps.bean.DetailReviewInfo;
import com.pelvario.meetapps.bean.GoodDetailInfo;
import com.pelvario.meetapps.bean.RecomDishInfo;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.LogUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.widget.LoadingDialog;
import com.pelvario.meetapps.widget.MyDetailListView;
import com.pelvario.meetapps.widget.MyGridView;
import com.pelvario.meetapps.widget.NewCircleImageView;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p/>
 * 详情页
 */
public class GoodDetailActivity extends BaseActivity implements View.OnClickListener, GradationScrollView.ScrollViewListener, DynamicAdapter.OnNewOrderCallBack {


    /**
     * Layout that StatusBarUtil treats as the translucent offset view; onCreate then pulls it up
     * by a quarter of the status bar height.
     */
    private LinearLayout llOffset;

    private LinearLayout backLayout;
    private ImageView moreView;
    private ImageView shareView;
    private ScrollViewContainer container;
    private MyDetailListView mMyListView;
    private TextView nameText;
    private TextView titleNumText;
    private RatingBar titleRatingBar;
    private TextView titleMoneyText;
    private TextView titleText1;
    private TextView titleText2;
    private TextView titleText3;
    private TextView titleTimeText;
    private NewCircleImageView logoImageView;
    private TextView detailAdddressText;
    private TextView detailTelephoneText;
    private LinearLayout picLayout;
    private TextView picNumText;
    private LinearLayout praiseLayout;
    private LinearLayout signLayout;
    private LinearLayout reviewLayout;
    private TextView praiseNumText;
    private TextView signText;
    private ImageView praiseImage;
    private TextView praiseText;
    private ImageView signImage;
    private ImageView reviewImage;
    private RelativeLayout llTitle;
    private GradationScrollView scrollView;
    /**
     * Measured height of the header image, taken once after layout; onScrollChanged uses it as the
     * scroll distance over which the title bar goes from clear to opaque.
     */
    private int height;
    /**
     * Holds at most two reviews and is rebuilt on each review response; the same list object is
     * handed to DynamicAdapter, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<DetailReviewInfo.ResultBean> reviewListData;
    private DynamicAdapter mReviewAdapter;
    private RelativeLayout checkAllReviewText;
    private List<String> reviewTestData;
    private ImageView iv;
    /**
     * True while the current user has not liked this restaurant, so the next tap sends flag "1";
     * false after a like, so the next tap sends "2". Set from is_like in the detail response and
     * flipped by doPraise.
     */
    private Boolean is_praise = true;
    private TextView reviewText;
    private TextView tvGoodTitle;

    private RelativeLayout telephoneLayout;
    /**
     * Review page sent with every review request; nothing in this class changes it, so only the
     * first page is requested.
     */
    private String page = "1";
    private RelativeLayout diningDetailLayout;
    private RatingBar pinlun_ratingbar;
    /**
     * Like count as text, taken from like_count and adjusted locally by doPraise; it may be empty
     * when the server sent none.
     */
    private String praiseNum = "";
    private RelativeLayout recomDishLayout;
    private FlowTagLayout_Show impFlowTag;
    private TagAdapter_show<String> mTagAdapter;
    /**
     * Impression tags formatted for display, rebuilt by getRestImp on each response.
     */
    private ArrayList<String> impArrayList = new ArrayList<>();
    private PopupWindow rightTopPopWindow;
    private PopupWindow shareTopPopwindow;
    private PopupWindow loginPopwindow;
    private RelativeLayout popLayout;
    private RelativeLayout sharePopLayout;
    private View mView;
    private ImageView vipImageView;
    private TextView vipTextView;
    /**
     * Share fields start empty and are overwritten only by non-empty values from the detail
     * response, so a share started before that response arrives sends empty strings.
     */
    private String shareUrl = "";
    private String shareTitle = "";
    private String shareContent = "";
    private String shareIcon = "";
    /**
     * Restaurant id read from the "tabId" extra; sent with every request and handed to every
     * screen opened from here.
     */
    private String rid = "";
    /**
     * Raw overall grade from the detail response, passed on unchanged to the all-reviews screen.
     */
    private String gradeString = "";
    private LinearLayout weixinLayout;
    private LinearLayout zoneLayout;
    private LinearLayout weiboLayout;
    private MyGridView dishGridView;
    private PersonRecommonDishAdapter mDishAdapter;
    /**
     * Replaced wholesale by the list from the dish response; the grid's item click reads this
     * field, so it has to stay the same list that mDishAdapter was given.
     */
    private ArrayList<RecomDishInfo.ResultBean> dishList = new ArrayList<>();
    private LoadingDialog mLoadingDialog;
    /**
     * Restaurant name from the detail response, passed to the correction screen.
     */
    private String nameString = "";

    /**
     * 打开详情页
     *
     * @param context
     */
    public static void open(Context context, String tabId) {
        // The id travels under the key "tabId", which onCreate reads back into rid, so callers
        // must pass the restaurant id here.
        Intent intent = new Intent(context, GoodDetailActivity.class);
        intent.putExtra("tabId", tabId);
        context.startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_newdetail);
        // The register call here is undone in onDestroy; while it is registered, onEvent receives
        // login results.
        EventBus.getDefault().register(this);
        // On KitKat and later the content is laid out under the status bar. The translucent flag
        // is added, the root child is told not to fit system windows, then the translucent flags
        // are cleared in favour of LAYOUT_FULLSCREEN and LAYOUT_STABLE, with a transparent status
        // bar colour drawn by the window itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            ViewGroup mContentView = (ViewGroup) this.findViewById(Window.ID_ANDROID_CONTENT);
            ViewGroup mChildView = (ViewGroup) mContentView.getChildAt(0);
            ViewCompat.setFitsSystemWindows(mChildView, false);
            mChildView.setClipToPadding(true);

            Window window = getWindow();
            //取消设置Window半透明的Flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏背景为透明
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        llOffset = (LinearLayout) findViewById(R.id.ll_offset);
        iv = (ImageView) findViewById(R.id.goodslist_headimg);

        StatusBarUtil.setTranslucentForImageView(this, llOffset);

        LinearLayout.LayoutParams params_ll = (LinearLayout.LayoutParams) llOffset.getLayoutParams();


        // Negative top margin of a quarter of the status bar height pulls the layout upward.
        // Integer division truncates toward zero, so a 75 px bar gives -75 / 4 = -18.
        params_ll.setMargins(0,-(StatusBarUtil.getStatusBarHeight(this))/4,0,0);//4个参数按顺序分别是左上右下


        llOffset.setLayoutParams(params_ll);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        // The header image is made taller than the screen: a 1920 px screen gives 1920 * 5 / 4 =
        // 2400 px. After layout this height becomes the fade distance in onScrollChanged.
        params.height = getScreenHeight(this) * 5 / 4;
        iv.setLayoutParams(params);
        container = new ScrollViewContainer(getApplicationContext());

        Intent intent = getIntent();
        rid = intent.getStringExtra("tabId");

        // initView must run before the loads. It creates mLoadingDialog, which getDetailData shows
        // at once, and it creates the adapters and views that every response callback writes into.
        // The four requests run independently, so their callbacks may arrive in any order.
        initView();
        getDetailData();
        getDetailReviewData();
        getRestImp();
        getRecomDishData();
        // Scroll listener setup comes last so that the listener is attached only after the header
        // height is known.
        initListeners();

    }

    /**
     * Full display height in pixels from the default display's metrics; used to size the header
     * image.
     */
    public int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Same lookup as getScreenHeight but returning the width; being static, it needs only a
     * context.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    private void initView() {
        // Created here rather than at declaration because the review adapter below takes this list
        // by reference.
        reviewListData = new ArrayList<DetailReviewInfo.ResultBean>();
        mLoadingDialog = new LoadingDialog(this);
        backLayout = (LinearLayout) findViewById(R.id.title_left_linearlayout);
        shareView = (ImageView) findViewById(R.id.title_share_imageview);
        moreView = (ImageView) findViewById(R.id.title_more_imageview);
        picLayout = (LinearLayout) findViewById(R.id.pic_layout);
        picNumText = (TextView) findViewById(R.id.pic_num_text);
        picLayout.setOnClickListener(this);
        shareView.setOnClickListener(GoodDetailActivity.this);
        moreView.setOnClickListener(GoodDetailActivity.this);
        backLayout.setOnClickListener(this);
        llTitle = (RelativeLayout) findViewById(R.id.layout_title);
        scrollView = (GradationScrollView) findViewById(R.id.scrollview);
        tvGoodTitle = (TextView) findViewById(R.id.goodsdetail_endstatus_textview);
        diningDetailLayout = (RelativeLayout) findViewById(R.id.layout_dining_detail);
        diningDetailLayout.setOnClickListener(GoodDetailActivity.this);
        praiseLayout = (LinearLayout) findViewById(R.id.praise_layout);
        signLayout = (LinearLayout) findViewById(R.id.sign_layout);
        reviewLayout = (LinearLayout) findViewById(R.id.review_layout);
        dishGridView = (MyGridView) findViewById(R.id.recdishes_gridview);
        recomDishLayout = (RelativeLayout) findViewById(R.id.check_tuijiancai_layout);
        recomDishLayout.setOnClickListener(GoodDetailActivity.this);

        praiseImage = (ImageView) findViewById(R.id.praise_image);
        praiseText = (TextView) findViewById(R.id.praise_text);
        signImage = (ImageView) findViewById(R.id.sign_image);
        reviewImage = (ImageView) findViewById(R.id.write_revire_image);
        praiseNumText = (TextView) findViewById(R.id.praise_num_text);
        signText = (TextView) findViewById(R.id.sign_text);
        reviewText = (TextView) findViewById(R.id.review_text);
        praiseLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        reviewLayout.setOnClickListener(this);
        checkAllReviewText = (RelativeLayout) findViewById(R.id.check_pinlun_layout);
        checkAllReviewText.setOnClickListener(this);
        mMyListView = (MyDetailListView) findViewById(R.id.comment_listview);
        reviewTestData = new ArrayList<String>();

        nameText = (TextView) findViewById(R.id.title_theme_text);
        titleNumText = (TextView) findViewById(R.id.title_num_text);
        titleRatingBar = (RatingBar) findViewById(R.id.dining_ratingbar);
        titleStarnumText = (TextView) findViewById(R.id.title_starnum_text);
        titleMoneyText = (TextView) findViewById(R.id.title_money_text);
        titleText1 = (TextView) findViewById(R.id.title_text1);
        titleText2 = (TextView) findViewById(R.id.title_text2);
        titleText3 = (TextView) findViewById(R.id.title_text3);
        titleTimeText = (TextView) findViewById(R.id.detail_time_text);
        logoImageView = (NewCircleImageView) findViewById(R.id.logo_image);
        detailAdddressText = (TextView) findViewById(R.id.detail_address_text);
        detailTelephoneText = (TextView) findViewById(R.id.detail_telephone_text);
        telephoneLayout = (RelativeLayout) findViewById(R.id.layout_phone_detail);
        telephoneLayout.setOnClickListener(this);

        // The adapter gets this activity as its callback, and its OnFinshCallBack reloads the
        // review list.
        mReviewAdapter = new DynamicAdapter(this, reviewListData);
        mMyListView.setAdapter(mReviewAdapter);
        mReviewAdapter.setOnNewOrderCallBack(this);
        impFlowTag = (FlowTagLayout_Show) findViewById(R.id.imp_flow_layout);
        mTagAdapter = new TagAdapter_show<String>(this);
        impFlowTag.setTagCheckedMode(FlowTagsLayout.FLOW_TAG_CHECKED_MULTI);
        impFlowTag.setAdapter(mTagAdapter);
        pinlun_ratingbar = (RatingBar) findViewById(R.id.pinlun_ratingbar);
        detail_pinlun_store_text = (TextView) findViewById(R.id.detail_pinlun_store_text);
        mDishAdapter = new PersonRecommonDishAdapter(this, dishList);
        dishGridView.setAdapter(mDishAdapter);
        // Clicking a dish opens its detail screen with that dish's id and name. Both are read from
        // dishList at click time, so they follow the latest dish response.
        dishGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DiningRecommonDishDetailActivity.open(GoodDetailActivity.this, dishList.get(position).getAid(), dishList.get(position).getAname());
            }
        });
    }

    /**
     * Declared after initView, but filled there like the other views.
     */
    private TextView titleStarnumText;
    private TextView detail_pinlun_store_text;

    private void initListeners() {
        // The header image's height is known only after layout, so a global layout listener waits
        // for it, stores it in height and only then registers the scroll listener. Until then,
        // scroll changes are not reported here. The listener asks to be removed on its first call
        // so that the height is captured once.
        ViewTreeObserver vto = iv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                llTitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = iv.getHeight();
                scrollView.setScrollViewListener(GoodDetailActivity.this);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for every click on the screen and in both popups; the share popup's
        // three platform rows also arrive here by id.
        switch (v.getId()) {
            case R.id.layout_dining_detail:
                DiningDetailActivity.open(this, rid);
                break;
            case R.id.layout_phone_detail:
                // The number dialled is whatever the phone row currently shows, trimmed; before
                // the detail response arrives, that is the layout's own text.
                String phoneString = detailTelephoneText.getText().toString().trim();
                Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneString));

                // Without CALL_PHONE, permission is requested with request code 110, and the
                // intent built above is not started in this branch.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    //申请CALL_PHONE权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                            110);
                } else {
                    startActivity(phoneIntent);//正常进行下一步的操作
                }
                break;
            case R.id.check_pinlun_layout:
                AllReviewActivity.open(GoodDetailActivity.this, rid, gradeString);
                break;
            case R.id.check_tuijiancai_layout:
                PersonRecommonDishActivity.open(GoodDetailActivity.this, rid);
                break;
            case R.id.title_left_linearlayout:
                GoodDetailActivity.this.finish();
                // finish only schedules the close, so this reset still runs afterwards.
                is_praise = true;
                break;
            case R.id.title_share_imageview:
                if (shareTopPopwindow != null && shareTopPopwindow.isShowing()) {
                    shareTopPopwindow.dismiss();
                } else {
                    showSharePopWindow();
                }
                break;
            case R.id.title_more_imageview:
                if (rightTopPopWindow != null && rightTopPopWindow.isShowing()) {
                    rightTopPopWindow.dismiss();
                } else {
                    showPopWindow();
                }
                break;
            case R.id.praise_layout:
                // Login state is a string preference, and a missing key defaults to "false". A
                // user who never logged in is therefore sent to the WeChat login screen with the
                // restaurant id instead of liking.
                if ("false".equals(BaseApplication.getInstance().getSp().getString("LoginStatus", "false"))) {
                    Intent intent = new Intent(GoodDetailActivity.this, WxLoginActivity.class);
                    intent.putExtra("rid", rid);
                    startActivity(intent);
                } else {
                    doPraise();
                }
                break;
            case R.id.sign_layout:
                ToastUtils.showToast("签到按钮");
                break;
            case R.id.review_layout:
                // Same login gate as the like button; logged-in users go to the review form.
                if ("false".equals(BaseApplication.getInstance().getSp().getString("LoginStatus", "false"))) {
                    Intent intent = new Intent(GoodDetailActivity.this, WxLoginActivity.class);
                    intent.putExtra("rid", rid);
                    startActivity(intent);
                } else {
                    SubmitReviewActivity.open(GoodDetailActivity.this, rid);
                }
                break;
            case R.id.pic_layout:
                DiningEnvironmentActivity.open(this, rid);
                break;
            case R.id.layout_zone:
                // Each share row first closes the share popup, then stores the chosen platform in
                // plat and opens the share sheet for that platform's name.
                if (shareTopPopwindow != null && shareTopPopwindow.isShowing()) {
                    shareTopPopwindow.dismiss();
                }
                //分享到朋友圈
                plat = ShareSDK.getPlatform(WechatMoments.NAME);
                showShare(plat.getName());
                break;
            case R.id.layout_wechat:
                if (shareTopPopwindow != null && shareTopPopwindow.isShowing()) {
                    shareTopPopwindow.dismiss();
                }
                //分享给微信好友
                plat = ShareSDK.getPlatform(Wechat.NAME);
                // Only the WeChat friends share gets a listener. It logs errors under the tag
                // "watch" and does nothing on completion or cancel.
                plat.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Log.d("watch", throwable.toString());
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
                showShare(plat.getName());
                break;
            case R.id.layout_weibo:
                if (shareTopPopwindow != null && shareTopPopwindow.isShowing()) {
                    shareTopPopwindow.dismiss();
                }
                //分享给新浪微博
                plat = ShareSDK.getPlatform(SinaWeibo.NAME);

                showShare(plat.getName());
                break;

            default:
                break;
        }
    }


    private void showLoginDialog() {
        // The background is dimmed to half while the login popup is open; the close button and the
        // dismiss listener both restore it to full.
        backgroundAlpha(0.5f);
        mView = View.inflate(this, R.layout.no_login_layout, null);
        loginPopwindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        ImageView closeView = (ImageView) mView.findViewById(R.id.close_imageview);
        ImageView loginView = (ImageView) mView.findViewById(R.id.login_image);
        TextView ruleText = (TextView) mView.findViewById(R.id.rule_text);
        ruleText.setText(Html.fromHtml("<u>使用条款</u>"));

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginPopwindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading dialog stays up after the WeChat request is sent, and onEvent
                // dismisses it when a "successLogin" event arrives. It is dismissed here only when
                // WeChat is not installed.
                mLoadingDialog.show();

                // The WeChat API object is kept in a static field of MainTabActivity, so this call
                // replaces the object any other screen reads from that field.
                MainTabActivity.api = WXAPIFactory.createWXAPI(GoodDetailActivity.this, "YOUR_WECHAT_APP_ID", true);
                MainTabActivity.api.registerApp("YOUR_WECHAT_APP_ID");
                if (!MainTabActivity.api.isWXAppInstalled()) {
                    ToastUtils.showToast("您还未安装微信客户端");
                    mLoadingDialog.dismiss();
                } else {
                    final SendAuth.Req req = new SendAuth.Req();
                    // Scope snsapi_userinfo asks for access to the user's profile; the request
                    // goes out through the shared API object.
                    req.scope = "snsapi_userinfo";
                    req.state = "diandi_wx_login";
                    MainTabActivity.api.sendReq(req);
                }
            }
        });
        loginPopwindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
        // The touch interceptor and the key listener both return false, so touches and keys
        // continue to normal handling; outside touches can dismiss the popup.
        loginPopwindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        loginPopwindow.setOutsideTouchable(true);
        loginPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }

        });
        //监听事件
        mView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                return false;
            }
        });
    }

    private void doPraise() {
        // The dialog is shown before the network check, so both branches must dismiss it.
        mLoadingDialog.show();
        if (!BaseApplication.getInstance().isNetworkAvailable(GoodDetailActivity.this)) {
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
            mLoadingDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            params.put("rid", rid);

            // Flag "1" is sent while not yet liked and "2" while liked, chosen from is_praise;
            // type stays "2" in both cases.
            if (is_praise) {
                params.put("flag", "1");
            } else {
                params.put("flag", "2");
            }
            params.put("type", "2");

            HttpUtil.post(AppConfig.URL_DETAILPRAISE, params, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                                      Throwable throwable) {
                    // A failed request only closes the dialog; the count and the button keep their
                    // state.
                    mLoadingDialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    mLoadingDialog.dismiss();
                    if (responseString != null) {
                        Gson gson = new Gson();
                        BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                        // Only a success code changes anything; any other answer is ignored
                        // without a message.
                        if (baseResult != null && BaseApplication.sucCode.equals(baseResult.getCode())) {
                            if (is_praise) {
                                // The count is updated locally instead of being refetched.
                                // is_praise flips only after the server answers with code "1", so
                                // a failed or rejected request leaves the button state unchanged.
                                // A count not loaded yet (or not sent) counts as 0.
                                praiseNum = String.valueOf(((TextUtils.isEmpty(praiseNum) ? 0 : Integer.valueOf(praiseNum)) + 1));
                                is_praise = false;
                                // Liked-state UI matching the is_like branch in setDefaultData:
                                // filled icon, red text and a visible count. For example,
                                // praiseNum "4" becomes "5" and is shown.
                                praiseImage.setImageResource(R.mipmap.alaum_environment_top_praise);
                                praiseNumText.setVisibility(View.VISIBLE);
                                praiseNumText.setText(praiseNum);
                                praiseText.setTextColor(getResources().getColor(R.color.common_D05C3C));
                                praiseText.setText("已按赞");
                            } else {
                                // "1" or no count goes straight to "0"; any other value is
                                // decremented, for example "5" becomes "4".
                                if ("1".equals(praiseNum) || TextUtils.isEmpty(praiseNum)) {
                                    praiseNum = "0";
                                } else {
                                    praiseNum = String.valueOf((Integer.valueOf(praiseNum) - 1));
                                }

                                // The unliked state hides the count, so the decremented praiseNum
                                // is first seen only after the next like.
                                praiseImage.setImageResource(R.mipmap.dish_photo_top_praise_default);
                                praiseNumText.setVisibility(View.GONE);
                                praiseText.setTextColor(getResources().getColor(R.color.common_333333));
                                praiseText.setText("按赞");
                                is_praise = true;
                            }
                        }
                    }
                }
            });
        }
    }

    @SuppressLint("WrongConstant")
    private void showSharePopWindow() {
        mView = View.inflate(this, R.layout.layout_share_popwindow, null);
        // Focusable full-screen popup shown at the bottom; because it is focusable, it takes key
        // events such as Back while open.
        shareTopPopwindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        shareTopPopwindow.setTouchable(true);
        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);

        shareTopPopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // The second setSoftInputMode replaces the first, so ADJUST_RESIZE is the mode in effect.
        shareTopPopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        shareTopPopwindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);

        sharePopLayout = (RelativeLayout) mView.findViewById(R.id.share_pop_root);
        weixinLayout = (LinearLayout) mView.findViewById(R.id.layout_wechat);
        zoneLayout = (LinearLayout) mView.findViewById(R.id.layout_zone);
        weiboLayout = (LinearLayout) mView.findViewById(R.id.layout_weibo);
        // The three platform rows use the activity as their listener, so their clicks are handled
        // by the layout_wechat, layout_zone and layout_weibo cases in onClick.
        weixinLayout.setOnClickListener(this);
        zoneLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
        // Tapping any part of the root that is not a clickable row closes the popup.
        sharePopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTopPopwindow.dismiss();
            }
        });

    }

    private void showPopWindow() {
        mView = View.inflate(this, R.layout.layout_popwindow, null);
        // Non-focusable, non-outside-touchable popup dropped below the more icon. Because it is
        // MATCH_PARENT, its root covers the rest of the screen and serves as the tap-to-close
        // area.
        rightTopPopWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);

        rightTopPopWindow.setTouchable(true);
        mView.setFocusable(false);
        mView.setFocusableInTouchMode(false);
        rightTopPopWindow.setOutsideTouchable(false);

        rightTopPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        rightTopPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rightTopPopWindow.showAsDropDown(moreView, 0, 0);

        popLayout = (RelativeLayout) mView.findViewById(R.id.pop_root);
        errorLayout = (LinearLayout) mView.findViewById(R.id.detail_error_layout);
        vipImageView = (ImageView) mView.findViewById(R.id.detail_vip_image);
        vipTextView = (TextView) mView.findViewById(R.id.detail_vip_text);
        // Closes the menu before opening the correction screen with the id and the name from the
        // detail response; nameString is empty if that response has not arrived.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightTopPopWindow.dismiss();
                CorrectErrorActivity.open(GoodDetailActivity.this, rid, nameString);
            }
        });
        popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightTopPopWindow.dismiss();
            }
        });
    }

    /**
     * Platform picked by the last share tap; shared by the share cases in onClick.
     */
    Platform plat;
    private LinearLayout errorLayout;

    @Override
    protected void doReload() {

    }

    @Override
    public void finish(View view) {
        finish();
    }

    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
        // The title bar background follows the scroll: clear at the top, opaque white beyond the
        // header height, and in between an alpha of y / height * 255. With height 2400 and y 600,
        // scale is 0.25 and alpha 63.75, truncated to 63. The title text colour changes only in
        // that middle band, so outside it the text keeps its last value.
        if (y <= 0) {
            llTitle.setBackgroundColor(Color.argb(0, 255, 255, 255));
        } else if (y > 0 && y <= height) {
            float scale = (float) y / height;
            float alpha = (255 * scale);
            tvGoodTitle.setTextColor(Color.argb((int) alpha, 1, 24, 28));
            llTitle.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
        } else {
            llTitle.setBackgroundColor(Color.argb(255, 255, 255, 255));
        }
    }

    private void getDetailData() {
        // The dialog covers only this request; the other loads run without it.
        mLoadingDialog.show();
        if (!BaseApplication.getInstance().isNetworkAvailable(GoodDetailActivity.this)) {
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
            mLoadingDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            params.put("rid", rid);
            params.put("platform", "0");

            HttpUtil.post(AppConfig.URL_RESTAURDETAILINFO, params, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                                      Throwable throwable) {
                    ToastUtils.showToast(getResources().getString(R.string.common_on_failure_tip));
                    mLoadingDialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    mLoadingDialog.dismiss();
                    if (responseString != null) {
                        Gson gson = new Gson();
                        // The response is parsed twice: first as BaseResult to check the code,
                        // then, only on a success code, as GoodDetailInfo from the same text.
                        BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                        if (baseResult != null && BaseApplication.sucCode.equals(baseResult.getCode())) {
                            GoodDetailInfo mDetailInfo = gson.fromJson(responseString, GoodDetailInfo.class);
                            if (mDetailInfo != null) {
                                setDefaultData(mDetailInfo);
                            }

                        }
                    }
                }
            });
        }
    }


    /**
     * Copies the non-empty fields of the result into views and share fields; an empty field leaves
     * its view as it was, so a refresh from onResume does not blank text an earlier response
     * filled in.
     */
    private void setDefaultData(GoodDetailInfo mDetailInfo) {
        if (!TextUtils.isEmpty(mDetailInfo.getResult().getShare_url())) {
            shareUrl = mDetailInfo.getResult().getShare_url();
        }
        if (!TextUtils.isEmpty(mDetailInfo.getResult().getShare_content())) {
            shareContent = mDetailInfo.getResult().getShare_content();
        }
        if (!TextUtils.isEmpty(mDetailInfo.getResult().getShare_title())) {
            shareTitle = mDetailInfo.getResult().getShare_title();
        }
        if (!TextUtils.isEmpty(mDetailInfo.getResult().getShare_pic())) {
            shareIcon = mDetailInfo.getResult().getShare_pic();
        }
        if (!TextUtils.isEmpty(mDetailInfo.getResult().getName())) {
            nameText.setText(mDetailInfo.getResult().getName());
            nameString = mDetailInfo.getResult().getName();
        }
        if (!TextUtils.isEmpty(mDetailInfo.getResult().getMpic())) {

            Glide.with(BaseApplication.getInstance())
                    .load(mDetailInfo.getResult().getMpic())
                    .placeholder(R.mipmap.detail_top_default)
                    .error(R.mipmap.detail_top_default)
                    .into(iv);
        }
        // The sub-scores line is written only when environment, service and taste are all present.
        if (mDetailInfo.getResult().getGrades() != null && !TextUtils.isEmpty(mDetailInfo.getResult().getGrades().getEnv())
                && !TextUtils.isEmpty(mDetailInfo.getResult().getGrades().getServ())
                && !TextUtils.isEmpty(mDetailInfo.getResult().getGrades().getTaste())) {
            titleNumText.setText("环境" + mDetailInfo.getResult().getGrades().getEnv() + "分/口味" + mDetailInfo.getResult().getGrades().getTaste() + "分/服务" + mDetailInfo.getResult().getGrades().getServ() + "分");
        }
        if (!TextUtils.isEmpty(mDetailInfo.getResult().getGrade())) {
            gradeString = mDetailInfo.getResult().getGrade();
            // The grade is halved for the star bars and labels: "8.6" gives a rating of 4.3, shown
            // as "(4.3)". The header and the review section get the same value.
            titleRatingBar.setRating((float) (Float.parseFloat(mDetailInfo.getResult().getGrade()) * 0.5));
            titleStarnumText.setText("(" + (float) (Float.parseFloat(mDetailInfo.getResult().getGrade()) * 0.5) + ")");
            pinlun_ratingbar.setRating((float) (Float.parseFloat(mDetailInfo.getResult().getGrade()) * 0.5));
            detail_pinlun_store_text.setText("(" + (float) (Float.parseFloat(mDetailInfo.getResult().getGrade()) * 0.5) + ")");
        }
        if (!TextUtils.isEmpty(mDetailInfo.getResult().getPhoto_count())) {
            picNumText.setText(mDetailInfo.getResult().getPhoto_count());
        }
        if (!TextUtils.isEmpty(mDetailInfo.getResult().getCppi())) {
            titleMoneyText.setText("人均￥" + mDetailInfo.getResult().getCppi());
        }
        if (!TextUtils.isEmpty(mDetailInfo.getResult().getVegan_type())) {
            // vegan_type picks which of the three tags are dark: "0" none, "1" the second and
            // third, "2" all three. Any other value leaves the colours unchanged.
            if ("0".equals(mDetailInfo.getResult().getVegan_type())) {
                titleText1.setTextColor(getResources().getColor(R.color.common_a0a0a0));
                titleText2.setTextColor(getResources().getColor(R.color.common_a0a0a0));
                titleText3.setTextColor(getResources().getColor(R.color.common_a0a0a0));
            } else if ("1".equals(mDetailInfo.getResult().getVegan_type())) {
                titleText1.setTextColor(getResources().getColor(R.color.common_a0a0a0));
                titleText2.setTextColor(getResources().getColor(R.color.common_585858));
                titleText3.setTextColor(getResources().getColor(R.color.common_585858));
            } else if ("2".equals(mDetailInfo.getResult().getVegan_type())) {
                titleText2.setTextColor(getResources().getColor(R.color.common_585858));
                titleText3.setTextColor(getResources().getColor(R.color.common_585858));
                titleText1.setTextColor(getResources().getColor(R.color.common_585858));
            }
        }
        if (!TextUtils.isEmpty(mDetailInfo.getResult().getOpening_time())) {
            titleTimeText.setText(mDetailInfo.getResult().getOpening_time());
        }
        if (!TextUtils.isEmpty(mDetailInfo.getResult().getLogo())) {
            Glide.with(this)
                    .load(mDetailInfo.getResult().getLogo())
                    .into(logoImageView);
        }
        if (!TextUtils.isEmpty(mDetailInfo.getResult().getAddress())) {
            detailAdddressText.setText(mDetailInfo.getResult().getAddress());
        }
        if (!TextUtils.isEmpty(mDetailInfo.getResult().getTelephone())) {
            detailTelephoneText.setText(mDetailInfo.getResult().getTelephone());
        }
        if (!TextUtils.isEmpty(mDetailInfo.getResult().getIs_like())) {
            // is_like "0" means not yet liked: hidden count, default icon and is_praise true. Any
            // other non-empty value shows the liked state with the count. praiseNum is taken from
            // like_count in both cases, so doPraise starts from the server's figure.
            if ("0".equals(mDetailInfo.getResult().getIs_like())) {
                praiseImage.setImageResource(R.mipmap.dish_photo_top_praise_default);
                praiseNumText.setVisibility(View.GONE);
                praiseText.setTextColor(getResources().getColor(R.color.common_333333));
                praiseNum = mDetailInfo.getResult().getLike_count();
                praiseText.setText("按赞");
                is_praise = true;
            } else {
                is_praise = false;
                praiseImage.setImageResource(R.mipmap.alaum_environment_top_praise);
                praiseNumText.setVisibility(View.VISIBLE);
                praiseNumText.setText(mDetailInfo.getResult().getLike_count());
                praiseText.setTextColor(getResources().getColor(R.color.common_D05C3C));
                praiseText.setText("已按赞");
                praiseNum = mDetailInfo.getResult().getLike_count();
            }
        }
    }

    private void getDetailReviewData() {
        // Reviews load without showing the loading dialog.
        if (!BaseApplication.getInstance().isNetworkAvailable(GoodDetailActivity.this)) {
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
            mLoadingDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            params.put("rid", rid);
            params.put("page", page);

            HttpUtil.post(AppConfig.URL_DETAILREVIEW, params, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                                      Throwable throwable) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (responseString != null) {
                        LogUtil.v("shuju0------", responseString);
                        Gson gson = new Gson();
                        BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                        // The list is cleared before the code is checked, so a response with a
                        // non-success code empties the shown reviews; a failed request leaves them
                        // as they were.
                        reviewListData.clear();
                        if (baseResult != null && BaseApplication.sucCode.equals(baseResult.getCode())) {
                            DetailReviewInfo mDetailReviewInfo = gson.fromJson(responseString, DetailReviewInfo.class);
                            if (mDetailReviewInfo != null) {
                                if (mDetailReviewInfo.getResult() != null && mDetailReviewInfo.getResult().size() > 0) {
                                    // 只展示前两条评论
                                    if (mDetailReviewInfo.getResult().size() > 2) {
                                        reviewListData.add(mDetailReviewInfo.getResult().get(0));
                                        reviewListData.add(mDetailReviewInfo.getResult().get(1));
                                    } else {
                                        for (int i = 0; i < mDetailReviewInfo.getResult().size(); i++) {
                                            reviewListData.add(mDetailReviewInfo.getResult().get(i));
                                        }
                                    }

                                }
                            }

                        }
                        // The adapter is handed the same list object and refreshed even when the
                        // list ended up empty.
                        mReviewAdapter.setData(reviewListData);
                        mReviewAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    private void getRestImp() {
        RequestParams params = new RequestParams();
        params.put("rid", rid);

        // Impression tags load without a loading dialog; on failure the generic failure toast is
        // shown.
        HttpUtil.post(AppConfig.URL_GETRESTIMP, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                ToastUtils.showToast(getResources().getString(R.string.common_on_failure_tip));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    Gson gson = new Gson();
                    BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                    if (baseResult != null && BaseApplication.sucCode.equals(baseResult.getCode())) {
                        DetailImpInfo mDetailImpInfo = gson.fromJson(responseString, DetailImpInfo.class);
                        if (mDetailImpInfo != null) {
                            impArrayList.clear();
                            if (mDetailImpInfo.getResult() != null && mDetailImpInfo.getResult().size() > 0) {
                                for (int i = 0; i < mDetailImpInfo.getResult().size(); i++) {
                                    // Each tag reads title(count); for example, title "Quiet" with
                                    // count 12 gives "Quiet(12)".
                                    impArrayList.add(mDetailImpInfo.getResult().get(i).getTitle() + "(" + mDetailImpInfo.getResult().get(i).getCount_id() + ")");
                                }

                                // The adapter is refreshed only when the server returned at least
                                // one tag, so an empty result leaves the earlier tags displayed.
                                mTagAdapter.onlyAddAll(impArrayList);
                                mTagAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                }
            }
        });
    }

    private void getRecomDishData() {
        RequestParams params = new RequestParams();
        params.put("rid", rid);
        // Here page is put as the number 1, whereas the review request sends it as a string.
        params.put("page", 1);
        HttpUtil.post(AppConfig.URL_ALBUMNLIST, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showToast(getResources().getString(R.string.common_on_failure_tip));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                // Unlike the other handlers, this one also requires status 200 and a non-empty
                // body before parsing.
                if (statusCode == 200 && responseString != null && !"".equals(responseString)) {

                    Gson gson = new Gson();
                    LogUtil.v("---------aaaa", responseString);

                    BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                    if (baseResult != null && BaseApplication.sucCode.equals(baseResult.getCode())) {
                        RecomDishInfo recomDishInfo = gson.fromJson(responseString, RecomDishInfo.class);
                        if (recomDishInfo != null && recomDishInfo.getResult() != null && recomDishInfo.getResult().size() > 0) {
                            // The server's list replaces dishList. The cast relies on Gson
                            // creating an ArrayList for a List field by default.
                            dishList = (ArrayList<RecomDishInfo.ResultBean>) recomDishInfo.getResult();
                            mDishAdapter.setData(dishList);
                            mDishAdapter.notifyDataSetChanged();
                            if (dishList.size() > 0) {
                                recomDishLayout.setVisibility(View.VISIBLE);
                            } else {
                                recomDishLayout.setVisibility(View.GONE);
                            }

                        } else {
                            // An empty or missing dish list hides the section; a non-success code
                            // leaves its visibility as it was.
                            recomDishLayout.setVisibility(View.GONE);
                        }
                    }
                }


            }
        });
    }

    @Override
    protected void onResume() {
        // This also runs right after onCreate, so on first open reviews and details are each
        // requested twice. On return from the review form or the login screen, the refresh picks
        // up new reviews and the current like state.
        super.onResume();
        getDetailReviewData();
        getDetailData();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so that EventBus drops its reference to this
        // activity.
        EventBus.getDefault().unregister(this);
        // The header image is loaded through the application-wide request manager, so only its
        // own load is cleared here; other screens' image requests go on.
        is_praise = true;
        Glide.clear(iv);

    }

    @Override
    public void OnFinshCallBack() {
        getDetailReviewData();
    }

    public void onEvent(CommonEvent event) {
        // EventBus 2 finds this handler by its onEvent name and CommonEvent parameter. Only the
        // "successLogin" message is acted on: the loading dialog closes, the login popup closes if
        // one was created, and the background is restored.
        if (event.getMsg().equals("successLogin")) {
            ToastUtils.showToast("登录成功");
            mLoadingDialog.dismiss();
            if (loginPopwindow != null) {
                loginPopwindow.dismiss();
            }
            backgroundAlpha(1f);
        }
    }

    private void showShare(String platform) {
        // The SDK is initialised on every share. A non-null platform sends the share straight to
        // that platform instead of showing the platform list.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        if (platform != null) {
            oks.setPlatform(platform);
        }
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // Title, text, image and link come from the fields filled by setDefaultData; shareUrl
        // serves as both the title link and the target link.
        oks.setTitle(shareTitle);
        // 标题的网络链接
        oks.setTitleUrl(shareUrl);
        // 分享文本
        oks.setText(shareContent);
        // 图片的网络路径
        oks.setImageUrl(shareIcon);
        // 分享链接
        oks.setUrl(shareUrl);
        oks.show(GoodDetailActivity.this);
    }
}
