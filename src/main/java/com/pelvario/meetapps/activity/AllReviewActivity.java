/*
 * Shows a restaurant's diner reviews as a paged pull-to-refresh list, with a header that holds the
 * overall rating and the restaurant's impression tags. The restaurant id and grade arrive as
 * Intent extras set by open; onCreate builds the views, then fires two independent POSTs, one for
 * a review page and one for the tags. The page field and the isRefresh flag are shared by every
 * path that reloads reviews: pull-down, pull-up, the adapter's finish callback and a DOGETREVIEW
 * EventBus message. Page 1 replaces the list and higher pages append to it. The activity stays
 * registered on the EventBus from onCreate until onDestroy.
 */
package com.pelvario.meetapps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hhl.library.FlowTagLayout_Show;
import com.hhl.library.FlowTagsLayout;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.adapter.DynamicAdapter;
import com.pelvario.meetapps.adapter.TagAdapter_show;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.CommonEvent;
import com.pelvario.meetapps.bean.DetailImpInfo;
import com.pelvario.meetapps.bean.DetailReviewInfo;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.LogUtil;
import com.pelvario.meetapps.util.ToastUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.widget.LoadingDialog;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 用餐点评界面
 */
public class AllReviewActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, DynamicAdapter.OnNewOrderCallBack {

    private PullToRefreshListView mListView;
    private ListView listView;
    private DynamicAdapter mReviewAdapter;
    private LoadingDialog mLoadingDialog;
    // 全部基本数据
    private ArrayList<DetailReviewInfo.ResultBean> allDataList;
    private String rid = ""; //  获取到店铺的ID
    private int page = 1;// 上拉加载更多的页数
    private View headerView;
    private RatingBar pinglunRatingBar;
    private TextView pinglunScoreText;
    private FlowTagLayout_Show impFlow;
    private TagAdapter_show<String> mTagAdapter;
    private ArrayList<String> impArrayList = new ArrayList<>();

    /**
     * True while a review request is in flight; the pull handlers check it so a second pull does
     * not start another request, but the adapter callback and the EventBus handler do not check
     * it.
     */
    private boolean isRefresh = false;

    private String gradeString = "";

    /**
     * Both extras are strings; a non-empty grade must parse as a float, or initView throws
     * NumberFormatException.
     */
    public static void open(Context context, String rid, String grade) {
        Intent intent = new Intent(context, AllReviewActivity.class);
        intent.putExtra("rid", rid);
        intent.putExtra("grade", grade);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allreview);
        actionBar();
        mTextView.setText("素友点评");
        initView();
        getReviewData();
        getRestImp();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        rid = getIntent().getStringExtra("rid");
        gradeString = getIntent().getStringExtra("grade");
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        headerView = View.inflate(getApplicationContext(), R.layout.allreview_header_layout, null);
        pinglunRatingBar = (RatingBar) headerView.findViewById(R.id.layout_pinlun_ratingbar);
        pinglunScoreText = (TextView) headerView.findViewById(R.id.detail_pinlun_store_text);
        if (!TextUtils.isEmpty(gradeString)) {
            // The grade is halved into the star rating and shown as ten times its value: a grade
            // of 7.5 gives 3.75 stars and the text (75), since 20 * 3.75 = 75 and the int cast
            // drops any fraction.
            pinglunRatingBar.setRating((float) (Float.parseFloat(gradeString) * 0.5));
            pinglunScoreText.setText("(" + (int) (20 * (float) (Float.parseFloat(gradeString) * 0.5)) + ")");
        }
        impFlow = (FlowTagLayout_Show) headerView.findViewById(R.id.imp_flow_layout);
        allDataList = new ArrayList<>();
        mLoadingDialog = new LoadingDialog(this);
        mReviewAdapter = new DynamicAdapter(this, allDataList);
        listView = mListView.getRefreshableView();
        listView.setDividerHeight(0);
        listView.setSelector(android.R.color.transparent);
        // The header is added before setAdapter, which older platform versions require for
        // ListView headers to appear.
        listView.addHeaderView(headerView);
        // Mode BOTH enables both pull-down (reload page 1) and pull-up (next page), each routed to
        // this activity's OnRefreshListener2 methods.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        listView.setAdapter(mReviewAdapter);
        mReviewAdapter.setOnNewOrderCallBack(this);
        mReviewAdapter.notifyDataSetChanged();

        mTagAdapter = new TagAdapter_show<>(AllReviewActivity.this);
        impFlow.setTagCheckedMode(FlowTagsLayout.FLOW_TAG_CHECKED_MULTI);
        impFlow.setAdapter(mTagAdapter);
    }

    /**
     * 获取到所有的点评数据
     */
    private void getReviewData() {
        // The loading dialog is made non-cancelable so the user cannot dismiss it while the
        // request runs; it is closed on the offline path, on failure and once a non-null body
        // arrives.
        mLoadingDialog.show();
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        // Set before the connectivity check; the offline, failure and parsed-reply paths clear it
        // again.
        isRefresh = true;
        if (!(BaseApplication.getInstance().isNetworkAvailable(this))) {
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
            mLoadingDialog.dismiss();
            isRefresh = false;
            mListView.onRefreshComplete();
            // A page that could not be asked for is asked for again by the next pull-up.
            page = Math.max(1, page - 1);
        } else {
            RequestParams params = new RequestParams();
            params.put("rid", rid);
            params.put("page", "" + page);
            HttpUtil.post(AppConfig.URL_DETAILREVIEW, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    mLoadingDialog.dismiss();
                    isRefresh = false;
                    // Same step-back as on the offline path: a failed request for page 3 leaves
                    // page at 2, so the next pull-up asks for 3 again, and Math.max keeps page 1
                    // from dropping to 0.
                    page = Math.max(1, page - 1);
                    mListView.onRefreshComplete();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (responseString != null) {
                        LogUtil.v("ceshi------", responseString);
                        Gson gson = new Gson();
                        mLoadingDialog.dismiss();
                        // The body is parsed into BaseResult first only to check its code against
                        // BaseApplication.sucCode; the full DetailReviewInfo parse happens only
                        // after a match.
                        BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                        if (baseResult != null && BaseApplication.sucCode.equals(baseResult.getCode())) {
                            isRefresh = false;
                            mListView.onRefreshComplete();
                            DetailReviewInfo mDetailReviewInfo = gson.fromJson(responseString, DetailReviewInfo.class);
                            if (mDetailReviewInfo != null && mDetailReviewInfo.getResult() != null && mDetailReviewInfo.getResult().size() > 0) {
                                // A page above 1 appends the new reviews to the held list, while
                                // page 1 swaps allDataList for the returned list, so a refresh
                                // drops everything loaded before. Either way the adapter receives
                                // the list through setData.
                                if (page > 1) {
                                    allDataList.addAll(mDetailReviewInfo.getResult());
                                    mReviewAdapter.setData(allDataList);
                                    mReviewAdapter.notifyDataSetChanged();
                                } else {
                                    allDataList = (ArrayList<DetailReviewInfo.ResultBean>) mDetailReviewInfo.getResult();
                                    mReviewAdapter.setData(allDataList);
                                    mReviewAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty page leaves the list as it is; the refresh indicator is
                                // closed again one second later, after the immediate
                                // onRefreshComplete above.
                                mListView.postDelayed(new Runnable() {
                                    public void run() {
                                        mListView.onRefreshComplete();
                                    }
                                }, 1000L);
                                ToastUtil.showShort("没有更多了");
                            }
                        } else {
                            // A reply without the success code is treated like an empty page: the
                            // list stays unchanged and the indicator closes after one second.
                            isRefresh = false;
                            ToastUtil.showShort("没有更多了");
                            mListView.postDelayed(new Runnable() {
                                public void run() {
                                    mListView.onRefreshComplete();
                                }
                            }, 1000L);
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取到店铺的印象标签
     */
    private void getRestImp() {
        // Called only from onCreate and independent of paging, so pulls never reload the tags.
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
                    BaseResult mBaseResult = gson.fromJson(responseString, BaseResult.class);
                    if (mBaseResult != null && BaseApplication.sucCode.equals(mBaseResult.getCode())) {
                        DetailImpInfo mDetailImpInfo = gson.fromJson(responseString, DetailImpInfo.class);
                        if (mDetailImpInfo != null) {
                            // The local list is cleared before refilling so a repeated reply does
                            // not double the labels; an empty result leaves the adapter untouched.
                            impArrayList.clear();
                            if (mDetailImpInfo.getResult() != null && mDetailImpInfo.getResult().size() > 0) {
                                for (int index = 0; index < mDetailImpInfo.getResult().size(); index++) {
                                    // Each label is the tag title followed by its count in
                                    // parentheses, so a title X with count 12 becomes X(12).
                                    impArrayList.add(mDetailImpInfo.getResult().get(index).getTitle() + "(" + mDetailImpInfo.getResult().get(index).getCount_id() + ")");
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

    @Override
    protected void doReload() {

    }

    @Override
    public void finish(View view) {
        finish();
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
        // Matches the register call in onCreate, so no events reach the activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void OnFinshCallBack() {
        // Reloads from page 1, replacing the list.
        page = 1;
        getReviewData();
        mReviewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        page = 1;
        if (!isRefresh) {
            getReviewData();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advances to the next page when requesting, so a successful non-empty reply is
        // appended; a pull while a request runs passes no page over.
        if (!isRefresh) {
            page++;
            getReviewData();
        }
    }

    // EventBus事件回调
    public void onEvent(CommonEvent event) {
        // onEvent is the subscriber method name this EventBus library dispatches to; only the
        // DOGETREVIEW message reloads from page 1, and other CommonEvent messages are ignored.
        if ("DOGETREVIEW".equals(event.getMsg())) {
            page = 1;
            getReviewData();
        }
    }

}
