/*
 * Shows the signed-in user's reviews below a profile header filled from UserInfoManager's stored
 * user: a blurred backdrop of the head image, a round avatar, the nickname, the signature and a
 * sex badge. On API 21 and up the window draws under a transparent status bar. The review list
 * sits inside a scroll view that can be pulled both ways. The pull handlers set page and call
 * getData, which posts page to the review URL and replaces or extends mlistdata. The activity
 * registers with AppManager, and its home link finishes all registered activities and sets
 * BaseApplication.MainFlag to "0".
 */
package com.pelvario.meetapps.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.adapter.MyReviewAdapter;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.MyReviewInfo;
import com.pelvario.meetapps.db.UserInfoManager;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.AppManager;
import com.pelvario.meetapps.util.BlurTransformation;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.LogUtil;
import com.pelvario.meetapps.util.ToastUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.widget.DataLoadingDialog;
import com.pelvario.meetapps.widget.MyListView;
import com.pelvario.meetapps.widget.NewCircleImageView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class MyReviewActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, PullToRefreshScrollView.OnScollChangedListener {

    private LinearLayout backLayout;
    private NewCircleImageView headImageView;
    private TextView nickNameText;
    private TextView signText;
    private MyListView mListView;
    private PullToRefreshScrollView mPullToRefreshScrollView;
    private DataLoadingDialog mDataLoadingDialog;
    /**
     * The 1-based page for the next request. Only the two pull handlers change it: pull-down sets
     * 1 and pull-up adds one.
     */
    public int page = 1;
    private LinearLayout sexLayout;
    private ImageView sexView;
    private ImageView titleImageView;
    private TextView toHomeText;
    private LinearLayout emptyLayout;

    /**
     * Shared with mReviewAdapter. A page-1 result swaps in a new list, and later pages are
     * appended to it.
     */
    private ArrayList<MyReviewInfo.ResultBean> mlistdata = new ArrayList<>();
    private MyReviewAdapter mReviewAdapter;

    private int tabId = 0;

    /**
     * Pulls start getData only while this is false. The failure path and the success-code path set
     * it back to false.
     */
    private boolean isRefresh = false;

    /**
     * Passes tabId to the new activity as the "tabId" extra.
     */
    public static void open(Context context, int tabId) {
        Intent intent = new Intent(context, MyReviewActivity.class);
        intent.putExtra("tabId", tabId);
        context.startActivity(intent);
    }


    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myreview);
        // Adds this activity to AppManager, the same manager whose finishAllActivity the home link
        // calls.
        AppManager.getAppManager().addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Let the content draw behind a transparent status bar
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Takes the first child of the content frame, the root of activity_myreview. With
            // fitsSystemWindows turned off, the layout is not padded for the status bar, so the
            // header can start at the very top.
            ViewGroup rootView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
            ViewCompat.setFitsSystemWindows(rootView, false);
            rootView.setClipToPadding(true);

            Window window = getWindow();
            // Replaces the translucent flags added above with full-screen layout flags.
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect,
            // and the colour here is transparent.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // initView must run first, because getData shows the dialog it creates and the callbacks
        // use the list and scroll views.
        initView();
        getData();
    }

    private void getData() {
        mDataLoadingDialog.show();
        mDataLoadingDialog.setCancelable(false);
        mDataLoadingDialog.setCanceledOnTouchOutside(false);
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
            mDataLoadingDialog.dismiss();
            return;
        }
        RequestParams params = new RequestParams();
        // Sent as an int, so page 2 sends 2.
        params.put("page", page);
        HttpUtil.post(AppConfig.URL_MYREVIEWURL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request shows a toast, closes the dialog, clears isRefresh and stops
                // the pull indicator.
                ToastUtils.showToast(getResources().getString(R.string.common_on_failure_tip));
                mDataLoadingDialog.dismiss();
                isRefresh = false;
                mPullToRefreshScrollView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Only a 200 status is processed. The dialog is dismissed inside this branch.
                if (statusCode == 200) {
                    mDataLoadingDialog.dismiss();
                    if (responseString != null) {
                        Gson gson = new Gson();
                        LogUtil.v("--------pinglun", responseString);
                        // Parsed first as BaseResult to compare its code with
                        // BaseApplication.sucCode, then again as MyReviewInfo for the items.
                        BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                        if (baseResult != null && BaseApplication.sucCode.equals(baseResult.getCode())) {
                            isRefresh = false;
                            mPullToRefreshScrollView.onRefreshComplete();
                            MyReviewInfo myReviewInfo = gson.fromJson(responseString, MyReviewInfo.class);
                            // A null or empty result list counts as the end of the data. Otherwise
                            // page 1 replaces the list and later pages append to it, so 10 rows
                            // plus 5 on page 2 gives 15.
                            if (myReviewInfo.getResult() != null && myReviewInfo.getResult().size() > 0) {
                                if (page > 1) {
                                    mlistdata.addAll(myReviewInfo.getResult());
                                    mReviewAdapter.setData(mlistdata);
                                    mReviewAdapter.notifyDataSetChanged();
                                } else {
                                    // The cast holds because Gson builds declared List fields as
                                    // ArrayList. The field and the adapter then share the new
                                    // list.
                                    mlistdata = (ArrayList<MyReviewInfo.ResultBean>) myReviewInfo.getResult();
                                    mReviewAdapter.setData(mlistdata);
                                    mReviewAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Closes the indicator after 1000 ms and shows the "没有更多了" toast.
                                mListView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mPullToRefreshScrollView.onRefreshComplete();
                                    }
                                }, 1000);
                                ToastUtil.showShort("没有更多了");
                            }
                        } else {
                            // A non-success code shows the same "no more" toast and closes the
                            // indicator after the same 1000 ms delay.
                            ToastUtil.showShort("没有更多了");
                            mListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mPullToRefreshScrollView.onRefreshComplete();
                                }
                            }, 1000);
                        }

                    }
                }
            }
        });
    }

    private void initView() {
        sexView = (ImageView) findViewById(R.id.sex_view);
        sexLayout = (LinearLayout) findViewById(R.id.sex_layout);
        mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        // Registers this activity for the scroll view's scroll changes.
        mPullToRefreshScrollView.setOnScollChangedListener(this);
        mDataLoadingDialog = new DataLoadingDialog(this);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        headImageView = (NewCircleImageView) findViewById(R.id.personal_image);
        // MyListView is nested inside the pull-to-refresh scroll view that supplies the pulls.
        mListView = (MyListView) findViewById(R.id.listview);
        nickNameText = (TextView) findViewById(R.id.nickname_text);
        signText = (TextView) findViewById(R.id.sign_text);

        titleImageView = (ImageView) findViewById(R.id.head_image);
        // Must run after the backdrop, avatar, nickname, signature and sex views above are found,
        // since it writes into each of them.
        setTitleData();
        toHomeText = (TextView) findViewById(R.id.to_home_textview);
        toHomeText.setOnClickListener(this);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        mPullToRefreshScrollView.setOnRefreshListener(this);
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mReviewAdapter = new MyReviewAdapter(this, mlistdata);
        // emptyLayout shows while the adapter has no rows, for example after a page-1 response
        // that returns no items.
        mListView.setEmptyView(emptyLayout);
        mListView.setAdapter(mReviewAdapter);
    }

    @Override
    public void onClick(View v) {
        // The back area only closes this screen. The home link first finishes every activity
        // registered with AppManager, then sets MainFlag to "0" and finishes this one.
        switch (v.getId()) {
            case R.id.back_layout:
                finish();

                break;
            case R.id.to_home_textview:
                AppManager.getAppManager().finishAllActivity();
                BaseApplication.MainFlag = "0";
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    public void onScrollChanged(PullToRefreshScrollView scrollView, int l, int t, int oldl, int oldt) {

    }

    @Override
    public void finish(View view) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to page 1 makes the next successful response replace the list.
        page = 1;
        if (!isRefresh) {
            getData();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Raised before the request, so the response is appended as the next page.
        page++;
        if (!isRefresh) {
            getData();
        }

    }

    private void setTitleData() {
        // The same head-image URL loads twice: through BlurTransformation with a cross-fade into
        // the backdrop, then plainly into the avatar, with the default profile photo shown if that
        // load fails.
        Glide.with(this).load(UserInfoManager.getDbUserInfo().getHeadimgurl()).bitmapTransform(new BlurTransformation(this, 5)).crossFade().into(titleImageView);
        Glide.with(this).load(UserInfoManager.getDbUserInfo().getHeadimgurl()).error(R.mipmap.profile_photo_default).into(headImageView);
        nickNameText.setText(UserInfoManager.getDbUserInfo().getNickname());
        // An empty or null signature shows "未知" instead.
        if (!TextUtils.isEmpty(UserInfoManager.getDbUserInfo().getSignature())) {
            signText.setText(UserInfoManager.getDbUserInfo().getSignature());
        } else {
            signText.setText("未知");
        }
        // Sex "1" sets the male icon and background, and "2" sets the female ones. Any other
        // value, or an empty one, keeps the layout's defaults.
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
        LogUtil.v("------sss", "走了---");
    }


    @Override
    protected void doReload() {

    }
}
