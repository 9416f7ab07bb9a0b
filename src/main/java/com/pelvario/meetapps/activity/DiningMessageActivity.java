/*
 * Shows a restaurant's messages in a pull-to-refresh list. onCreate and each pull-down call
 * getData, which posts the restaurant's rid. On a success code getData marks the stored user's
 * rest_message as "0", posts a CommonEvent on the default EventBus, and replaces the list with the
 * returned items. Tapping a row opens DiningMessageNextActivity with that item's type.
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
import com.pelvario.meetapps.adapter.DiningMessageAdapter;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.CommonEvent;
import com.pelvario.meetapps.bean.DBUserInfo;
import com.pelvario.meetapps.bean.RestMessageListInfo;
import com.pelvario.meetapps.db.RestInfoManager;
import com.pelvario.meetapps.db.UserInfoManager;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.LogUtil;
import com.pelvario.meetapps.util.ToastUtil;
import com.pelvario.meetapps.util.ToastUtils;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 *	餐厅消息
 */
public class DiningMessageActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    public static void open(Context context) {
        Intent intent = new Intent(context, DiningMessageActivity.class);
        context.startActivity(intent);
    }
    private PullToRefreshListView mListView;
    private DiningMessageAdapter mAdapter;
    /**
     * The adapter starts with this list, and each non-empty result replaces it. The click handler
     * reads this field, so positions always follow the latest result.
     */
    private ArrayList<RestMessageListInfo.ResultBean> allDataList;
    private TextView noDatatext;
    /**
     * Set to false when a request finishes and not read anywhere in this class.
     */
    private boolean isRefresh =false;
    private ArrayList<String> bigImageList;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dining_message);
        actionBar();
        mTextView.setText("餐厅消息");

        allDataList = new ArrayList<>();
        initView();
        getData();
    }

    private void initView(){
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        noDatatext = (TextView) findViewById(R.id.no_data_text);
        mListView.setOnRefreshListener(this);
        // Both pull directions are on, but only a pull-down fetches, because onPullUpToRefresh
        // does nothing.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        bigImageList = new ArrayList<>();
        mAdapter = new DiningMessageAdapter(this,allDataList);
        // noDatatext shows while the adapter has no rows.
        mListView.setEmptyView(noDatatext);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i-1 turns the list position into a data index, because the pull-to-refresh list
                // puts a header row at position 0. Position 3 opens allDataList item 2.
                DiningMessageNextActivity.open(DiningMessageActivity.this,allDataList.get(i-1).getType());
            }
        });
    }

    private void getData(){
        if (!BaseApplication.getInstance().isNetworkAvailable(this)){
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
            // Ends a pull's indicator, so a later pull works once the network is back.
            mListView.onRefreshComplete();
        }else{
            RequestParams params = new RequestParams();
            // Only the rid is sent, and each reply carries the whole list, with no paging.
            params.put("rid", RestInfoManager.getDbRestauInfo().getRid());
            HttpUtil.post(AppConfig.URL_RESTMESSAGEINFO, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtils.showToast(getResources().getString(R.string.common_on_failure_tip));
                    isRefresh = false;
                    mListView.onRefreshComplete();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (statusCode == 200) {
                        LogUtil.v("------canting",responseString);

                        if (responseString != null) {
                            Gson gson = new Gson();
                            BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);

                            if (BaseApplication.sucCode.equals(baseResult.getCode())) {
                                //成功。。。改user信息  rest_message为0
                                DBUserInfo dbUserInfo = UserInfoManager.getDbUserInfo();
                                // A successful fetch counts as reading the messages. The flag is
                                // set to "0", the user record is updated or saved, and then the
                                // event is posted.
                                dbUserInfo.setRest_message("0");
                                if (UserInfoManager.isExists()) {
                                    UserInfoManager.modifyDBUserInfo(dbUserInfo);
                                } else {
                                    UserInfoManager.saveOrUpdate(dbUserInfo);
                                }

                                EventBus.getDefault().post(new CommonEvent("true"));
                                isRefresh = false;
                                mListView.onRefreshComplete();
                                RestMessageListInfo mRestMessageListInfo = gson.fromJson(responseString, RestMessageListInfo.class);

                                // A missing or empty result keeps the rows already shown, shows a
                                // toast, and ends the refresh indicator after 1000 ms.
                                if (mRestMessageListInfo.getResult() != null && mRestMessageListInfo.getResult().size() > 0) {
                                    allDataList = (ArrayList<RestMessageListInfo.ResultBean>) mRestMessageListInfo.getResult();
                                    mAdapter.setData(allDataList);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    mListView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mListView.onRefreshComplete();
                                        }
                                    }, 1000);

                                    ToastUtil.showShort("没有更多了");
                                }
                            } else {
                                // A non-success code shows the same toast and delayed finish, and
                                // leaves the user's flag and the list unchanged.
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
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
