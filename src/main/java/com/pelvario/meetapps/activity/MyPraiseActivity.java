/*
 * Shows the user's praised items as a paged list that can be pulled in both directions, filled
 * from a POST request with type "2" and a page number. The pull handlers set page and call
 * getData. getData shows a loading dialog, checks the network and posts the request. On success it
 * replaces the list for page 1 or appends later pages, and the adapter shares the same list. Paths
 * that load nothing step page back, so the next pull-up asks for the same page again. Tapping a
 * row opens NewGoodDetailActivity with that item's rid.
 */
package com.pelvario.meetapps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.adapter.PraiseAdapter;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.PraiseListInfo;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.LogUtil;
import com.pelvario.meetapps.util.ToastUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.widget.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class MyPraiseActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private PraiseAdapter mPraiseAdapter;

    private PullToRefreshListView praiseListview;

    /**
     * The adapter reads this list. A page-1 response swaps in a new list and hands it to the
     * adapter, and later pages are appended in place.
     */
    private ArrayList<PraiseListInfo.ResultBean> allDataList = new ArrayList<>();

    private DataLoadingDialog mDataLoadingDialog;

    /**
     * Pulls start getData only while this is false. Each completed success or failure sets it back
     * to false.
     */
    private boolean isRefresh = false;
    private int totalpage = 1;
    /**
     * The 1-based page sent with the next request. Pull-down sets it to 1, pull-up raises it, and
     * failed or empty loads lower it again.
     */
    private int page = 1;

    public static void open(Context context) {
        Intent intent = new Intent(context, MyPraiseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_praise);
        actionBar();
        mTextView.setText("我的按赞");
        initView();
        // Must follow initView, because getData uses the dialog and the list view created there.
        getData();
    }

    private void initView() {
        mDataLoadingDialog = new DataLoadingDialog(this);
        praiseListview = (PullToRefreshListView) findViewById(R.id.praise_listview);

        mPraiseAdapter = new PraiseAdapter(this, allDataList);
        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh through the listener set next.
        praiseListview.setMode(PullToRefreshBase.Mode.BOTH);
        praiseListview.setOnRefreshListener(this);
        praiseListview.setAdapter(mPraiseAdapter);
        mPraiseAdapter.notifyDataSetChanged();
        praiseListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list positions count the header row that the pull-to-refresh list adds, so
                // position 1 maps to allDataList index 0.
                NewGoodDetailActivity.open(MyPraiseActivity.this,allDataList.get(position - 1).getRid());
            }
        });

    }

    private void getData() {
        // The dialog cannot be cancelled by the user. It is dismissed on the no-network path, on
        // failure and on a non-null response.
        mDataLoadingDialog.show();
        mDataLoadingDialog.setCancelable(false);
        mDataLoadingDialog.setCanceledOnTouchOutside(false);
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
            mDataLoadingDialog.dismiss();
            praiseListview.onRefreshComplete();
            // A pull-up that loads nothing asks for the same page next time.
            if (page > 1) {
                page--;
            }
            return;
        }
        RequestParams params = new RequestParams();
        // The page goes as a string, so a pull-up from page 2 sends "3".
        params.put("type", "2");
        params.put("page", page + "");
        HttpUtil.post(AppConfig.URL_MYCOLLECTLISTURL, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Besides closing the dialog and the pull indicator, a failed pull-up is undone:
                // page 3 falls back to 2, so the next pull-up requests 3 again.
                mDataLoadingDialog.dismiss();
                isRefresh = false;
                praiseListview.onRefreshComplete();
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    Gson gson = new Gson();
                    mDataLoadingDialog.dismiss();
                    LogUtil.v("anzhanshuju------", responseString);
                    // The body is parsed twice: first as BaseResult, to compare its code with
                    // BaseApplication.sucCode, then as PraiseListInfo for the items.
                    BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                    if (baseResult != null && BaseApplication.sucCode.equals(baseResult.getCode())) {
                        isRefresh = false;
                        praiseListview.onRefreshComplete();
                        PraiseListInfo mPraiseListInfo = gson.fromJson(responseString, PraiseListInfo.class);
                        if (mPraiseListInfo != null) {
                            if (page > 1) {
                                // Appends to the existing list. For example, 10 rows plus a
                                // 10-item page 2 gives 20 rows.
                                allDataList.addAll(mPraiseListInfo.getResult());
                                mPraiseAdapter.setData(allDataList);
                                mPraiseAdapter.notifyDataSetChanged();
                            } else {
                                // The cast holds because Gson builds declared List fields as
                                // ArrayList. From here on, the field and the adapter both point at
                                // this new list.
                                allDataList = (ArrayList<PraiseListInfo.ResultBean>) mPraiseListInfo.getResult();
                                mPraiseAdapter.setData(allDataList);
                                mPraiseAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Praise data that could not be parsed is treated as the end of the
                            // data: the indicator closes after 1000 ms and a "没有更多了" toast
                            // appears.
                            praiseListview.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    praiseListview.onRefreshComplete();
                                }
                            }, 1000);
                            ToastUtil.showShort("没有更多了");
                        }
                    } else {
                        // A non-success code also counts as no more data. Page rolls back as in
                        // onFailure, and the indicator closes after a 1000 ms delay.
                        if (page > 1) {
                            page--;
                        }
                        ToastUtil.showShort("没有更多了");
                        praiseListview.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                praiseListview.onRefreshComplete();
                            }
                        }, 1000);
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
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to page 1 makes the success path replace the list rather than append to it.
        page = 1;
        if (!isRefresh) {
            getData();
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Raised before the request; the failure and non-success paths lower it again.
        page++;
        if (!isRefresh) {
            getData();
        }
    }
}
