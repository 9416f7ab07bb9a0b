/*
 * Shows one dining venue's detail screen, keyed by the id passed in as "tabId" and kept in rid,
 * and fills it from four server requests: the main detail, the review list, the impression tags
 * and the recommended dishes. onCreate calls initView first because every response handler writes
 * into the views and adapters it creates, and onResume sends the detail and review requests again.
 * Like state lives in is_praise and praiseNum, which the detail response seeds and doPraise flips
 * after each successful request. The share and "more" popups dim the window with backgroundAlpha,
 * and their dismiss paths restore it. Sharing uses the share_* fields the detail response fills
 * in, and a WeChat login popup is closed when a "successLogin" event arrives.
 */
package com.pelvario.meetapps.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.hhl.library.FlowTagLayout_Show;
import com.hhl.library.FlowTagsLayout;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lzy.widget.PullZoomView;
import com.nostra13.universalimageloader.core.ImageLoader;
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
import com.pelvario.meetapps.db.RestInfoManager;
import com.pelvario.meetapps.db.UserInfoManager;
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
 * 详情页
 */

public class NewGoodDetailActivity extends BaseActivity implements View.OnClickListener, DynamicAdapter.OnNewOrderCallBack {
    /**
     * Starts the screen with the venue id stored under "tabId". onCreate reads it into rid, which
     * is then sent as "rid" in every request. The zoom extras read in onCreate are not set here,
     * so their defaults apply.
     */
    public static void open(Context context, String tabId) {
        Intent intent = new Intent(context, NewGoodDetailActivity.class);
        intent.putExtra("tabId", tabId);
        context.startActivity(intent);
    }

    private View mView;
    private LinearLayout backLayout;
    private ImageView shareView, moreView;
    private ScrollViewContainer container;
    private GradationScrollView scrollView;
    private LinearLayout llOffset;
    private RelativeLayout llTitle;
    private int height;
    private int width;
    private TextView nameText, tvGoodTitle;
    private TextView titleNumText, titleStarnumText, titleMoneyText, titleText1, titleText2, titleText3, titleTimeText, noReviewText;
    private RatingBar titleRatingBar;
    private ImageView iv;
    private RelativeLayout checkAllReviewText;
    private RelativeLayout recomDishLayout;
    private RelativeLayout addressLayout;
    private RelativeLayout diningDetailLayout;
    private RelativeLayout telephoneLayout;
    private RelativeLayout popLayout;
    private RelativeLayout sharePopLayout;
    private LoadingDialog mLoadingDialog;
    private LinearLayout praiseLayout, signLayout, reviewLayout;
    private ImageView praiseImage, signImage, reviewImage;
    private TextView praiseNumText, picNumText, praiseText, signText, reviewText;
    private TextView detailAdddressText, detailTelephoneText;
    private PopupWindow rightTopPopWindow, loginPopwindow, shareTopPopwindow;
    private LinearLayout errorLayout, picLayout;
    private ImageView vipImageView;
    private TextView vipTextView;
    private LinearLayout no_flow_layout, noDishDataLayout, businessLayout;
    private LinearLayout weixinLayout, zoneLayout, weiboLayout;
    /**
     * Both start empty and are filled only when the detail response carries non-empty values. They
     * are passed to the route, error-report and merchant-auth screens, and nameString is compared
     * with the stored restaurant name.
     */
    private String nameString = "", addressString = "";
    /**
     * When true, the next like tap sends flag "1" and switches the UI to liked; when false, it
     * sends "2" and switches it back. It is seeded from is_like in setDefaultData and flipped only
     * after a success code.
     */
    private Boolean is_praise = true;
    /**
     * Never changes in the shown code, so the review request always asks for page "1".
     */
    private String page = "1";
    private LinearLayout pinglun_layout;
    /**
     * Like count as text, taken from the server's like_count. doPraise adjusts it locally after
     * each successful toggle, so it can drift from the server until the next detail load replaces
     * it.
     */
    private String praiseNum = "";
    /**
     * The four share fields stay empty until setDefaultData copies non-empty values into them, and
     * showShare sends whatever they hold at the moment a platform is tapped.
     */
    private String shareUrl = "";
    private String shareTitle = "";
    private String shareContent = "";
    private String shareIcon = "";
    /**
     * Holds the formatted impression labels handed to mTagAdapter; it is cleared at the start of
     * each successful impression response.
     */
    private ArrayList<String> impArrayList = new ArrayList<>();
    private TextView noDishDataText;

    /**
     * Order matters here: window flags and the zoom view are set up first, then rid is read, then
     * the views are built, and only then are the requests sent, because their callbacks touch
     * those views.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_goods_detail);
        EventBus.getDefault().register(this);

        // From Lollipop on, the root view stops fitting system windows and the window then
        // switches from a translucent status bar to a drawn, fully transparent one with a
        // fullscreen-stable layout. The content, including the header image, therefore extends
        // under the status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup contentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            ViewGroup rootView = (ViewGroup) contentView.getChildAt(0);
            ViewCompat.setFitsSystemWindows(rootView, false);
            rootView.setClipToPadding(true);

            window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // Zoom settings come from optional extras with defaults of sensitivity 1.5, a 500 ms zoom
        // time, parallax on and zoom on. A caller that uses open() gets exactly these defaults.
        PullZoomView pzv = (PullZoomView) findViewById(R.id.pzv);
        pzv.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        float sensitive = intent.getFloatExtra("sensitive", 1.5f);
        int zoomTime = intent.getIntExtra("zoomTime", 500);
        boolean isParallax = intent.getBooleanExtra("isParallax", true);
        boolean isZoomEnable = intent.getBooleanExtra("isZoomEnable", true);

        pzv.setIsParallax(isParallax);
        pzv.setIsZoomEnable(isZoomEnable);
        pzv.setSensitive(sensitive);
        pzv.setZoomTime(zoomTime);
        // Both listeners have empty bodies, so scrolling and pull-zoom produce no reaction in this
        // activity beyond the view's own behaviour.
        pzv.setOnScrollListener(new PullZoomView.OnScrollListener() {

            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onHeaderScroll(int currentY, int maxY) {

            }

            @Override
            public void onContentScroll(int l, int t, int oldl, int oldt) {

            }
        });
        pzv.setOnPullZoomListener(new PullZoomView.OnPullZoomListener() {

            @Override
            public void onPullZoom(int originHeight, int currentHeight) {

            }

            @Override
            public void onZoomFinish() {

            }


        });
        // getStringExtra returns null when the extra is absent, which replaces the "" default of
        // rid before any request is built.
        rid = getIntent().getStringExtra("tabId");
        initView();
        // The four requests are posted back to back without waiting, so their responses can arrive
        // in any order. Each handler writes only its own section, except that the detail and
        // review calls share mLoadingDialog.
        getDetailData();
        getDetailReviewData();
        getRestImp();
        getRecomDishData();
    }

    private PersonRecommonDishAdapter mDishAdapter;
    private NewCircleImageView logoImageView;
    private MyDetailListView mMyListView;
    private DynamicAdapter mReviewAdapter;
    private List<String> reviewTestData;
    private TextView detail_pinlun_store_text;
    private RatingBar pinlun_ratingbar;
    /**
     * Filled from the detail response after setDefaultData has run. Until then, the route screen
     * receives empty strings.
     */
    private String latitude = "", longitude = "";

    /**
     * Loads the impression tags. It has no network check and no loading dialog. A failure only
     * shows the generic toast, and the tag adapter is touched only when at least one entry
     * arrives.
     */
    private void getRestImp() {
        RequestParams params = new RequestParams();
        params.put("rid", rid);
        HttpUtil.post(AppConfig.URL_GETRESTIMP, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showToast(getResources().getString(R.string.common_on_failure_tip));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    Gson gson = new Gson();
                    // The body is parsed twice: first as BaseResult just to compare its code with
                    // BaseApplication.sucCode, then as the full DetailImpInfo type once the code
                    // matches.
                    BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                    if (baseResult != null && BaseApplication.sucCode.equals(baseResult.getCode())) {
                        DetailImpInfo mDetailImpInfo = gson.fromJson(responseString, DetailImpInfo.class);
                        if (mDetailImpInfo != null) {
                            impArrayList.clear();
                            if (mDetailImpInfo.getResult() != null && mDetailImpInfo.getResult().size() > 0) {
                                for (int i = 0; i < mDetailImpInfo.getResult().size(); i++) {
                                    // Each label joins the title with its count in parentheses.
                                    // For example, title "Quiet" with count_id "3" becomes
                                    // "Quiet(3)".
                                    impArrayList.add(mDetailImpInfo.getResult().get(i).getTitle() + "(" + mDetailImpInfo.getResult().get(i).getCount_id() + ")");
                                }
                                mTagAdapter.onlyAddAll(impArrayList);
                                mTagAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * Created in initView and handed to DynamicAdapter. The review handler clears and refills this
     * same list before calling setData with it.
     */
    private ArrayList<DetailReviewInfo.ResultBean> reviewListData;
    private String rid = "";
    private FlowTagLayout_Show impFlowTag;
    private TagAdapter_show<String> mTagAdapter;
    /**
     * Raw grade text from the detail response, forwarded unchanged to AllReviewActivity when "see
     * all reviews" is tapped. It stays empty if the response has no grade.
     */
    private String gradeString = "";
    /**
     * Shared with mDishAdapter and read by the grid's click listener by position. getRecomDishData
     * may replace it with the server's own result list, and it is then also passed to setData.
     */
    private ArrayList<RecomDishInfo.ResultBean> dishList = new ArrayList<RecomDishInfo.ResultBean>();
    private MyGridView dishGridView;

    /**
     * Finds and wires every view, creates the loading dialog and attaches the three adapters. It
     * must run before getDetailData, which shows mLoadingDialog at once, and before any response
     * handler writes to these fields.
     */
    private void initView() {
        reviewListData = new ArrayList<>();
        mLoadingDialog = new LoadingDialog(this);
        backLayout = (LinearLayout) findViewById(R.id.title_left_linearlayout);
        shareView = (ImageView) findViewById(R.id.title_share_imageview);
        moreView = (ImageView) findViewById(R.id.title_more_imageview);
        picLayout = (LinearLayout) findViewById(R.id.pic_layout);
        picNumText = (TextView) findViewById(R.id.pic_num_text);
        picLayout.setOnClickListener(this);
        shareView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        llTitle = (RelativeLayout) findViewById(R.id.layout_title);
        tvGoodTitle = (TextView) findViewById(R.id.goodsdetail_endstatus_textview);
        diningDetailLayout = (RelativeLayout) findViewById(R.id.layout_dining_detail);
        diningDetailLayout.setOnClickListener(this);
        praiseLayout = (LinearLayout) findViewById(R.id.praise_layout);
        signLayout = (LinearLayout) findViewById(R.id.sign_layout);
        reviewLayout = (LinearLayout) findViewById(R.id.review_layout);
        dishGridView = (MyGridView) findViewById(R.id.recdishes_gridview);
        recomDishLayout = (RelativeLayout) findViewById(R.id.check_tuijiancai_layout);
        recomDishLayout.setOnClickListener(this);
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
        iv = (ImageView) findViewById(R.id.goodslist_headimg);
        checkAllReviewText = (RelativeLayout) findViewById(R.id.check_pinlun_layout);
        checkAllReviewText.setOnClickListener(this);
        mMyListView = (MyDetailListView) findViewById(R.id.comment_listview);
        reviewTestData = new ArrayList<>();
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
        addressLayout = (RelativeLayout) findViewById(R.id.layout_address_detail);
        addressLayout.setOnClickListener(this);
        detailAdddressText = (TextView) findViewById(R.id.detail_address_text);
        detailTelephoneText = (TextView) findViewById(R.id.detail_telephone_text);
        telephoneLayout = (RelativeLayout) findViewById(R.id.layout_phone_detail);
        telephoneLayout.setOnClickListener(this);
        // Registering this activity as the adapter's OnNewOrderCallBack is what lets
        // OnFinshCallBack reload the review list when the adapter reports back.
        mReviewAdapter = new DynamicAdapter(this, reviewListData);
        mMyListView.setAdapter(mReviewAdapter);
        mReviewAdapter.setOnNewOrderCallBack(this);
        impFlowTag = (FlowTagLayout_Show) findViewById(R.id.imp_flow_layout);
        mTagAdapter = new TagAdapter_show<>(this);
        impFlowTag.setTagCheckedMode(FlowTagsLayout.FLOW_TAG_CHECKED_MULTI);
        impFlowTag.setAdapter(mTagAdapter);
        pinlun_ratingbar = (RatingBar) findViewById(R.id.pinlun_ratingbar);
        detail_pinlun_store_text = (TextView) findViewById(R.id.detail_pinlun_store_text);
        mDishAdapter = new PersonRecommonDishAdapter(this, dishList);
        dishGridView.setAdapter(mDishAdapter);
        // Position i indexes dishList, the same list last given to mDishAdapter, so the tapped
        // cell and the dish whose aid and aname are sent always match.
        dishGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DiningRecommonDishDetailActivity.open(NewGoodDetailActivity.this, dishList.get(i).getAid(), dishList.get(i).getAname());
            }
        });
        noReviewText = (TextView) findViewById(R.id.no_data_text);
        pinglun_layout = (LinearLayout) findViewById(R.id.pinglun_layout);
        no_flow_layout = (LinearLayout) findViewById(R.id.no_flow_layout);
        noDishDataLayout = (LinearLayout) findViewById(R.id.no_dish_data_layout);
        noDishDataText = (TextView) findViewById(R.id.no_dish_data_text);
    }

    /**
     * Single dispatcher for the screen's clickable layouts and for the three share entries, which
     * showSharePopWindow wires to this same listener after inflating the popup.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.layout_dining_detail:
                DiningDetailActivity.open(this, rid);
                break;
            case R.id.layout_address_detail:
                // Passes coordinates, name and address as strings. Before the detail response
                // arrives, they are still empty.
                intent = new Intent(this, RoutesActivity.class);
                intent.putExtra("longitude", longitude);
                intent.putExtra("latitude", latitude);
                intent.putExtra("name", nameString);
                intent.putExtra("address", addressString);
                startActivity(intent);
                break;
            case R.id.layout_phone_detail:
                // Reads the number from the displayed text rather than a stored field. With "/"
                // present, only the first segment is dialled: "111/222" becomes "111". Empty text
                // still opens the dialer with a bare "tel:" URI.
                String phoneString = detailTelephoneText.getText().toString().trim();
                if (!TextUtils.isEmpty(phoneString)) {
                    // 多个号码时只拨第一个
                    if (phoneString.contains("/")) {
                        String sourceStr = phoneString;
                        String[] sourceStrArray = sourceStr.split("/");
                        for (int i = 0; i < sourceStrArray.length; i++) {
                            sourceStr = sourceStrArray[0];
                        }
                        phoneString = sourceStr;
                    }
                }
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself, so no call permission is needed.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneString));
                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(phoneIntent);
                break;
            case R.id.check_pinlun_layout:
                AllReviewActivity.open(this, rid, gradeString);
                break;
            case R.id.check_tuijiancai_layout:
                PersonRecommonDishActivity.open(this, rid);
                break;
            case R.id.title_left_linearlayout:
                finish();
                is_praise = true;
                break;
            case R.id.title_share_imageview:
                // Tapping the share icon toggles the popup. Opening it first dims the window to
                // half, and the popup's dismiss listener restores full opacity.
                if (shareTopPopwindow != null && shareTopPopwindow.isShowing()) {
                    shareTopPopwindow.dismiss();
                } else {
                    backgroundAlpha(0.5f);
                    showSharePopWindow();
                }
                break;
            case R.id.title_more_imageview:
                if (rightTopPopWindow != null && rightTopPopWindow.isShowing()) {
                    rightTopPopWindow.dismiss();
                } else {
                    backgroundAlpha(0.5f);
                    showPopWindow();
                }
                break;
            case R.id.praise_layout:
                // Login state is the "LoginStatus" preference, and a missing value counts as
                // "false". Logged-out users are sent to WxLoginActivity with rid instead of
                // liking.
                if ("false".equals(BaseApplication.getInstance().getSp().getString("LoginStatus", "false"))) {
                    Intent loginIntent = new Intent(this, WxLoginActivity.class);
                    loginIntent.putExtra("rid", rid);
                    startActivity(loginIntent);
                } else {
                    doPraise();
                }
                break;
            case R.id.sign_layout:
                // Check-in only shows a fixed toast; no request is made.
                ToastUtils.showToast("签到按钮");
                break;
            case R.id.review_layout:
                if ("false".equals(BaseApplication.getInstance().getSp().getString("LoginStatus", "false"))) {
                    Intent loginIntent = new Intent(this, WxLoginActivity.class);
                    loginIntent.putExtra("rid", rid);
                    startActivity(loginIntent);
                } else {
                    // Reviews written there show up here because onResume requests the review list
                    // again when this screen returns to the front.
                    SubmitReviewActivity.open(this, rid);
                }
                break;
            case R.id.pic_layout:
                DiningEnvironmentActivity.open(this, rid);
                break;
            // Each share entry closes the share popup, restores the dim when it was open, then
            // looks up the ShareSDK platform by name and shares straight to it with showShare.
            case R.id.layout_zone:
                if (shareTopPopwindow != null && shareTopPopwindow.isShowing()) {
                    shareTopPopwindow.dismiss();
                    backgroundAlpha(1f);
                }
                plat = ShareSDK.getPlatform(WechatMoments.NAME);
                showShare(plat.getName());
                break;
            case R.id.layout_wechat:
                if (shareTopPopwindow != null && shareTopPopwindow.isShowing()) {
                    shareTopPopwindow.dismiss();
                    backgroundAlpha(1f);
                }
                plat = ShareSDK.getPlatform(Wechat.NAME);
                // Only the WeChat branch attaches a listener, and it only logs errors under the
                // tag "watch"; completion and cancel do nothing.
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
                    backgroundAlpha(1f);
                }
                plat = ShareSDK.getPlatform(SinaWeibo.NAME);
                showShare(plat.getName());
                break;
        }
    }

    /**
     * Holds the platform picked most recently from the share popup and is reassigned on every
     * share tap.
     */
    Platform plat;

    /**
     * Shows the loading dialog and sends the like toggle with type "2" and flag "1" or "2" from
     * is_praise. The UI and is_praise change only on a success code; a network failure just closes
     * the dialog and leaves everything as it was.
     */
    private void doPraise() {
        mLoadingDialog.show();
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
            mLoadingDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            params.put("rid", rid);
            if (is_praise) {
                params.put("flag", "1");
            } else {
                params.put("flag", "2");
            }
            params.put("type", "2");
            HttpUtil.post(AppConfig.URL_DETAILPRAISE, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    mLoadingDialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    mLoadingDialog.dismiss();
                    if (responseString != null) {
                        Gson gson = new Gson();
                        BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                        if (baseResult != null && BaseApplication.sucCode.equals(baseResult.getCode())) {
                            if (is_praise) {
                                // praiseNum holds the server's like_count as text. For example,
                                // "5" becomes "6", and the same string is shown in praiseNumText.
                                // A count not loaded yet (or not sent) counts as 0.
                                praiseNum = String.valueOf((TextUtils.isEmpty(praiseNum) ? 0 : Integer.valueOf(praiseNum)) + 1);
                                is_praise = false;
                                praiseImage.setImageResource(R.mipmap.alaum_environment_top_praise);
                                praiseNumText.setVisibility(View.VISIBLE);
                                praiseNumText.setText(praiseNum);
                                praiseText.setTextColor(getResources().getColor(R.color.common_D05C3C));
                                praiseText.setText("已按赞");
                            } else {
                                // Going from "1" or from no count drops straight to "0". Any other
                                // count is parsed and decremented, so "5" becomes "4". The count
                                // text is hidden while not praised.
                                if ("1".equals(praiseNum) || TextUtils.isEmpty(praiseNum)) {
                                    praiseNum = "0";
                                } else {
                                    praiseNum = String.valueOf(Integer.valueOf(praiseNum) - 1);
                                }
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

    /**
     * Shows a full-screen, non-focusable login popup over a dimmed window. Its WeChat button sends
     * an auth request, and the loading dialog stays up until onEvent receives "successLogin" or
     * WeChat turns out not to be installed.
     */
    private void showLoginDialog() {
        backgroundAlpha(0.5f);
        mView = View.inflate(this, R.layout.no_login_layout, null);
        loginPopwindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        ImageView closeView = (ImageView) mView.findViewById(R.id.close_imageview);
        ImageView loginView = (ImageView) mView.findViewById(R.id.login_image);
        TextView ruleText = (TextView) mView.findViewById(R.id.rule_text);
        ruleText.setText(Html.fromHtml("<u>使用条款</u>"));
        ruleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserRuleActivity.open(NewGoodDetailActivity.this);
            }
        });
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
                mLoadingDialog.show();
                // The API object is stored in the static MainTabActivity.api field, which this
                // popup shares with other screens, and it is registered before use.
                MainTabActivity.api = WXAPIFactory.createWXAPI(NewGoodDetailActivity.this, "WX_APP_ID_PLACEHOLDER", true);
                MainTabActivity.api.registerApp("WX_APP_ID_PLACEHOLDER");
                if (!MainTabActivity.api.isWXAppInstalled()) {
                    ToastUtils.showToast("您还未安装微信客户端");
                    mLoadingDialog.dismiss();
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    // Asks WeChat for user-info scope. The fixed state string travels with the
                    // request and comes back with the auth response.
                    req.scope = "snsapi_userinfo";
                    req.state = "diandi_wx_login";
                    MainTabActivity.api.sendReq(req);
                }
            }
        });
        loginPopwindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
        // Returning false from the interceptor leaves every touch to normal handling. With outside
        // touches enabled, tapping outside closes the popup, and that runs the dismiss listener
        // that restores full opacity.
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

        // Both branches return false, so no key, including Back, is consumed by this listener.
        mView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return false;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Builds a full-screen, focusable share popup at the bottom of the screen. Its three entries
     * go back through onClick, and tapping the root area closes it; both ways, and the dismiss
     * listener, undo the dim that onClick applied.
     */
    @SuppressLint("WrongConstant")
    private void showSharePopWindow() {
        mView = View.inflate(this, R.layout.layout_share_popwindow, null);
        shareTopPopwindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        shareTopPopwindow.setTouchable(true);
        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);
        // Each setSoftInputMode call sets the whole mode, so the later ADJUST_RESIZE value is the
        // one that takes effect.
        shareTopPopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        shareTopPopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        shareTopPopwindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
        // The views are looked up after showAtLocation. Their listeners are attached right away in
        // the same call, before any tap can reach them.
        sharePopLayout = (RelativeLayout) mView.findViewById(R.id.share_pop_root);
        weixinLayout = (LinearLayout) mView.findViewById(R.id.layout_wechat);
        zoneLayout = (LinearLayout) mView.findViewById(R.id.layout_zone);
        weiboLayout = (LinearLayout) mView.findViewById(R.id.layout_weibo);
        weixinLayout.setOnClickListener(this);
        zoneLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
        sharePopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTopPopwindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        shareTopPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Builds the "more" menu, anchored just under moreView, with the error-report and merchant
     * entries. Tapping the root area closes it; every way of closing it undoes the caller's dim.
     */
    private void showPopWindow() {

        mView = View.inflate(this, R.layout.layout_popwindow, null);
        // Sized MATCH_PARENT, so the dropdown under moreView covers the rest of the screen, and
        // the pop_root listener below turns a tap on empty space into a close.
        rightTopPopWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        rightTopPopWindow.setTouchable(true);
        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);
        rightTopPopWindow.setOutsideTouchable(true);
        rightTopPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        rightTopPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rightTopPopWindow.showAsDropDown(moreView, 0, 0);
        popLayout = (RelativeLayout) mView.findViewById(R.id.pop_root);
        // Each entry closes the popup and restores opacity before acting, so the next screen never
        // opens over a dimmed window.
        errorLayout = (LinearLayout) mView.findViewById(R.id.detail_error_layout);
        vipImageView = (ImageView) mView.findViewById(R.id.detail_vip_image);
        businessLayout = (LinearLayout) mView.findViewById(R.id.business_layout);
        vipTextView = (TextView) mView.findViewById(R.id.detail_vip_text);
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightTopPopWindow.dismiss();
                backgroundAlpha(1f);
                CorrectErrorActivity.open(NewGoodDetailActivity.this, rid, nameString);
            }
        });
        businessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rightTopPopWindow.dismiss();
                backgroundAlpha(1f);
                // Merchant flow: logged-out users go to login. A stored user whose is_restaurant
                // is "0" starts authentication for this venue. Otherwise the stored restaurant's
                // name is compared with nameString to pick which toast to show.
                if ("false".equals(BaseApplication.getInstance().getSp().getString("LoginStatus", "false"))) {
                    Intent intent = new Intent(NewGoodDetailActivity.this, WxLoginActivity.class);
                    intent.putExtra("rid", rid);
                    startActivity(intent);
                } else {
                    if (UserInfoManager.getDbUserInfo().getIs_restaurant().equals("0")) {
                        DiningAuthActivity.open(NewGoodDetailActivity.this, nameString, "detail", rid);
                    } else if (RestInfoManager.getDbRestauInfo().getName().equals(nameString)) {
                        ToastUtils.showToast("您已是该餐厅的商家");
                    } else {
                        ToastUtils.showToast("您已是【" + RestInfoManager.getDbRestauInfo().getName() + "】商家");
                    }
                }
            }
        });

        popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightTopPopWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        rightTopPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }


    /**
     * Loads the main detail with the loading dialog up and platform "0". On success it fills the
     * screen through setDefaultData and only then stores the coordinates. Both onCreate and
     * onResume call it.
     */
    private void getDetailData() {
        mLoadingDialog.show();
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
            mLoadingDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            params.put("rid", rid);
            params.put("platform", "0");
            HttpUtil.post(AppConfig.URL_RESTAURDETAILINFO, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtils.showToast(getResources().getString(R.string.common_on_failure_tip));
                    mLoadingDialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    mLoadingDialog.dismiss();
                    if (responseString != null) {
                        Gson gson = new Gson();
                        BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                        // Only a code equal to BaseApplication.sucCode reaches setDefaultData. Any
                        // other code leaves the screen as it was, with the dialog already
                        // dismissed.
                        if (baseResult != null && BaseApplication.sucCode.equals(baseResult.getCode())) {
                            GoodDetailInfo mDetailInfo = gson.fromJson(responseString, GoodDetailInfo.class);
                            if (mDetailInfo != null) {
                                setDefaultData(mDetailInfo);
                                longitude = mDetailInfo.getResult().getLongitude();
                                latitude = mDetailInfo.getResult().getLatitude();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Copies the detail result into the views and shared fields. Almost every field is applied
     * only when non-empty, so a missing value keeps what an earlier load or the layout had set;
     * only the logo falls back to a default image.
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
            ImageLoader.getInstance().displayImage(mDetailInfo.getResult().getMpic(), iv);
        }
        // The score line is written only when all three sub-scores (environment, taste, service)
        // are present. If any is empty, the text view keeps its previous value.
        if (!(mDetailInfo.getResult().getGrades() == null || TextUtils.isEmpty(mDetailInfo.getResult().getGrades().getEnv()) || TextUtils.isEmpty(mDetailInfo.getResult().getGrades().getServ()) || TextUtils.isEmpty(mDetailInfo.getResult().getGrades().getTaste()))) {
            titleNumText.setText("环境" + mDetailInfo.getResult().getGrades().getEnv() + "分/口味" + mDetailInfo.getResult().getGrades().getTaste() + "分/服务" + mDetailInfo.getResult().getGrades().getServ() + "分");
        }
        // The grade is halved for both rating bars and their labels. For example, grade "8.6"
        // gives a rating of 4.3 and the label "(4.3)".
        if (!TextUtils.isEmpty(mDetailInfo.getResult().getGrade())) {
            gradeString = mDetailInfo.getResult().getGrade();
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
        // Vegan type sets the three label colours: "0" greys all three, "1" greys the first and
        // darkens the other two, and "2" darkens all three. Any other value leaves the colours
        // unchanged.
        if (!TextUtils.isEmpty(mDetailInfo.getResult().getVegan_type())) {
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
            ImageLoader.getInstance().displayImage(mDetailInfo.getResult().getLogo(), logoImageView);
        } else {
            logoImageView.setImageResource(R.mipmap.dining_default_logo);
        }
        if (!TextUtils.isEmpty(mDetailInfo.getResult().getAddress())) {
            detailAdddressText.setText(mDetailInfo.getResult().getAddress());
            addressString = mDetailInfo.getResult().getAddress();
        }
        if (!TextUtils.isEmpty(mDetailInfo.getResult().getTelephone())) {
            detailTelephoneText.setText(mDetailInfo.getResult().getTelephone());
        }
        // An is_like of "0" shows the unliked state with the count hidden but stored in praiseNum.
        // Any other non-empty value shows the liked state and count. An empty is_like leaves
        // is_praise as it was.
        if (!TextUtils.isEmpty(mDetailInfo.getResult().getIs_like())) {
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

    /**
     * Loads the review list. It sends rid and page but never shows the loading dialog, although
     * the offline branch dismisses the shared one. A failure response is ignored.
     */
    private void getDetailReviewData() {

        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
            mLoadingDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            params.put("rid", rid);
            params.put("page", page);
            HttpUtil.post(AppConfig.URL_DETAILREVIEW, params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure ( int statusCode, Header[] headers, String responseString, Throwable
                    throwable){

                }

                    @Override
                    public void onSuccess ( int statusCode, Header[] headers, String responseString){
                    if (responseString != null) {
                        LogUtil.v("shuju0------", responseString);
                        Gson gson = new Gson();
                        BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                        // The list is cleared before the code check. A non-success code therefore
                        // still refreshes the adapter with an empty list, while leaving every
                        // visibility flag as it was.
                        reviewListData.clear();
                        if (baseResult != null && BaseApplication.sucCode.equals(baseResult.getCode())) {
                            DetailReviewInfo mDetailReviewInfo = gson.fromJson(responseString, DetailReviewInfo.class);
                            if (mDetailReviewInfo != null && mDetailReviewInfo.getResult() != null && mDetailReviewInfo.getResult().size() > 0) {
                                noReviewText.setVisibility(View.GONE);
                                no_flow_layout.setVisibility(View.VISIBLE);
                                pinglun_layout.setVisibility(View.VISIBLE);
                                // 只显示前两条评论
                                if (mDetailReviewInfo.getResult().size() > 2) {
                                    reviewListData.add(mDetailReviewInfo.getResult().get(0));
                                    reviewListData.add(mDetailReviewInfo.getResult().get(1));
                                    checkAllReviewText.setVisibility(View.VISIBLE);
                                } else {
                                    for (int i = 0; i < mDetailReviewInfo.getResult().size(); i++) {
                                        reviewListData.add(mDetailReviewInfo.getResult().get(i));
                                    }
                                    checkAllReviewText.setVisibility(View.GONE);
                                }
                            } else {
                                // An empty or missing result shows the no-review text and hides
                                // the review area, tag area and "see all" link together.
                                noReviewText.setVisibility(View.VISIBLE);
                                no_flow_layout.setVisibility(View.GONE);
                                pinglun_layout.setVisibility(View.GONE);
                                checkAllReviewText.setVisibility(View.GONE);
                            }

                        }
                        // The same list object the adapter was built with is passed back, then the
                        // ListView is redrawn.
                        mReviewAdapter.setData(reviewListData);
                        mReviewAdapter.notifyDataSetChanged();
                    }
                }
            });

        }

    }

    /**
     * Loads the recommended dishes without a network check. The body is handled only when the
     * status is 200 and the text is non-empty.
     */
    private void getRecomDishData() {
        RequestParams params = new RequestParams();
        params.put("rid", rid);
        params.put("page", 1);
        HttpUtil.post(AppConfig.URL_ALBUMNLIST, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                ToastUtils.showToast(getResources().getString(R.string.common_on_failure_tip));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s) {
                if (statusCode == 200 && s != null && !"".equals(s)) {
                    Gson gson = new Gson();
                    LogUtil.v("---------aaaa", s);
                    BaseResult baseResult = gson.fromJson(s, BaseResult.class);
                    // getCode() is dereferenced directly here. The other handlers compare with
                    // BaseApplication.sucCode.equals(...) instead.
                    if (baseResult != null && baseResult.getCode().equals(BaseApplication.sucCode)) {
                        RecomDishInfo recomDishInfo = gson.fromJson(s, RecomDishInfo.class);
                        if (recomDishInfo != null && recomDishInfo.getResult() != null && recomDishInfo.getResult().size() > 0) {
                            // 最多显示四道推荐菜
                            if (recomDishInfo.getResult().size() > 4) {
                                dishList.clear();
                                for (int i = 0; i < 4; i++) {
                                    dishList.add(recomDishInfo.getResult().get(i));
                                }
                            } else {
                                dishList = (ArrayList<RecomDishInfo.ResultBean>) recomDishInfo.getResult();
                            }
                            mDishAdapter.setData(dishList);
                            mDishAdapter.notifyDataSetChanged();
                            // When dishes exist, the grid layout and "see all" entry are shown and
                            // the empty text is hidden. The else branch below does the reverse for
                            // an empty or missing result.
                            noDishDataLayout.setVisibility(View.VISIBLE);
                            noDishDataText.setVisibility(View.GONE);
                            if (dishList.size() > 0) {
                                recomDishLayout.setVisibility(View.VISIBLE);
                            } else {
                                recomDishLayout.setVisibility(View.GONE);
                            }
                        } else {
                            noDishDataLayout.setVisibility(View.GONE);
                            recomDishLayout.setVisibility(View.GONE);
                            noDishDataText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs after onCreate on first open and again on every return, for example from review
     * submission or login, so the detail and reviews are requested each time. The manufacturer and
     * model check only moves focus to the share icon on matching devices.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Build.MANUFACTURER.contains("HUAWEI") && Build.MODEL.contains("PRD")) {
            shareView.setFocusable(true);
            shareView.setFocusableInTouchMode(true);
            shareView.requestFocus();
        }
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

    /**
     * Unregisters from EventBus and clears only a Glide load on this screen's header; the
     * application-wide request manager that other screens use is left running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Puts the like flag back to its default before the activity goes away; the header's Glide
        // load is cleared after that.
        is_praise = true;
        Glide.clear(iv);

    }

    /**
     * Both BaseActivity hooks are overridden with empty bodies, so a reload request and the base
     * back-button hook do nothing on this screen.
     */
    @Override
    protected void doReload() {

    }

    @Override
    public void finish(View backButton) {

    }

    /**
     * DynamicAdapter calls this through OnNewOrderCallBack, registered in initView, and the screen
     * answers by requesting the review list again.
     */
    @Override
    public void OnFinshCallBack() {
        getDetailReviewData();
    }


    /**
     * EventBus delivers CommonEvent here because of the registration in onCreate, which lasts
     * until onDestroy. Only "successLogin" is acted on: it closes the loading dialog and any login
     * popup, then restores full opacity.
     */
    public void onEvent(CommonEvent commonEvent) {
        if (commonEvent.getMsg().equals("successLogin")) {
            ToastUtils.showToast("登录成功");
            mLoadingDialog.dismiss();
            if (loginPopwindow != null) {
                loginPopwindow.dismiss();
            }
            backgroundAlpha(1f);
        }
    }

    /**
     * ShareSDK is initialised on every call. Passing a platform name makes OnekeyShare share
     * straight to that platform instead of showing its chooser, and SSO is disabled. Title, text,
     * image and link come from the fields setDefaultData filled, and the same URL is used as both
     * title link and page link.
     */
    private void showShare(String platform) {

        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        if (platform != null) {
            oks.setPlatform(platform);
        }
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(shareTitle);
        oks.setTitleUrl(shareUrl);
        oks.setText(shareContent);
        oks.setImageUrl(shareIcon);
        oks.setUrl(shareUrl);
        oks.show(this);
    }
}
