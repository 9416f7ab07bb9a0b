/*
 * Shows a profile page built from the stored user record. It has a blurred copy of the avatar as
 * the header background, the avatar itself, nickname, signature, a sex tag and a notice marker.
 * Rows open the review, praise, notice, personal-info and restaurant-submission screens. Every
 * displayed value is read from UserInfoManager.getDbUserInfo(). initView binds the views, and
 * onResume re-reads the same record each time the screen returns, so changes made on a screen
 * opened from here appear on return. On Lollipop and later the window draws behind a transparent
 * status bar.
 */
package com.pelvario.meetapps.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.bean.DBUserInfo;
import com.pelvario.meetapps.db.UserInfoManager;
import com.pelvario.meetapps.util.AppManager;
import com.pelvario.meetapps.util.BlurTransformation;
import com.pelvario.meetapps.util.LogUtil;
import com.pelvario.meetapps.widget.NewCircleImageView;

/**
 * 我的页面
 */
public class DiningUserInfoActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout noticeLayout;
    private LinearLayout praiseLayout;
    private RelativeLayout disResLayout;
    private RelativeLayout personalLayout;
    private LinearLayout reviewLayout;
    private NewCircleImageView personalImageView;// 头像
    private ImageView headImageView;
    private TextView nickNameText;
    private ImageView sexImage;// 性别
    private LinearLayout sexLayout;
    private TextView signText;// 个性签名
    private TextView noticeText;
    private ImageView titleImageView;

    /**
     * Starts this screen from any Context, passing tabId as an int extra under the key "tabId".
     */
    public static void open(Context mContext, int tabId) {
        Intent intent = new Intent(mContext, DiningUserInfoActivity.class);
        intent.putExtra("tabId", tabId);
        mContext.startActivity(intent);
    }

    /**
     * Registers with AppManager and, on API 21 and later, lets the layout extend under a
     * transparent status bar before binding views. The TargetApi annotation covers
     * setStatusBarColor, which exists only from Lollipop on, and the runtime check keeps older
     * devices out of that block.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dining_userinfo);
        AppManager.getAppManager().addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The first child of android.R.id.content is the root of activity_dining_userinfo.
            // Turning off fitsSystemWindows stops it from being padded below the status bar, so
            // the header image reaches the top edge.
            final ViewGroup contentView = (ViewGroup) ((ViewGroup) this
                    .findViewById(android.R.id.content)).getChildAt(0);
            ViewCompat.setFitsSystemWindows(contentView, false);
            contentView.setClipToPadding(true);
            Window window = getWindow();
            // 取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // 设置系统状态栏处于可见状态
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect;
            // with TRANSPARENT the header shows through the bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        initView();
    }

    private void initView() {
        noticeLayout = (LinearLayout) findViewById(R.id.mine_notice_layout);
        praiseLayout = (LinearLayout) findViewById(R.id.mine_praise_layout);
        disResLayout = (RelativeLayout) findViewById(R.id.mine_dis_layout);
        personalLayout = (RelativeLayout) findViewById(R.id.mine_personal_layout);

        // This activity is the click listener for every tappable row, so each row's id must have a
        // case in onClick.
        personalLayout.setOnClickListener(this);
        disResLayout.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);

        reviewLayout = (LinearLayout) findViewById(R.id.mine_review_layout);
        reviewLayout.setOnClickListener(this);

        headImageView = (ImageView) findViewById(R.id.head_image);
        nickNameText = (TextView) findViewById(R.id.nickname_text);
        signText = (TextView) findViewById(R.id.sign_text);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);

        // Reassigns headImageView to the circular avatar view, so from here on headImageView is
        // the avatar, while titleImageView below holds head_image for the blurred background.
        headImageView = (NewCircleImageView) findViewById(R.id.personal_image);
        nickNameText = (TextView) findViewById(R.id.nickname_text);
        sexImage = (ImageView) findViewById(R.id.sex_view);
        sexLayout = (LinearLayout) findViewById(R.id.sex_layout);
        signText = (TextView) findViewById(R.id.sign_text);
        titleImageView = (ImageView) findViewById(R.id.head_image);
        noticeText = (TextView) findViewById(R.id.notice_texts);

        // The notice marker is visible only when user_message is exactly "1"; null, empty or any
        // other value hides it.
        DBUserInfo dbUserInfo = UserInfoManager.getDbUserInfo();
        if (!TextUtils.isEmpty(dbUserInfo.getUser_message()) && "1".equals(dbUserInfo.getUser_message())) {
            noticeText.setVisibility(View.VISIBLE);
        } else {
            noticeText.setVisibility(View.GONE);
        }

        setTitleData();
    }

    /**
     * 设置标题背景和头像
     */
    private void setTitleData() {
        // The same head image URL is loaded twice: blurred with a cross-fade into the header
        // background, then unmodified into the circular avatar, with profile_photo_default shown
        // if that second load fails.
        Glide.with(this).load(UserInfoManager.getDbUserInfo().getHeadimgurl())
                .bitmapTransform(new BlurTransformation(this, 5))
                .crossFade()
                .into(titleImageView);
        Glide.with(this).load(UserInfoManager.getDbUserInfo().getHeadimgurl())
                .error(R.mipmap.profile_photo_default)
                .into(headImageView);
        nickNameText.setText(UserInfoManager.getDbUserInfo().getNickname());
        // An empty or null signature is shown as the fixed text "未知".
        if (!TextUtils.isEmpty(UserInfoManager.getDbUserInfo().getSignature())) {
            signText.setText(UserInfoManager.getDbUserInfo().getSignature());
        } else {
            signText.setText("未知");
        }
        // Sex "1" selects the male tag and background, and "2" the female ones. Any other value,
        // or an empty one, leaves sex_view and sex_layout as they already were: the layout's
        // defaults, or whatever an earlier call set, since onResume calls this again.
        if (!TextUtils.isEmpty(UserInfoManager.getDbUserInfo().getSex())) {
            if ("1".equals(UserInfoManager.getDbUserInfo().getSex())) {
                sexImage.setImageResource(R.mipmap.tag_male);
                sexLayout.setBackgroundResource(R.drawable.common_mal_person_shape);
            }
            if ("2".equals(UserInfoManager.getDbUserInfo().getSex())) {
                sexImage.setImageResource(R.mipmap.tag_female);
                sexLayout.setBackgroundResource(R.drawable.common_mine_person_shape);
            }
        }
        LogUtil.v("------sss", "走了---");
    }

    @Override
    protected void doReload() {

    }

    @Override
    public void finish(View view) {

    }

    @Override
    public void onClick(View v) {
        // Routes taps by view id. The review row opens MyReviewActivity with 0, each other row
        // opens its own screen, and back_layout closes this one through finish().
        switch (v.getId()) {
            case R.id.mine_review_layout:
                MyReviewActivity.open(this, 0);
                break;
            case R.id.mine_praise_layout:
                MyPraiseActivity.open(this);
                break;
            case R.id.mine_notice_layout:
                NoticeActivity.open(DiningUserInfoActivity.this);
                break;
            case R.id.mine_personal_layout:
                PersonActivity.open(DiningUserInfoActivity.this);
                break;
            case R.id.mine_dis_layout:
                DiscoverRestaurantActivity.open(DiningUserInfoActivity.this);
                break;
            case R.id.back_layout:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Runs after onCreate on first display and again each time the user comes back. The notice
     * marker and header are re-read from the stored record, so edits made on a child screen show
     * up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DBUserInfo dbUserInfo = UserInfoManager.getDbUserInfo();
        if (!TextUtils.isEmpty(dbUserInfo.getUser_message()) && "1".equals(dbUserInfo.getUser_message())) {
            noticeText.setVisibility(View.VISIBLE);
        } else {
            noticeText.setVisibility(View.GONE);
        }
        setTitleData();
    }

}
