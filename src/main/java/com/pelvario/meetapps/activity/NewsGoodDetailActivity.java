/*
 * Shows one restaurant's detail screen, picked by the id given to open, and fills it from four
 * separate requests: details, reviews, feature tags and recommended dishes. Each request posts rid
 * through HttpUtil, and its TextHttpResponseHandler parses the body with Gson twice, first as
 * BaseResult to check the success code and then as the typed result, writing straight into the
 * views that initView looked up. The detail response also fills shared fields (name, address,
 * coordinates, share text, like count and is_praise) that the click handlers read later for
 * routing, sharing and the like toggle. Taps go through one onClick switch, which also serves the
 * share popup's rows, and actions that need a user first check a SharedPreferences login flag.
 * Reviews and details are fetched again in onResume, and an EventBus subscription lasts from
 * onCreate to onDestroy.
 */
package com.pelvario.meetapps.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
 * Implements View.OnClickListener so one handler serves the screen's buttons and the share popup's
 * rows, and DynamicAdapter.OnNewOrderCallBack so the review adapter can ask for a reload.
 */
public class NewsGoodDetailActivity extends BaseActivity implements View.OnClickListener, DynamicAdapter.OnNewOrderCallBack {
    private LinearLayout backLayout;//返回按钮
    private ImageView shareView;//分享按钮
    private ImageView moreView;//更多按钮
    private RelativeLayout llTitle;//标题布局
    private TextView tvGoodTitle;
    private TextView titleText1, titleText2, titleText3;//素食文字
    private PopupWindow rightTopPopWindow, shareTopPopwindow, loginPopwindow;//弹出窗口
    private View mView;
    private RelativeLayout diningDetailLayout, recomDishLayout;//餐厅详情,推荐菜布局
    private MyGridView dishGridView;//推荐菜
    private LinearLayout praiseLayout, signLayout, reviewLayout, picLayout;//点赞，签到，评论布局
    private ImageView praiseImage, signImage, reviewImage;//点赞，签到，写评论图标
    private ImageView iv;//餐厅头像
    private GradationScrollView scrollView;//渐变scrollView
    private RelativeLayout popLayout, sharePopLayout;//点击弹出窗口外部
    private RelativeLayout addressLayout, checkAllReviewText, telephoneLayout;//地址，查看全部评论，电话布局

    private LinearLayout zoneLayout, weixinLayout, weiboLayout;//朋友圈，微信好友，微博

    private LinearLayout errorLayout;//排错
    private ImageView vipImageView;//vip
    private LinearLayout businessLayout;//商家
    private TextView vipTextView;//排错vip文字
    private MyDetailListView mMyListView;//评论listview
    private List<String> reviewTestData;//评论测试数据
    private DynamicAdapter mReviewAdapter;//数据Adapter
    private ArrayList<DetailReviewInfo.ResultBean> reviewListData;//评论数据
    private LoadingDialog mLoadingDialog;
    private TextView nameText;//店名
    private TextView titleNumText;
    private RatingBar titleRatingBar;//星级
    private TextView titleStarnumText;//评分
    private TextView titleMoneyText;//人均
    private TextView titleTimeText;//营业时间
    private NewCircleImageView logoImageView;//logo
    private TextView detailAdddressText;//地址
    private TextView detailTelephoneText;//电话
    private TextView reviewText;//评论文字
    private TextView praiseText;//点赞文字
    private TextView signText;//签到文字
    private TextView praiseNumText;//点赞数量
    private LinearLayout no_flow_layout;
    private int height;
    private String nameString = "";
    private String addressString = "";
    /**
     * True means the next tap sends a like: doPraise then posts flag "1" and sets this to false on
     * success. False means it posts flag "2". setDefaultData sets it from is_like.
     */
    private Boolean is_praise = true;//是否点过赞
    private String page = "1";//评论第几页
    /**
     * Like count kept as text, taken from like_count in setDefaultData; doPraise moves it up or
     * down by one after each successful toggle and shows it in praiseNumText.
     */
    private String praiseNum = "";//点赞数
    private int width;
    /**
     * Filled by setDefaultData from the share_* fields and handed to OnekeyShare in showShare;
     * each stays "" until a detail response brings a non-empty value.
     */
    private String shareUrl = "", shareTitle = "", shareContent = "", shareIcon = "";
    private TextView picNumText;//图片数量
    private PersonRecommonDishAdapter mDishAdapter;
    private LinearLayout pinglun_layout;//评论布局
    private RatingBar pinlun_ratingbar;//评论分数
    private TextView detail_pinlun_store_text;//评论星评数据
    private FlowTagLayout_Show impFlowTag;
    private TagAdapter_show<String> mTagAdapter;
    private ArrayList<String> impArrayList = new ArrayList<String>();
    /**
     * Restaurant id read from the "tabId" extra; it is sent as rid in every request and passed to
     * each screen opened from here.
     */
    private String rid = "";//餐厅id
    /**
     * Raw grade string from the detail response, passed to AllReviewActivity as is, not halved
     * like the shown rating.
     */
    private String gradeString = "";//评分
    /**
     * Backs both the dish grid adapter and the grid click handler; getRecomDishData may replace
     * this reference, so the handler reads the field at click time.
     */
    private ArrayList<RecomDishInfo.ResultBean> dishList = new ArrayList<>();
    private LinearLayout noDishDataLayout;//暂无数据布局
    private TextView noDishDataText;//暂无数据
    /**
     * Kept as strings and forwarded to RoutesActivity; they stay "" until the detail response sets
     * them.
     */
    private String longitude = "";//经度
    private String latitude = "";//纬度
    private TextView noReviewText;//暂无评论
    private LinearLayout llOffset;

    private ScrollViewContainer container;

    /**
     * Last share platform picked in onClick; only its name is passed on to showShare.
     */
    Platform plat;

    /**
     * Starts this screen for one restaurant; the id travels in the "tabId" extra, which onCreate
     * reads into rid.
     */
    public static void open(Context mContext, String tabId) {
        Intent intent = new Intent(mContext, NewsGoodDetailActivity.class);
        intent.putExtra("tabId", tabId);
        mContext.startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_good_detail);
        // This registration is undone in onDestroy; while it is active, onEvent receives the login
        // event.
        EventBus.getDefault().register(this);
        rid = getIntent().getStringExtra("tabId");//餐厅id
        // initView has to run before the four requests, because their callbacks write to the views
        // and adapters it creates.
        initView();
        getDetailData();
        getDetailReviewData();
        getRestImp();
        getRecomDishData();
    }

    private void initView() {
        // reviewListData must exist before the DynamicAdapter is built from it further down.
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
        scrollView = (GradationScrollView) findViewById(R.id.scrollview);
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
        // The adapter and getDetailReviewData share reviewListData, and the callback set here lets
        // the adapter trigger OnFinshCallBack.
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
        dishGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads dishList when tapped, so it uses whichever list getRecomDishData last
                // installed; position indexes the same list the adapter was given.
                DiningRecommonDishDetailActivity.open(NewsGoodDetailActivity.this, dishList.get(position).getAid(), dishList.get(position).getAname());
            }
        });
        noReviewText = (TextView) findViewById(R.id.no_data_text);
        pinglun_layout = (LinearLayout) findViewById(R.id.pinglun_layout);
        no_flow_layout = (LinearLayout) findViewById(R.id.no_flow_layout);
        noDishDataLayout = (LinearLayout) findViewById(R.id.no_dish_data_layout);
        noDishDataText = (TextView) findViewById(R.id.no_dish_data_text);

    }

    @Override
    public void finish(View view) {

    }

    //交互处理
    @Override
    public void onClick(View v) {
        // One handler for the title bar, the detail rows, the action bar and the share popup rows,
        // which showSharePopWindow wires to this listener.
        switch (v.getId()) {
            case R.id.layout_dining_detail://详情
                DiningDetailActivity.open(NewsGoodDetailActivity.this, rid);
                break;
            case R.id.layout_address_detail://地址路线
                // Forwards the coordinates, name and address from the last detail response; before
                // it arrives, all four are "".
                Intent intent = new Intent(NewsGoodDetailActivity.this, RoutesActivity.class);
                intent.putExtra("longitude", longitude);
                intent.putExtra("latitude", latitude);
                intent.putExtra("name", nameString);
                intent.putExtra("address", addressString);
                startActivity(intent);
                break;
            case R.id.layout_phone_detail://电话号码拨打电话
                // Takes the number from the shown text, so it dials whatever setDefaultData last
                // displayed.
                String phoneString = detailTelephoneText.getText().toString().trim();

                // With several numbers joined by '/', only the first is kept: "123/456" dials
                // "123". Text without '/' is dialed as it is, and empty text still opens the
                // dialer with a bare "tel:".
                if (!TextUtils.isEmpty(phoneString) && phoneString.contains("/")) {
                    String[] sourceStrArray = phoneString.split("/");
                    for (int i = 0; i < sourceStrArray.length; i++) {
                        phoneString = sourceStrArray[0];
                    }
                }
                Intent phoneIntent = new Intent(
                        Intent.ACTION_DIAL, Uri.parse("tel:"
                        + phoneString));
                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(phoneIntent);
                break;
            case R.id.check_pinlun_layout://查看全部评论
                AllReviewActivity.open(NewsGoodDetailActivity.this, rid, gradeString);
                break;
            case R.id.check_tuijiancai_layout:
                //查看全部推荐菜
                PersonRecommonDishActivity.open(NewsGoodDetailActivity.this, rid);
                break;
            case R.id.title_left_linearlayout://返回
                finish();
                is_praise = true;

                break;
            case R.id.title_share_imageview://分享
                // Toggles the share sheet: a tap while it is showing closes it; otherwise
                // backgroundAlpha gets 0.5f and a new sheet is built and shown.
                if (shareTopPopwindow != null && shareTopPopwindow.isShowing()) {
                    shareTopPopwindow.dismiss();
                } else {
                    backgroundAlpha(0.5f);
                    showSharePopWindow();
                }
                break;
            case R.id.title_more_imageview://更多
                // The more menu toggles the same way as the share sheet, with the same 0.5f call
                // before it opens.
                if (rightTopPopWindow != null && rightTopPopWindow.isShowing()) {
                    rightTopPopWindow.dismiss();
                } else {
                    backgroundAlpha(0.5f);
                    showPopWindow();
                }
                break;
            case R.id.praise_layout://点赞
                // A missing LoginStatus key counts as logged out through the "false" default, so
                // the user is sent to WxLoginActivity and no like request goes out.
                if ("false".equals(BaseApplication.getInstance().getSp().getString("LoginStatus", "false"))) {
                    Intent loginIntent = new Intent(NewsGoodDetailActivity.this, WxLoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    doPraise();
                }
                break;
            case R.id.sign_layout://签到
                ToastUtils.showToast("签到按钮");
                break;
            case R.id.review_layout://写评价
                // Same login check as the like button; only a logged-in user reaches
                // SubmitReviewActivity with this rid.
                if ("false".equals(BaseApplication.getInstance().getSp().getString("LoginStatus", "false"))) {
                    Intent loginIntent = new Intent(NewsGoodDetailActivity.this, WxLoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    //跳转到写评论界面
                    SubmitReviewActivity.open(NewsGoodDetailActivity.this, rid);
                }
                break;
            case R.id.pic_layout://进入相册
                DiningEnvironmentActivity.open(NewsGoodDetailActivity.this, rid);
                break;
            case R.id.layout_zone://朋友圈
                // Closes the share sheet and sets 1.0f back before handing off, so the sheet is
                // gone when the share UI opens.
                if (shareTopPopwindow != null && shareTopPopwindow.isShowing()) {
                    shareTopPopwindow.dismiss();
                    backgroundAlpha(1.0f);
                }
                // ShareSDK looks the platform up by name, and showShare gets only that name back,
                // so OnekeyShare is pinned to that one target.
                plat = ShareSDK.getPlatform(WechatMoments.NAME);
                showShare(plat.getName());
                break;
            case R.id.layout_wechat://微信
                if (shareTopPopwindow != null && shareTopPopwindow.isShowing()) {
                    shareTopPopwindow.dismiss();
                    backgroundAlpha(1.0f);
                }
                plat = ShareSDK.getPlatform(Wechat.NAME);
                // Only the WeChat friends share gets a listener, and it only logs errors under the
                // "watch" tag; completion and cancel do nothing.
                plat.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int action,
                                           HashMap<String, Object> result) {

                    }

                    @Override
                    public void onError(Platform platform, int action, Throwable throwable) {
                        Log.d("watch", throwable.toString());
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {

                    }
                });
                showShare(plat.getName());
                break;
            case R.id.layout_weibo://微博
                if (shareTopPopwindow != null && shareTopPopwindow.isShowing()) {
                    shareTopPopwindow.dismiss();
                    backgroundAlpha(1.0f);
                }
                plat = ShareSDK.getPlatform(SinaWeibo.NAME);
                showShare(plat.getName());
                break;
        }
    }

    //点赞动作
    private void doPraise() {
        // The loading dialog is shown first and closed on every path: no network, request failure
        // or success.
        mLoadingDialog.show();
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
            mLoadingDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            params.put("rid", rid);
            // is_praise picks the request: true sends flag "1" to like, false sends flag "2" to
            // unlike; type "2" goes with every call.
            if (is_praise) {
                params.put("flag", "1");
            } else {
                params.put("flag", "2");
            }

            params.put("type", "2");
            HttpUtil.post(AppConfig.URL_DETAILPRAISE, params, new TextHttpResponseHandler() {
                // A failed request only closes the dialog; icon, text and count stay as they were,
                // with no message.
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
                        if (baseResult != null) {
                            // The UI and is_praise change only on the success code; any other code
                            // leaves them untouched, so the next tap sends the same flag again.
                            if (BaseApplication.sucCode.equals(baseResult.getCode())) {
                                if (is_praise) {
                                    // praiseNum is set only from like_count in setDefaultData; a
                                    // like sent before the detail load has filled it (or with no
                                    // like_count sent) counts from 0. Example: "7" becomes "8".
                                    praiseNum = String.valueOf((TextUtils.isEmpty(praiseNum) ? 0 : Integer.valueOf(praiseNum)) + 1);
                                    is_praise = false;
                                    praiseImage.setImageResource(R.mipmap.alaum_environment_top_praise);
                                    praiseNumText.setVisibility(View.VISIBLE);
                                    praiseNumText.setText(praiseNum);
                                    praiseText.setTextColor(getResources().getColor(R.color.common_D05C3C));
                                    praiseText.setText("已按赞");
                                } else {
                                    // A count of "1" or no count goes straight to "0" without
                                    // parsing; any other value is parsed and lowered by one, e.g.
                                    // "5" becomes "4".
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
                }
            });
        }
    }

    //提示登录弹窗
    private void showLoginDialog() {
        // Opens a full-screen, non-focusable login prompt; backgroundAlpha gets 0.5f first and
        // 1.0f again on close, on dismiss, or after a successful login through onEvent.
        backgroundAlpha(0.5f);
        mView = View.inflate(NewsGoodDetailActivity.this, R.layout.no_login_layout, null);
        loginPopwindow = new PopupWindow(mView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, false);
        ImageView closeView = (ImageView) mView.findViewById(R.id.close_imageview);
        ImageView loginView = (ImageView) mView.findViewById(R.id.login_image);
        TextView ruleText = (TextView) mView.findViewById(R.id.rule_text);
        ruleText.setText(Html.fromHtml("<u>使用条款</u>"));
        ruleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserRuleActivity.open(NewsGoodDetailActivity.this);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginPopwindow.dismiss();
                backgroundAlpha(1.0f);
            }
        });
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingDialog.show();
                // The WeChat API object is stored in MainTabActivity's static field; the login
                // reply is not read here, and the loading dialog stays open until onEvent sees
                // "successLogin".
                MainTabActivity.api = WXAPIFactory.createWXAPI(NewsGoodDetailActivity.this, "YOUR_WX_APP_ID", true);
                MainTabActivity.api.registerApp("YOUR_WX_APP_ID");
                // Without the WeChat client the loading dialog is closed and no auth request is
                // sent.
                if (!MainTabActivity.api.isWXAppInstalled()) {
                    ToastUtils.showToast("您还未安装微信客户端");
                    mLoadingDialog.dismiss();
                    return;
                }
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "diandi_wx_login";
                MainTabActivity.api.sendReq(req);
            }
        });
        loginPopwindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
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
                backgroundAlpha(1.0f);
            }
        });
        mView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
    }

    //分享弹窗
    private void showSharePopWindow() {
        // Inflates a new view and popup on every call; the focusable flag in the constructor lets
        // the back key close it, and the dismiss listener below then sets 1.0f again.
        mView = View.inflate(this, R.layout.layout_share_popwindow, null);
        shareTopPopwindow = new PopupWindow(mView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        shareTopPopwindow.setTouchable(true);
        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);
        shareTopPopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        shareTopPopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        shareTopPopwindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
        // The three platform rows route to this activity's onClick, which closes the sheet and
        // calls showShare for the chosen platform.
        sharePopLayout = (RelativeLayout) mView.findViewById(R.id.share_pop_root);
        weixinLayout = (LinearLayout) mView.findViewById(R.id.layout_wechat);
        zoneLayout = (LinearLayout) mView.findViewById(R.id.layout_zone);
        weiboLayout = (LinearLayout) mView.findViewById(R.id.layout_weibo);
        weixinLayout.setOnClickListener(this);
        zoneLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
        // Tapping the sheet's root area closes it and sets 1.0f back.
        sharePopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTopPopwindow.dismiss();
                backgroundAlpha(1.0f);
            }
        });
        shareTopPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
    }


    /**
     * 修改排错布局
     */
    private void showPopWindow() {
        // Anchors a full-size menu popup below the more button; each row closes it first and sets
        // 1.0f before acting.
        mView = View.inflate(this, R.layout.layout_popwindow, null);
        rightTopPopWindow = new PopupWindow(mView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        rightTopPopWindow.setTouchable(true);
        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);
        rightTopPopWindow.setOutsideTouchable(true);
        rightTopPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        rightTopPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rightTopPopWindow.showAsDropDown(moreView, 0, 0);
        popLayout = (RelativeLayout) mView.findViewById(R.id.pop_root);
        errorLayout = (LinearLayout) mView.findViewById(R.id.detail_error_layout);
        vipImageView = (ImageView) mView.findViewById(R.id.detail_vip_image);
        businessLayout = (LinearLayout) mView.findViewById(R.id.business_layout);
        vipTextView = (TextView) mView.findViewById(R.id.detail_vip_text);
        //信息有误
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightTopPopWindow.dismiss();
                backgroundAlpha(1.0f);
                // Passes the name from the last detail response, or "" if none has arrived.
                CorrectErrorActivity.open(NewsGoodDetailActivity.this, rid, nameString);


            }
        });
        //商家
        businessLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                rightTopPopWindow.dismiss();
                backgroundAlpha(1.0f);
                // Logged-out users go to login with rid attached, as with the like and review
                // buttons.
                if ("false".equals(BaseApplication.getInstance().getSp().getString("LoginStatus", "false"))) {
                    Intent intent = new Intent(NewsGoodDetailActivity.this, WxLoginActivity.class);
                    intent.putExtra("rid", rid);
                    startActivity(intent);
                } else {
                    // A stored user with is_restaurant "0" is sent to DiningAuthActivity; anyone
                    // else gets a toast chosen by comparing the stored restaurant name with this
                    // screen's name.
                    if (UserInfoManager.getDbUserInfo().getIs_restaurant().equals("0")) {
                        //弹出商家认证框
                        DiningAuthActivity.open(NewsGoodDetailActivity.this, nameString, "detail",rid);

                    } else {
                        if (RestInfoManager.getDbRestauInfo().getName().equals(nameString)) {
                            ToastUtils.showToast("您已是该餐厅的商家");
                        } else {
                            //弹出吐司
                            ToastUtils.showToast("您已是【" + RestInfoManager.getDbRestauInfo().getName() + "】商家");
                        }
                    }
                }

            }
        });
        popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightTopPopWindow.dismiss();
                backgroundAlpha(1.0f);
            }
        });
        // The back key and an outside tap close the popup too; the dim is undone then as well.
        rightTopPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
    }

    //获取餐厅详情数据
    private void getDetailData() {
        // Shows the shared loading dialog; it is closed when there is no network or in either
        // callback.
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
                        // The body is parsed twice: first as BaseResult only to compare its code
                        // with BaseApplication.sucCode, then as GoodDetailInfo for the data.
                        BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                        if (baseResult != null) {
                            if (BaseApplication.sucCode.equals(baseResult.getCode())) {
                                GoodDetailInfo mDetailInfo = gson.fromJson(responseString, GoodDetailInfo.class);
                                if (mDetailInfo != null) {
                                    setDefaultData(mDetailInfo);
                                    // Coordinates are stored after the views are filled;
                                    // RoutesActivity gets "" for both until this runs.
                                    longitude = mDetailInfo.getResult().getLongitude();
                                    latitude = mDetailInfo.getResult().getLatitude();
                                }


                            }

                        }

                    }
                }
            });
        }
    }

    //详情赋值
    private void setDefaultData(GoodDetailInfo mDetailInfo) {
        // Each field is applied only when non-empty, so a blank value leaves the earlier text or
        // image in place; this matters because onResume reloads the details over views that are
        // already filled.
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
        // The sub-score line needs grades present with env, serv and taste all non-empty; it is
        // printed in the order env, taste, serv.
        if (mDetailInfo.getResult().getGrades() != null && !TextUtils.isEmpty(mDetailInfo.getResult().getGrades().getEnv())
                && !TextUtils.isEmpty(mDetailInfo.getResult().getGrades().getServ())
                && !TextUtils.isEmpty(mDetailInfo.getResult().getGrades().getTaste())) {
            titleNumText.setText("环境" + mDetailInfo.getResult().getGrades().getEnv() + "分/口味"
                    + mDetailInfo.getResult().getGrades().getTaste() + "分/服务"
                    + mDetailInfo.getResult().getGrades().getServ() + "分");
        }
        if (!TextUtils.isEmpty(mDetailInfo.getResult().getGrade())) {
            gradeString = mDetailInfo.getResult().getGrade();
            // The grade is halved for both star bars and both shown values: "8" gives rating 4.0
            // and text "(4.0)", "7" gives 3.5 and "(3.5)". A non-numeric grade makes parseFloat
            // throw NumberFormatException.
            titleRatingBar.setRating((float) (Float.parseFloat(mDetailInfo.getResult().getGrade())*0.5));
            titleStarnumText.setText("(" + (float) (Float.parseFloat(mDetailInfo.getResult().getGrade())*0.5) + ")");
            pinlun_ratingbar.setRating((float) (Float.parseFloat(mDetailInfo.getResult().getGrade())*0.5));
            detail_pinlun_store_text.setText("(" + (float) (Float.parseFloat(mDetailInfo.getResult().getGrade())*0.5) + ")");
        }
        if (!TextUtils.isEmpty(mDetailInfo.getResult().getPhoto_count())) {
            picNumText.setText(mDetailInfo.getResult().getPhoto_count());
        }
        if (!TextUtils.isEmpty(mDetailInfo.getResult().getCppi())) {
            titleMoneyText.setText("人均￥" + mDetailInfo.getResult().getCppi());
        }
        // vegan_type sets three label colors: "0" greys all three with a0a0a0, "1" greys only the
        // first and darkens the other two with 585858, "2" darkens all three; any other value
        // leaves the colors unchanged.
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
        // Unlike the other fields, a missing logo resets the view to the default image.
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
        // is_like "0" means not liked: the count is hidden and is_praise becomes true, so the next
        // tap likes. Any other non-empty value shows the count and sets is_praise to false.
        // praiseNum takes like_count in both cases; an empty is_like changes none of this.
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

    //获取评论数据
    private void getDetailReviewData() {
        // Without network it closes the shared loading dialog, which this method never shows
        // itself.
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
            mLoadingDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            params.put("rid", rid);
            params.put("page", page);
            HttpUtil.post(AppConfig.URL_DETAILREVIEW, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }


                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (responseString != null) {
                        LogUtil.v("shuju0------", responseString);
                        Gson gson = new Gson();
                        BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                        // The list is cleared before the code is checked, so a non-success
                        // response still empties the shown reviews when the adapter is refreshed
                        // below.
                        reviewListData.clear();
                        if (baseResult != null) {
                            if (BaseApplication.sucCode.equals(baseResult.getCode())) {
                                DetailReviewInfo mDetailReviewInfo = gson.fromJson(responseString, DetailReviewInfo.class);
                                if (mDetailReviewInfo != null && mDetailReviewInfo.getResult() != null && mDetailReviewInfo.getResult().size() > 0) {

                                    noReviewText.setVisibility(View.GONE);
                                    no_flow_layout.setVisibility(View.VISIBLE);
                                    pinglun_layout.setVisibility(View.VISIBLE);
                                    // At most two reviews are shown: with 5 results, entries 0 and
                                    // 1 are added and the see-all row appears; with 1 or 2, all
                                    // are added and the row is hidden.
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
                                    // With no reviews, pinglun_layout, no_flow_layout and the
                                    // see-all row are hidden and the no-review text is shown.
                                    noReviewText.setVisibility(View.VISIBLE);
                                    no_flow_layout.setVisibility(View.GONE);
                                    pinglun_layout.setVisibility(View.GONE);
                                    checkAllReviewText.setVisibility(View.GONE);
                                }

                            }

                        }
                        // setData gets the same list object the adapter was built with in
                        // initView.
                        mReviewAdapter.setData(reviewListData);
                        mReviewAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    //获取特色
    private void getRestImp() {
        // Runs only from onCreate, not again in onResume, and shows no loading dialog.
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
                    BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                    if (baseResult != null) {
                        if (BaseApplication.sucCode.equals(baseResult.getCode())) {
                            DetailImpInfo mDetailImpInfo = gson.fromJson(responseString, DetailImpInfo.class);

                            if (mDetailImpInfo != null) {
                                impArrayList.clear();
                                if (mDetailImpInfo.getResult() != null && mDetailImpInfo.getResult().size() > 0) {
                                    for (int i = 0; i < mDetailImpInfo.getResult().size(); i++) {

                                        // Each tag reads title(count): title "X" with count_id "3"
                                        // becomes "X(3)".
                                        impArrayList.add(mDetailImpInfo.getResult().get(i).getTitle() + "(" + mDetailImpInfo.getResult().get(i).getCount_id() + ")");
                                    }
                                    // Only a non-empty result reaches the adapter; an empty one
                                    // clears impArrayList but leaves the adapter's tags as they
                                    // were.
                                    mTagAdapter.onlyAddAll(impArrayList);
                                    mTagAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                    }

                }
            }
        });
    }

    //获取推荐菜
    private void getRecomDishData() {
        // Loads the first page only, sent as the int 1, where the review request sends page as a
        // string.
        RequestParams params = new RequestParams();
        params.put("rid", rid);
        params.put("page", 1);
        HttpUtil.post(AppConfig.URL_ALBUMNLIST, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showToast(getResources().getString(R.string.common_on_failure_tip));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Requires status 200 and a non-empty body before parsing, on top of the
                // success-code check below.
                if (statusCode == 200 && responseString != null && !"".equals(responseString)) {
                    Gson gson = new Gson();
                    LogUtil.v("---------aaaa",responseString);
                    BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                    if (baseResult != null && baseResult.getCode().equals(BaseApplication.sucCode)) {
                        RecomDishInfo recomDishInfo = gson.fromJson(responseString, RecomDishInfo.class);
                        if (recomDishInfo != null && recomDishInfo.getResult() != null && recomDishInfo.getResult().size() > 0) {
                            // At most four dishes are kept: with 6 results, items 0 to 3 are
                            // copied into the cleared dishList; with 4 or fewer, dishList is
                            // replaced by the result list itself.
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
                            // With dishes, the dish area and the see-all row are shown and the
                            // empty text hidden; with no dishes, the reverse.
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


    @Override
    protected void doReload() {

    }

    @Override
    protected void onResume() {
        // Fetches reviews and details again each time the screen returns to the foreground, so
        // changes made on other screens show up; on first launch this follows the same calls in
        // onCreate, so both requests are sent twice.
        super.onResume();
        getDetailReviewData();     //获取评论数据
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
        // Pairs with the register call in onCreate, so the bus stops calling onEvent on this
        // destroyed screen.
        EventBus.getDefault().unregister(this);
        // This resets only this instance's field. Only a Glide load on this screen's header is
        // cleared; the app-wide Glide requests go on.
        is_praise = true;
        Glide.clear(iv);

    }


    @Override
    public void OnFinshCallBack() {
        // Reloads the review preview when the review adapter signals through the callback set in
        // initView.
        getDetailReviewData();
    }

    /**
     * greenrobot EventBus delivers CommonEvent here by the onEvent method name; only
     * "successLogin" is handled, closing the loading dialog and the login popup and setting 1.0f
     * back.
     */
    public void onEvent(CommonEvent commonEvent) {
        if (commonEvent.getMsg().equals("successLogin")) {
            //登录成功后关闭登录弹窗
            ToastUtils.showToast("登录成功");
            mLoadingDialog.dismiss();
            if (loginPopwindow != null) {
                loginPopwindow.dismiss();
            }
            backgroundAlpha(1.0f);
        }
    }

    private void showShare(String platform) {
        // initSDK runs on every share; a non-null platform name pins OnekeyShare to that target,
        // and all four share values are "" until the detail response fills them.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        if (platform != null) {
            oks.setPlatform(platform);
        }
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 分享标题
        oks.setTitle(shareTitle);
        // 标题链接
        oks.setTitleUrl(shareUrl);
        // 分享文本
        oks.setText(shareContent);
        // 分享图片
        oks.setImageUrl(shareIcon);
        // 分享链接
        oks.setUrl(shareUrl);

        // 启动分享GUI
        oks.show(this);
    }
}
