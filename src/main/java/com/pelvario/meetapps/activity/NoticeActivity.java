/*
 * Shows one page of messages fetched from the server in a pull-to-refresh list, reloads it on
 * pull-down, and opens PraiseMessageActivity with the tapped message's type. onCreate builds the
 * views in initView and then calls getData. getData posts an empty request and parses the reply
 * with Gson twice: first as BaseResult to check the code, then as MessageListInfo for the rows,
 * which go to NoticeAdapter. The adapter and the click handler both read allDataList, so each new
 * list is handed to the adapter when the field is swapped.
 */
package com.pelvario.meetapps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.adapter.NoticeAdapter;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.MessageListInfo;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.LogUtil;
import com.pelvario.meetapps.util.ToastUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.widget.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class NoticeActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshListView mListView;
    private TextView noDatatext;
    private boolean isRefresh = false;
    private NoticeAdapter mAdapter;
    /**
     * The adapter and the click handler both read this list; getData replaces the reference
     * instead of filling it, which is why setData follows each swap.
     */
    private ArrayList<MessageListInfo.ResultBean> allDataList = new ArrayList<>();
    private DataLoadingDialog mDataLoadingDialog;

    public static void open(Context context) {
        Intent intent = new Intent(context, NoticeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_layout);
        actionBar();
        mTextView.setText("消息");
        initView();
        // getData uses mDataLoadingDialog and mListView, which initView creates, so initView must
        // run first.
        getData();
    }

    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        noDatatext = (TextView) findViewById(R.id.no_data_text);
        mDataLoadingDialog=new DataLoadingDialog(this);
        mListView.setOnRefreshListener(this);
        // Only pull-down is enabled here, so the empty onPullUpToRefresh is not reached through
        // this list.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mAdapter = new NoticeAdapter(this, allDataList);
        // noDatatext shows while the adapter has no rows, both before the first reply and after a
        // failed one.
        mListView.setEmptyView(noDatatext);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The refresh list's inner ListView carries a header row ahead of the data, so
                // click position i maps to allDataList index i-1.
                PraiseMessageActivity.open(NoticeActivity.this,allDataList.get(i-1).getType());
            }
        });
    }

    private void getData() {
        mDataLoadingDialog.show();
        // The dialog ignores back presses and outside taps while the request runs.
        mDataLoadingDialog.setCancelable(false);
        mDataLoadingDialog.setCanceledOnTouchOutside(false);
        // Without a network no request is sent; the dialog closes and the rows already shown stay.
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
            mDataLoadingDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            HttpUtil.post(AppConfig.URL_MESSAGEINFO, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A transport failure shows a toast, closes the dialog and ends the pull
                    // indicator, leaving the current rows in place.
                    ToastUtils.showToast(getResources().getString(R.string.common_on_failure_tip));
                    mDataLoadingDialog.dismiss();
                    isRefresh = false;
                    mListView.onRefreshComplete();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (statusCode == 200) {
                        mDataLoadingDialog.dismiss();
                        LogUtil.v("------info--",responseString);
                        if (responseString != null) {
                            Gson gson = new Gson();
                            BaseResult baseInfo = gson.fromJson(responseString, BaseResult.class);
                            // The first parse only compares the code with BaseApplication.sucCode.
                            // equals is called on the constant, so a null code falls to the else
                            // branch.
                            if (BaseApplication.sucCode.equals(baseInfo.getCode())) {
                                isRefresh = false;
                                mListView.onRefreshComplete();
                                MessageListInfo mMessageListInfo = gson.fromJson(responseString, MessageListInfo.class);
                                if (mMessageListInfo.getResult() != null && mMessageListInfo.getResult().size() > 0) {
                                    // A non-empty result replaces the rows: with 3 rows shown and
                                    // 5 returned, the list holds 5, not 8.
                                    allDataList = (ArrayList<MessageListInfo.ResultBean>) mMessageListInfo.getResult();
                                    mAdapter.setData(allDataList);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // An empty result keeps the rows already shown and closes the
                                    // indicator again after 1000 ms.
                                    mListView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mListView.onRefreshComplete();
                                        }
                                    }, 1000);
                                    ToastUtil.showShort("没有更多了");
                                }
                            } else {
                                // A code other than sucCode shows the same message as an empty
                                // result.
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
    public void finish(View view) {
        finish();
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down repeats the same request as the first load, dialog included.
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }
}
