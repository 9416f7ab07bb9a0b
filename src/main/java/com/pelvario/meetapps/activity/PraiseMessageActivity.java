/*
 * Shows a paged message list from the server in a pull-to-refresh list that can be pulled both
 * ways. open() starts the screen with a "type" extra, which initView reads to choose the title and
 * adapter mode before getData posts type and page. After a successful load, the stored user's
 * user_message is set to "0" and a CommonEvent is posted on the default EventBus. A first-page
 * result replaces the list and later pages are appended to it. Pulling down resets the page to 1,
 * and pulling up moves to the next page before fetching.
 */
package com.pelvario.meetapps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.adapter.MessageAdapter;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.CommonEvent;
import com.pelvario.meetapps.bean.DBUserInfo;
import com.pelvario.meetapps.bean.MessageInfo;
import com.pelvario.meetapps.db.UserInfoManager;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.ToastUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.widget.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 类描述：系统消息 / 点评赞赏列表
 */

public class PraiseMessageActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView mListView;
    private MessageAdapter mMessageAdapter;
    private DataLoadingDialog mDataLoadingDialog;
    /**
     * Page number sent with each request, starting at 1; the pull handlers change it before
     * getData reads it.
     */
    private int page = 1;
    /**
     * Backing list for the adapter; a first-page result replaces this field with the parsed list
     * and hands it to the adapter through setData.
     */
    private ArrayList<MessageInfo.ResultBean> mlistdata = new ArrayList<>();
    /**
     * The pull handlers call getData only while this is false, and the response callbacks set it
     * back to false.
     */
    private boolean isRefresh = false;
    private String type = "";

    /**
     * The type extra is read by initView: "1" selects the system-message view and "2" the praise
     * view.
     */
    public static void open(Context context, String type) {
        Intent intent = new Intent(context, PraiseMessageActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_praise_message);
        actionBar();
        mTextView.setText("点评赞赏");
        initView();
        getData();
    }

    private void initView() {
        type = getIntent().getStringExtra("type");
        // The adapter mode is the opposite of the type: type "1" builds the adapter with "2", and
        // type "2" builds it with "1".
        if (!TextUtils.isEmpty(type) && "1".equals(type)) {
            mTextView.setText("系统消息");
            mMessageAdapter = new MessageAdapter(this, mlistdata, "2");
        } else if ("2".equals(type)) {
            mTextView.setText("点评赞赏");
            mMessageAdapter = new MessageAdapter(this, mlistdata, "1");
        }
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mListView.setOnRefreshListener(this);
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mMessageAdapter);
        mDataLoadingDialog = new DataLoadingDialog(PraiseMessageActivity.this);
    }

    private void getData() {
        // The dialog cannot be cancelled while a request runs; it is dismissed when there is no
        // network, on failure, and on a 200 response.
        mDataLoadingDialog.show();
        mDataLoadingDialog.setCancelable(false);
        mDataLoadingDialog.setCanceledOnTouchOutside(false);
        // With no network, no request is sent and only a toast is shown.
        if (!BaseApplication.getInstance().isNetworkAvailable(PraiseMessageActivity.this)) {
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
            mDataLoadingDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            params.put("type", type);
            params.put("page", page);
            HttpUtil.post(AppConfig.URL_MESSAGELISTINFO, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A failure clears the refresh flag and ends the list's refresh indicator, so
                    // a later pull can request again.
                    ToastUtils.showToast(getResources().getString(R.string.common_on_failure_tip));
                    mDataLoadingDialog.dismiss();
                    isRefresh = false;
                    mListView.onRefreshComplete();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (statusCode == 200) {
                        mDataLoadingDialog.dismiss();
                        if (responseString != null) {
                            Gson gson = new Gson();
                            // The response is first parsed as BaseResult only to compare its code
                            // with BaseApplication.sucCode; the same string is parsed again as
                            // MessageInfo below.
                            BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                            if (BaseApplication.sucCode.equals(baseResult.getCode())) {
                                isRefresh = false;
                                mListView.onRefreshComplete();
                                // A successful load marks messages as read locally: user_message
                                // becomes "0", updating the stored row if it exists and saving it
                                // otherwise.
                                DBUserInfo dbUserInfo = UserInfoManager.getDbUserInfo();
                                dbUserInfo.setUser_message("0");
                                if (UserInfoManager.isExists()) {
                                    UserInfoManager.modifyDBUserInfo(dbUserInfo);
                                } else {
                                    UserInfoManager.saveOrUpdate(dbUserInfo);
                                }
                                CommonEvent commonEvent = new CommonEvent("true");
                                EventBus.getDefault().post(commonEvent);
                                MessageInfo messageInfo = gson.fromJson(responseString, MessageInfo.class);
                                if (messageInfo.getResult() != null && messageInfo.getResult().size() > 0) {
                                    // Later pages append: if 20 items are shown and page 2 returns
                                    // 10, the list grows to 30. Page 1 replaces the whole list.
                                    if (page > 1) {
                                        mlistdata.addAll(messageInfo.getResult());
                                        mMessageAdapter.setData(mlistdata);
                                        mMessageAdapter.notifyDataSetChanged();
                                    } else {
                                        mlistdata = (ArrayList<MessageInfo.ResultBean>) messageInfo.getResult();
                                        mMessageAdapter.setData(mlistdata);
                                        mMessageAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // An empty result ends the refresh indicator after a 1000 ms
                                    // delay and shows a "no more" toast.
                                    mListView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mListView.onRefreshComplete();
                                        }
                                    }, 1000);// 刷新结束
                                    ToastUtil.showShort("没有更多了");
                                }
                            } else {
                                // A non-success code is handled like the end of the data: the same
                                // toast, then the indicator closes after 1000 ms.
                                ToastUtil.showShort("没有更多了");
                                mListView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListView.onRefreshComplete();
                                    }
                                }, 1000);// 刷新结束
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
        this.finish();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pulling down always goes back to page 1, whose result replaces the list.
        page = 1;
        if (!isRefresh) {
            getData();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is increased before the fetch, so after page 1 is shown, a pull-up requests
        // page 2.
        page++;
        if (!isRefresh) {
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the default EventBus when the screen is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
