/*
 * Shows recommended dishes for the id passed as the rid extra in a pull-to-refresh grid. It loads
 * them a page at a time and opens DiningRecommonDishDetailActivity for a tapped dish. open puts
 * rid into the intent; initView reads it, wires the grid and requests page 1. page and isRefresh
 * are shared between the pull handlers and the response callbacks. The handlers change page before
 * calling getRecomDishData, and the callbacks step page back, never below 1, when a request fails,
 * returns no rows or returns a code other than sucCode.
 */
package com.pelvario.meetapps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.adapter.PersonRecommonDishAdapter;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.RecomDishInfo;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.ToastUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.widget.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class PersonRecommonDishActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshGridView dishGridView;
    private PersonRecommonDishAdapter mAdapter;
    /**
     * Given to the adapter when it is created. A page-1 reply replaces this reference and later
     * pages append to it, so setData follows both cases.
     */
    private ArrayList<RecomDishInfo.ResultBean> dishList = new ArrayList<>();
    /**
     * Sent as the rid parameter of every request; getStringExtra yields null when the extra is
     * absent.
     */
    private String rid = "";
    /**
     * Page number sent with each request, starting at 1.
     */
    private int page = 1;
    private boolean isRefresh = false;
    private DataLoadingDialog mDataLoadingDialog;

    public static void open(Context context, String rid) {
        Intent intent = new Intent(context, PersonRecommonDishActivity.class);
        intent.putExtra("rid", rid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dining_recommon_dish);
        actionBar();
        mTextView.setText("推荐菜");
        initView();
    }

    private void initView() {
        mDataLoadingDialog=new DataLoadingDialog(this);
        rid = getIntent().getStringExtra("rid");
        dishGridView = (PullToRefreshGridView) findViewById(R.id.gridview);
        mAdapter = new PersonRecommonDishAdapter(this, dishList);
        dishGridView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_empty_dish, null));
        dishGridView.setAdapter(mAdapter);
        dishGridView.setOnRefreshListener(this);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which asks for the next page.
        dishGridView.setMode(PullToRefreshBase.Mode.BOTH);
        dishGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A grid adds no header rows, so the click position indexes dishList directly.
                DiningRecommonDishDetailActivity.open(PersonRecommonDishActivity.this,dishList.get(i).getAid(),dishList.get(i).getAname());
            }
        });
        // The first load uses page 1 from the field initializer.
        getRecomDishData();
    }

    @Override
    protected void doReload() {

    }

    @Override
    public void finish(View view) {
        finish();
    }


    @Override
    public void onClick(View view) {

    }

    private void getRecomDishData() {
        // This flag is set before the request is sent and cleared when it completes, whatever the
        // answer. While it is set, the pull handlers do not start a second request.
        isRefresh = true;
        RequestParams params = new RequestParams();
        params.put("rid", rid);
        params.put("page", page);
        HttpUtil.post(AppConfig.URL_ALBUMNLIST, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showToast(getResources().getString(R.string.common_on_failure_tip));
                mDataLoadingDialog.dismiss();
                isRefresh = false;
                // Failure undoes a pull-up's increment: a failed page 3 sets page back to 2, and
                // Math.max keeps a failed first page at 1.
                page = Math.max(1, page - 1);
                dishGridView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // isRefresh is cleared before the status check, so any answer that reaches
                // onSuccess lets the next pull start a request.
                mDataLoadingDialog.dismiss();
                isRefresh = false;
                if (statusCode == 200) {
                    if (responseString != null && !"".equals(responseString)) {
                        Gson gson = new Gson();
                        Log.v("---------aaaa", responseString);
                        BaseResult baseMsg = gson.fromJson(responseString, BaseResult.class);
                        if (baseMsg != null && baseMsg.getCode().equals(BaseApplication.sucCode)) {
                            isRefresh = false;
                            dishGridView.onRefreshComplete();
                            RecomDishInfo mRecomDishInfo = gson.fromJson(responseString, RecomDishInfo.class);
                            if (mRecomDishInfo != null && mRecomDishInfo.getResult() != null && mRecomDishInfo.getResult().size() > 0) {
                                // page > 1 means a pull-up, so rows are appended; page 1 comes
                                // from the first load or a pull-down and replaces them. Example:
                                // with 10 rows shown, a page-2 reply of 10 gives 20, while a
                                // pull-down reply of 10 gives 10.
                                if (page > 1) {
                                    dishList.addAll(mRecomDishInfo.getResult());
                                    mAdapter.setData(dishList);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    dishList = (ArrayList<RecomDishInfo.ResultBean>) mRecomDishInfo.getResult();
                                    mAdapter.setData(dishList);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty page closes the pull indicator after one second and
                                // keeps the rows already shown; the next pull-up asks for it again.
                                page = Math.max(1, page - 1);
                                dishGridView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dishGridView.onRefreshComplete();
                                    }
                                }, 1000);
                                ToastUtil.showShort("没有更多了");
                            }
                        } else {
                            // A non-success code is handled like an empty page: page steps back
                            // and the indicator closes after 1000 ms.
                            page = Math.max(1, page - 1);
                            ToastUtil.showShort("没有更多了");
                            dishGridView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dishGridView.onRefreshComplete();
                                }
                            }, 1000);
                        }
                    } else {
                        // An empty body closes the indicator at once and leaves page unchanged.
                        dishGridView.onRefreshComplete();
                    }
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The page is reset only when the request is sent, not while another one is running.
        if (!isRefresh) {
            page = 1;
            getRecomDishData();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is advanced only when its request is sent, so the request carries the new page
        // number and no page is passed over.
        if (!isRefresh) {
            page++;
            getRecomDishData();
        }
    }
}
