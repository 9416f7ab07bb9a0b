/*
 * Builds the mine tab once in onCreate from one layout holding both a personal section and a
 * restaurant section, and shows one of them according to the stored user's is_restaurant flag.
 * onCreateView hands back that same prebuilt view. Its contents are refreshed from UserInfoManager
 * and RestInfoManager in onResume, when the fragment is shown again, and when an EventBus event
 * with the message successLogin arrives. Login state comes from the shared-preferences key
 * LoginStatus, where only the string false means logged out. Row clicks meet in one onClick, which
 * opens the matching activity or, from the login popup, sends a WeChat SDK auth request.
 */
package com.pelvario.meetapps.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.activity.AboutActivity;
import com.pelvario.meetapps.activity.BusinessActivity;
import com.pelvario.meetapps.activity.DiningInfoManagerActivity;
import com.pelvario.meetapps.activity.DiningMessageActivity;
import com.pelvario.meetapps.activity.DiningPicManagerActivity;
import com.pelvario.meetapps.activity.DiningUserInfoActivity;
import com.pelvario.meetapps.activity.DiscoverRestaurantActivity;
import com.pelvario.meetapps.activity.MainTabActivity;
import com.pelvario.meetapps.activity.MyFansActivity;
import com.pelvario.meetapps.activity.MyFollowActivity;
import com.pelvario.meetapps.activity.MyPraiseActivity;
import com.pelvario.meetapps.activity.MyReviewActivity;
import com.pelvario.meetapps.activity.NoticeActivity;
import com.pelvario.meetapps.activity.PersonActivity;
import com.pelvario.meetapps.activity.SettingActivity;
import com.pelvario.meetapps.activity.WxLoginActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.CommonEvent;
import com.pelvario.meetapps.bean.DBUserInfo;
import com.pelvario.meetapps.db.RestInfoManager;
import com.pelvario.meetapps.db.UserInfoManager;
import com.pelvario.meetapps.util.BlurTransformation;
import com.pelvario.meetapps.util.LogUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.widget.DataLoadingDialog;
import com.pelvario.meetapps.widget.NewCircleImageView;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class MyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set by getInstance and cleared in onDestroy only while it still refers to the instance being
     * destroyed, so an older instance's teardown never drops a newer one.
     */
    private static MyFragment mMyFragment;
    private LinearLayout reviewLayout, signLayout, diningLaytout, praiseLayout, noticeLayout;
    private RelativeLayout personalLayout, followLayout, fansLayout, settingLayout, disResLayout,
            aboutLayout, loginLayout, businessLayout;
    private View mView, popView;
    private ScrollView commonLayout;
    private TextView noLoginText, ruleTextView, nickNameText, signText, noticeText, diningNoticeText;
    private NewCircleImageView personalImageView, diningHeadImage;
    private ImageView loginImage, headImageView, sexView;
    private LinearLayout sexLayout;
    /**
     * mPopupWindow is built by showLoginWindow and dismissed by the login_image case in onClick;
     * loginPopwindow is the one onEvent dismisses after a successful login, and it stays null
     * until showLoginDialog runs.
     */
    private PopupWindow mPopupWindow, loginPopwindow;
    private int typeTab = 0;
    private DataLoadingDialog mDataLoadingDialog;
    private TextView sexText;
    //餐馆view
    private RelativeLayout diningMyInfoLayout, diningSetLayout, diningAboutLayout;
    private LinearLayout picManagerLayout, infoManagerLayout, messageManagerLayout;
    private TextView diningNameText, addNumText, fasxNumText;
    private RelativeLayout diningFansLayout;

    /**
     * Lazily created singleton, so every caller gets the same fragment and the view it built in
     * onCreate, until onDestroy lets it go.
     */
    public static MyFragment getInstance() {
        if (mMyFragment == null) {
            mMyFragment = new MyFragment();
        }
        return mMyFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens only here, so onEvent can receive the login event from the moment
        // the fragment is created; it is undone in onDestroyView and again in onDestroy.
        EventBus.getDefault().register(this);
        mDataLoadingDialog = new DataLoadingDialog(getActivity());
        // Inflated with no parent, once per instance, so every later findViewById and all the
        // listeners work on this one view before any container exists.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mine_personal, null);
        // Both sections must be wired here, because onResume and onEvent use noticeText,
        // diningNoticeText, loginLayout and noLoginText and expect them already set.
        initPersonalView();
        initDiningView();
        LogUtil.v("-------方法", "onCreate");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.v("-------方法", "onActivityCreated");
    }

    private void initPersonalView() {
        commonLayout = (ScrollView) mView.findViewById(R.id.common_layout);
        diningLaytout = (LinearLayout) mView.findViewById(R.id.dining_layout);
        LogUtil.v("-------方法", "initPersonalView");
        // An empty is_restaurant leaves both sections with the visibility the layout file gives
        // them. "0" shows the personal scroll view, and any other non-empty value shows the
        // restaurant section.
        if (!TextUtils.isEmpty(UserInfoManager.getDbUserInfo().getIs_restaurant())) {
            LogUtil.v("-------方法", UserInfoManager.getDbUserInfo().getIs_restaurant());
            //判断用户是否为餐馆
            if ("0".equals(UserInfoManager.getDbUserInfo().getIs_restaurant())) {
                commonLayout.setVisibility(View.VISIBLE);
                diningLaytout.setVisibility(View.GONE);
            } else {
                LogUtil.v("-------方法", "commonLayout");
                commonLayout.setVisibility(View.GONE);
                diningLaytout.setVisibility(View.VISIBLE);
            }
        }
        noticeLayout = (LinearLayout) mView.findViewById(R.id.mine_notice_layout);
        praiseLayout = (LinearLayout) mView.findViewById(R.id.mine_praise_layout);
        followLayout = (RelativeLayout) mView.findViewById(R.id.mine_follow_layout);
        fansLayout = (RelativeLayout) mView.findViewById(R.id.mine_fans_layout);
        businessLayout = (RelativeLayout) mView.findViewById(R.id.mine_business_layout);
        disResLayout = (RelativeLayout) mView.findViewById(R.id.mine_dis_layout);
        disResLayout.setOnClickListener(this);
        businessLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        settingLayout = (RelativeLayout) mView.findViewById(R.id.mine_setting_layout);
        settingLayout.setOnClickListener(this);
        personalLayout = (RelativeLayout) mView.findViewById(R.id.mine_personal_layout);
        personalLayout.setOnClickListener(this);
        reviewLayout = (LinearLayout) mView.findViewById(R.id.mine_review_layout);
        signLayout = (LinearLayout) mView.findViewById(R.id.mine_sign_layout);
        aboutLayout = (RelativeLayout) mView.findViewById(R.id.mine_about_layout);
        aboutLayout.setOnClickListener(this);
        reviewLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        headImageView = (ImageView) mView.findViewById(R.id.head_image);
        nickNameText = (TextView) mView.findViewById(R.id.nickname_text);
        signText = (TextView) mView.findViewById(R.id.sign_text);
        sexView = (ImageView) mView.findViewById(R.id.sex_view);
        sexLayout = (LinearLayout) mView.findViewById(R.id.sex_layout);
        noLoginText = (TextView) mView.findViewById(R.id.no_login_text);
        loginLayout = (RelativeLayout) mView.findViewById(R.id.logining_layout);
        noticeText = (TextView) mView.findViewById(R.id.notice_texts);
        // Only a user_message of "1" shows the personal notice marker; empty or any other value
        // hides it. onResume repeats the same check so the marker follows the stored flag.
        DBUserInfo dbUserInfo = UserInfoManager.getDbUserInfo();
        if (!TextUtils.isEmpty(dbUserInfo.getUser_message())) {
            if ("1".equals(dbUserInfo.getUser_message())) {
                noticeText.setVisibility(View.VISIBLE);
            } else {
                noticeText.setVisibility(View.GONE);
            }
        } else {
            noticeText.setVisibility(View.GONE);
        }
        // Fills the views looked up above, so it has to run after these lookups.
        setPersonalData();
    }

    private void initDiningView() {
        picManagerLayout = (LinearLayout) mView.findViewById(R.id.dining_pic_layout);
        infoManagerLayout = (LinearLayout) mView.findViewById(R.id.dining_info_layout);
        messageManagerLayout = (LinearLayout) mView.findViewById(R.id.dining_message_layout);
        picManagerLayout.setOnClickListener(this);
        infoManagerLayout.setOnClickListener(this);
        messageManagerLayout.setOnClickListener(this);
        diningHeadImage = (NewCircleImageView) mView.findViewById(R.id.dining_head_image);
        diningNameText = (TextView) mView.findViewById(R.id.dining_name_text);
        diningFansLayout = (RelativeLayout) mView.findViewById(R.id.dining_my_fans_layout);
        addNumText = (TextView) mView.findViewById(R.id.dining_fas_addnum_text);
        fasxNumText = (TextView) mView.findViewById(R.id.dining_fas_num_text);
        diningMyInfoLayout = (RelativeLayout) mView.findViewById(R.id.dining_myinfo_layout);
        diningSetLayout = (RelativeLayout) mView.findViewById(R.id.dining_setting_layout);
        diningAboutLayout = (RelativeLayout) mView.findViewById(R.id.dining_about_layout);
        diningMyInfoLayout.setOnClickListener(this);
        diningSetLayout.setOnClickListener(this);
        diningAboutLayout.setOnClickListener(this);
        diningFansLayout.setOnClickListener(this);
        // This id is notice_text, a different view from notice_texts used for the personal marker;
        // only a rest_message of "1" shows it.
        diningNoticeText = (TextView) mView.findViewById(R.id.notice_text);
        DBUserInfo dbUserInfo = UserInfoManager.getDbUserInfo();
        if (!TextUtils.isEmpty(dbUserInfo.getRest_message())) {
            if ("1".equals(dbUserInfo.getRest_message())) {
                diningNoticeText.setVisibility(View.VISIBLE);
            } else {
                diningNoticeText.setVisibility(View.GONE);
            }
        } else {
            diningNoticeText.setVisibility(View.GONE);
        }
        setRestauData();
    }

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built in onCreate and ignores inflater and container, so no new view is
        // created per call.
        LogUtil.v("-------方法", "onCreateView");
        return mView;
    }

    @Override
    public void onClick(View v) {
        // Rows from both sections and the popup's login image all land here, since each was given
        // this fragment as its listener.
        switch (v.getId()) {
            case R.id.mine_review_layout: {
                //我的点评
                MyReviewActivity.open(getActivity(), 0);
            }
            break;
            case R.id.mine_sign_layout: {
                //我的打卡
                MyReviewActivity.open(getActivity(), 1);
            }
            break;
            case R.id.mine_praise_layout: {
                //我的点赞
                MyPraiseActivity.open(getActivity());
            }
            break;
            case R.id.mine_notice_layout: {
                //我的通知
                NoticeActivity.open(getActivity());
            }
            break;

            case R.id.mine_follow_layout: {
                //我的关注
                MyFollowActivity.open(getActivity());
            }
            break;
            case R.id.mine_fans_layout: {
                //我的粉丝
                MyFansActivity.open(getActivity());
            }
            break;
            case R.id.mine_personal_layout: {
                //个人信息编辑页
                if ("false".equals(BaseApplication.getInstance().getSp().getString("LoginStatus", "false"))) {
                    Intent intent = new Intent(getActivity(), WxLoginActivity.class);
                    startActivity(intent);
                } else {
                    PersonActivity.open(getActivity());
                }
            }
            break;
            case R.id.mine_dis_layout: {
                //发现餐厅
                DiscoverRestaurantActivity.open(getActivity());
            }
            break;
            case R.id.login_image: {
                //登录
                mPopupWindow.dismiss();
                // The loading dialog stays up until onEvent receives successLogin, or closes at
                // once when the client is missing.
                mDataLoadingDialog.show();
                // A new SDK handle is created on each tap and stored in MainTabActivity's static
                // field, replacing any earlier one; registerApp is called on it before any request
                // goes out.
                MainTabActivity.api = WXAPIFactory.createWXAPI(getActivity(), "WX_APP_ID_PLACEHOLDER",
                        true);
                MainTabActivity.api.registerApp("WX_APP_ID_PLACEHOLDER");
                // Without an installed client a toast is shown, the dialog closes, and no request
                // is sent.
                if (!MainTabActivity.api.isWXAppInstalled()) {
                    ToastUtils.showToast("您还未安装微信客户端");
                    mDataLoadingDialog.dismiss();
                } else {
                    // Asks the installed client for authorisation with the snsapi_userinfo scope
                    // and a fixed state tag. The reply is not handled here: this fragment learns
                    // of success only through the successLogin event.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "diandi_wx_login";
                    MainTabActivity.api.sendReq(req);
                }
            }
            break;
            case R.id.mine_business_layout: {
                //我的商铺
                BusinessActivity.open(getActivity());
            }
            break;
            case R.id.mine_setting_layout: {
                //设置
                SettingActivity.open(getActivity());
            }
            break;
            case R.id.mine_about_layout: {
                //关于点滴
                AboutActivity.open(getActivity());
            }
            break;
            case R.id.dining_pic_layout: {
                //图片管理
                if ("false".equals(BaseApplication.getInstance().getSp().getString("LoginStatus", "false"))) {
                    showLoginWindow();
                } else {
                    DiningPicManagerActivity.open(getActivity());
                }
            }
            break;
            case R.id.dining_info_layout: {
                //信息管理
                DiningInfoManagerActivity.open(getActivity());
            }
            break;
            case R.id.dining_message_layout: {
                //消费录入
                DiningMessageActivity.open(getActivity());
            }
            break;
            case R.id.dining_myinfo_layout: {
                //个人信息编辑
                DiningUserInfoActivity.open(getActivity(), 1);
            }
            break;
            case R.id.dining_setting_layout: {
                //设置
                SettingActivity.open(getActivity());
            }
            break;
            case R.id.dining_about_layout: {
                //关于点滴
                AboutActivity.open(getActivity());
            }
            break;
        }
    }

    @Override
    protected void doReload() {

    }

    @SuppressLint("WrongConstant")
    private void showLoginWindow() {
        // The window is dimmed before the popup appears. Full alpha is restored whenever the popup
        // is dismissed (the root click or the login button), by the dismiss listener below.
        backgroundAlpha(0.5f);
        // A new view and popup are built on every call, and the new popup replaces the earlier
        // mPopupWindow reference.
        popView = View.inflate(getActivity(), R.layout.no_login_layout, null);
        // Full-screen and not focusable; the root layout's click listener below stands in for
        // tapping outside to close it.
        mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        mPopupWindow.setTouchable(true);
        popView.setFocusable(true);
        popView.setFocusableInTouchMode(true);
        mPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Each setSoftInputMode call replaces the mode set before it, so SOFT_INPUT_ADJUST_RESIZE
        // is the one in effect.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//设置popwindow伸缩
        // Shown first; the child views are looked up and wired afterwards, while the popup is
        // already on screen.
        mPopupWindow.showAtLocation(popView, Gravity.CENTER, 0, 0);
        loginImage = (ImageView) popView.findViewById(R.id.login_image);
        ruleTextView = (TextView) popView.findViewById(R.id.rule_text);
        LinearLayout noLoginLayout = (LinearLayout) popView.findViewById(R.id.login_pop_root);
        noLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        // Goes to onClick, whose login_image case dismisses this popup and starts the auth
        // request.
        loginImage.setOnClickListener(this);
        // Restores full alpha however the popup closes, including the dismiss in onClick's login
        // case, which sets no alpha itself.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Both sections are refilled from the stored user and restaurant records only when the
        // fragment becomes visible again; hiding it leaves them as they are.
        if (!hidden) {
            setPersonalData();
            setRestauData();
        }
        LogUtil.v("-------方法测试", "onHiddenChanged");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged out: only the two login-state views are swapped, and data already shown stays.
        // Logged in: both sections are looked up, wired and filled again, which also reapplies the
        // is_restaurant visibility choice.
        if ("false".equals(BaseApplication.getInstance().getSp().getString("LoginStatus", "false"))) {
            loginLayout.setVisibility(View.GONE);
            noLoginText.setVisibility(View.VISIBLE);
            LogUtil.v("-------方法测试", "onResumefalse");
        } else {
            initPersonalView();
            loginLayout.setVisibility(View.VISIBLE);
            noLoginText.setVisibility(View.GONE);
            setPersonalData();
            initDiningView();
            setRestauData();
            LogUtil.v("-------方法测试", "onResumeVISIBLE");
        }
        // Runs after the branch for both login states, so the notice markers follow the stored
        // flags even when logged out.
        DBUserInfo dbUserInfo = UserInfoManager.getDbUserInfo();
        if (!TextUtils.isEmpty(dbUserInfo.getRest_message())) {
            if ("1".equals(dbUserInfo.getRest_message())) {
                diningNoticeText.setVisibility(View.VISIBLE);
            } else {
                diningNoticeText.setVisibility(View.GONE);
            }
        } else {
            diningNoticeText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(dbUserInfo.getUser_message())) {
            if ("1".equals(dbUserInfo.getUser_message())) {
                noticeText.setVisibility(View.VISIBLE);
            } else {
                noticeText.setVisibility(View.GONE);
            }
        } else {
            noticeText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.v("-------方法测试", "onStart");
    }


    private void setPersonalData() {
        // The same avatar URL is loaded twice: blurred with a BlurTransformation argument of 5 as
        // the header background, and plain into the round avatar, with a default image on error.
        Glide.with(getActivity()).load(UserInfoManager.getDbUserInfo().getHeadimgurl())
                .bitmapTransform(new BlurTransformation(getActivity(), 5))
                .crossFade()
                .into(headImageView);

        // personal_image is looked up here and not in initPersonalView, so personalImageView is
        // set only once this method has run.
        personalImageView = (NewCircleImageView) mView.findViewById(R.id.personal_image);
        Glide.with(getActivity()).load(UserInfoManager.getDbUserInfo().getHeadimgurl())
                .error(R.mipmap.profile_photo_default).into(personalImageView);

        nickNameText.setText(UserInfoManager.getDbUserInfo().getNickname());

        if (!TextUtils.isEmpty(UserInfoManager.getDbUserInfo().getSignature())) {
            signText.setText(UserInfoManager.getDbUserInfo().getSignature());
        } else {
            signText.setText("未知");
        }
        //性别判断
        if (!TextUtils.isEmpty(UserInfoManager.getDbUserInfo().getSex())) {
            if ("1".equals(UserInfoManager.getDbUserInfo().getSex())) {
                sexView.setImageResource(R.mipmap.tag_male);
                sexLayout.setBackgroundResource(R.drawable.common_mal_person_shape);
            }
            if ("2".equals(UserInfoManager.getDbUserInfo().getSex())) {
                sexView.setImageResource(R.mipmap.tag_female);
                sexLayout.setBackgroundResource(R.drawable.common_mine_person_shape);
            }
        }
    }

    private void setRestauData() {
        // A missing or failed logo load shows the default profile image; an empty restaurant name
        // leaves the text view's current text as it is.
        Glide.with(getActivity()).load(RestInfoManager.getDbRestauInfo().getLogo())
                .error(R.mipmap.profile_photo_default).into(diningHeadImage);
        if (!TextUtils.isEmpty(RestInfoManager.getDbRestauInfo().getName())) {
            diningNameText.setText(RestInfoManager.getDbRestauInfo().getName());
        }
    }

    private void showLoginDialog() {
        backgroundAlpha(0.5f);
        // A local: the field mView stays the my tab's layout that onCreateView hands back.
        View mView = View.inflate(getActivity(), R.layout.no_login_layout, null);
        loginPopwindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        loginPopwindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
        ImageView closeView = (ImageView) mView.findViewById(R.id.close_imageview);
        ImageView loginView = (ImageView) mView.findViewById(R.id.login_image);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginPopwindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        //登录
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDataLoadingDialog.show();
                mDataLoadingDialog.setCancelable(false);
                MainTabActivity.api = WXAPIFactory.createWXAPI(getActivity(), "WX_APP_ID_PLACEHOLDER",
                        true);
                MainTabActivity.api.registerApp("WX_APP_ID_PLACEHOLDER");
                if (!MainTabActivity.api.isWXAppInstalled()) {
                    ToastUtils.showToast("您还未安装微信客户端");
                    mDataLoadingDialog.dismiss();
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "diandi_wx_login";
                    MainTabActivity.api.sendReq(req);
                }
            }
        });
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

        mView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
    }

    /**
     * 此方法用于改变背景的透明度，从而达到“变暗”的效果
     */
    public void backgroundAlpha(float bgAlpha) {
        // 获取当前Activity的属性
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // 0.0-1.0
        lp.alpha = bgAlpha;
        // 重新设置
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * With EventBus's onEvent naming, this runs on the posting thread for each CommonEvent posted
     * while registered. getMsg must be non-null, since equals is called on it, and only
     * successLogin is acted on.
     */
    public void onEvent(CommonEvent commonEvent) {
        if (commonEvent.getMsg().equals("successLogin")) {
            ToastUtils.showToast("登录成功");
            mDataLoadingDialog.dismiss();
            // mPopupWindow is not dismissed here; only loginPopwindow is, if one was created.
            if (loginPopwindow != null) {
                loginPopwindow.dismiss();
            }
            backgroundAlpha(1f);
            LogUtil.v("-------方法", "onEvent");
            // Repeats the lookups and the is_restaurant check, then mirrors onResume's logged-in
            // branch. initDiningView is not run again, so the dining notice marker keeps its state
            // until the next resume.
            initPersonalView();
            loginLayout.setVisibility(View.VISIBLE);
            noLoginText.setVisibility(View.GONE);
            setPersonalData();
            setRestauData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // No registration happens outside onCreate, so from here on the fragment gets no
        // successLogin events even if onCreateView later hands its view out again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Once cleared, the next getInstance call builds a fresh fragment.
        if (mMyFragment == this) {
            mMyFragment = null;
        }
    }
}
