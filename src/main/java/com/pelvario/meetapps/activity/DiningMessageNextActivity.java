/*
 * Shows a pull-to-refresh list of a shop's messages, either comments (type "5") or likes (type
 * "6"), loaded page by page from the server. open passes the type in the intent, and onCreate lets
 * initView pick the title and adapter from it before getData loads page 1. Pulling down resets
 * page to 1 and pulling up advances it; getData then posts the shop's rid, the type and the page.
 * Page 1 replaces the shown list, and later pages append to it. A missing network, a failed
 * request, a non-success code or an empty result steps page back by one, never below 1, so the
 * next pull asks for the same page again.
 */
package com.pelvario.meetapps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.adapter.RestMessageAdapter;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.RestMessageInfo;
import com.pelvario.meetapps.db.RestInfoManager;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.LogUtil;
import com.pelvario.meetapps.util.ToastUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.widget.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * 店铺评论/点赞消息列表
 */

public class DiningMessageNextActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshListView mListView;
    private RestMessageAdapter mMessageAdapter;
    private DataLoadingDialog mDataLoadingDialog;
    /**
     * 1-based page number sent with each request; the pull handlers set it before getData runs,
     * and the failure paths roll it back.
     */
    private int page = 1;
    /**
     * Rows shown by the adapter; a page-1 answer swaps in the parsed list, and later pages append
     * to whatever list is current.
     */
    private ArrayList<RestMessageInfo.ResultBean> mlistdata = new ArrayList<>();
    /**
     * Both pull handlers check this before loading; the request callbacks reset it to false.
     */
    private boolean isRefresh = false;
    /**
     * Message kind sent with every request, read from the "type" extra in initView.
     */
    private String type = "";

    /**
     * Starts the screen for one message kind; initView only gives a title and adapter to "5" and
     * "6".
     */
    public static void open(Context context, String type) {
        Intent intent = new Intent(context, DiningMessageNextActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_praise_message);
        actionBar();
        initView();
        // Runs after initView because getData uses the dialog and list view that initView creates.
        getData();
    }

    private void initView() {
        type = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(type) && "5".equals(type)) {
            mTextView.setText("店铺评论");
            mMessageAdapter = new RestMessageAdapter(DiningMessageNextActivity.this, mlistdata, "5");
        } else if ("6".equals(type)) {
            mTextView.setText("店铺点赞");
            mMessageAdapter = new RestMessageAdapter(DiningMessageNextActivity.this, mlistdata, "6");
        }

        mListView = findViewById(R.id.listview);
        mListView.setOnRefreshListener(this);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the next
        // page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mMessageAdapter);
        mDataLoadingDialog = new DataLoadingDialog(DiningMessageNextActivity.this);
    }

    private void getData() {
        // The dialog is not cancelable, so it stays up until the offline branch or a request
        // callback dismisses it.
        mDataLoadingDialog.show();
        mDataLoadingDialog.setCancelable(false);
        mDataLoadingDialog.setCanceledOnTouchOutside(false);
        if (!BaseApplication.getInstance().isNetworkAvailable(DiningMessageNextActivity.this)) {
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
            mDataLoadingDialog.dismiss();
            // Undoes a pull-up's page step, e.g. page 4 goes back to 3, while page 1 stays 1
            // because of Math.max.
            page = Math.max(1, page - 1);
            // Ends the pull animation; without this call the list stays in its refreshing state.
            mListView.onRefreshComplete();
        } else {
            RequestParams params = new RequestParams();
            // The rid comes from the shop record stored in the local database.
            params.put("rid", RestInfoManager.getDbRestauInfo().getRid());
            params.put("type", type);
            params.put("page", page);
            HttpUtil.post(AppConfig.URL_RESTMESSAGELISTINFO, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtils.showToast(getResources().getString(R.string.common_on_failure_tip));
                    mDataLoadingDialog.dismiss();
                    isRefresh = false;
                    // Same rollback as the offline branch, so a retry asks for the page that
                    // failed.
                    page = Math.max(1, page - 1);
                    mListView.onRefreshComplete();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (statusCode == 200) {
                        mDataLoadingDialog.dismiss();
                        if (responseString != null) {
                            LogUtil.v("xiaoxi---------", responseString);
                            Gson gson = new Gson();
                            // Only the code is read first; the full RestMessageInfo is parsed only
                            // when the code is "1". A body that is not JSON counts as a failed answer.
                            BaseResult result;
                            try {
                                result = gson.fromJson(responseString, BaseResult.class);
                            } catch (JsonSyntaxException e) {
                                result = null;
                            }
                            if (result != null && BaseApplication.sucCode.equals(result.getCode())) {
                                isRefresh = false;
                                mListView.onRefreshComplete();
                                RestMessageInfo messageInfo = gson.fromJson(responseString, RestMessageInfo.class);
                                if (messageInfo.getResult() != null && messageInfo.getResult().size() > 0) {
                                    // Later pages append to the list already shown, e.g. page 2's
                                    // rows land after page 1's.
                                    if (page > 1) {
                                        mlistdata.addAll(messageInfo.getResult());
                                        mMessageAdapter.setData(mlistdata);
                                        mMessageAdapter.notifyDataSetChanged();
                                    } else {
                                        // Page 1 replaces the list with the parsed one, which
                                        // drops rows from earlier pages on a pull-down; later
                                        // appends then go to this new list.
                                        mlistdata = (ArrayList<RestMessageInfo.ResultBean>) messageInfo.getResult();
                                        mMessageAdapter.setData(mlistdata);
                                        mMessageAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // An empty or missing result leaves the current list untouched
                                    // and only ends the refresh, 1000 ms later; the next pull-up asks
                                    // for that page again.
                                    page = Math.max(1, page - 1);
                                    mListView.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            mListView.onRefreshComplete();
                                        }
                                    }, 1000);
                                    ToastUtil.showShort("没有更多了");
                                }
                            } else {
                                // A non-success code or a body that is not JSON is treated like
                                // the end of the data: the page rolls back and the refresh ends
                                // after 1000 ms.
                                page = Math.max(1, page - 1);
                                ToastUtil.showShort("没有更多了");
                                mListView.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        mListView.onRefreshComplete();
                                    }
                                }, 1000);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void doReload() {

    }

    @Override
    public void finish(View v) {
        finish();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down always restarts at page 1, which makes onSuccess replace the list rather than
        // append to it.
        page = 1;
        if (!isRefresh) {
            getData();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up asks for the next page; a failed or empty answer rolls this increment back.
        page++;
        if (!isRefresh) {
            getData();
        }
    }
}
