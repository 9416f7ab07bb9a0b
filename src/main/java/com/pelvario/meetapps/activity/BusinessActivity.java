/*
 * Searches restaurants by keyword on the server and lists them ten at a time in a pull-to-refresh
 * list. Enter in the search box sets page 1 and calls searchResult. Pull-down reloads page 1 and
 * pull-up asks for the next page, both with the last submitted keyword. The request callback
 * either replaces or extends searchAllData, which the adapter shows, or switches to the empty
 * view; page, isRefresh and isShow carry state between the gestures and the callback. A row tap
 * opens DiningAuthActivity with that restaurant's name and rid, and the add footer or add layout
 * opens DiscoverRestaurantActivity.
 */
package com.pelvario.meetapps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.adapter.BusinessSearchAdapter;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.SearchRestInfo;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.AppManager;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.LogUtil;
import com.pelvario.meetapps.util.ToastUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.widget.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索认证餐厅
 */
public class BusinessActivity extends BaseActivity implements View.OnClickListener, TextWatcher, PullToRefreshBase.OnRefreshListener2 {

    private RelativeLayout searchLayout;
    private LinearLayout imageLayout, addLayout, resultLayout;
    private TextView cancelText, addTextView;
    private EditText searchEdit;
    private ImageView clearImage;
    /**
     * Screen width in pixels, read once in initView and used only to size the search box.
     */
    private int width;
    private View emptyView;
    private PullToRefreshListView resultListView;
    private BusinessSearchAdapter mAdapter;
    private DataLoadingDialog mDataLoadingDialog;
    /**
     * Set when a request starts and cleared when it ends, whatever the answer, or finds no
     * network; while set, pull gestures do not send another request.
     */
    private boolean isRefresh = false;
    /**
     * Page number sent as "page"; page 1 replaces the list and later pages append. Pull-down
     * and a new keyword reset it to 1, pull-up adds 1; a page that brings nothing goes back.
     */
    public int page = 1;
    /**
     * Backing list handed to the adapter and read by row taps; page 1 swaps in the server's list,
     * later pages append to it.
     */
    private ArrayList<SearchRestInfo.ResultBean> searchAllData = new ArrayList<>();
    /**
     * Keyword last submitted with Enter; pull gestures reuse it, so a pull before any Enter sends
     * the empty string.
     */
    private String searchString = "";
    private List<String> bigImageList;
    /**
     * True while the request is for page 1: an empty first page shows the empty view, an empty
     * later page only toasts "没有更多了".
     */
    private Boolean isShow = true;

    /**
     * Starts this screen from any Context; it takes no extras.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, BusinessActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        // Registers with AppManager so it can be tracked alongside the app's other screens.
        AppManager.getAppManager().addActivity(this);
        actionBar();
        mTextView.setText("餐厅认证");
        initView();
    }

    private void initView() {
        mDataLoadingDialog = new DataLoadingDialog(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;  //窗口的宽度
        searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
        cancelText = (TextView) findViewById(R.id.cancel_text);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        clearImage = (ImageView) findViewById(R.id.search_clear_image);
        clearImage.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        cancelText.setOnClickListener(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchLayout.getLayoutParams();
        // Search box width is the screen width minus 280 px, e.g. 1080 px wide gives an 800 px
        // box.
        params.width = width - 280;
        searchLayout.setLayoutParams(params);
        imageLayout = (LinearLayout) findViewById(R.id.image_layout);
        resultLayout = (LinearLayout) findViewById(R.id.search_result_layout);
        resultListView = (PullToRefreshListView) findViewById(R.id.result_listview);
        ListView list = resultListView.getRefreshableView();
        list.setDividerHeight(0);
        list.setSelector(android.R.color.transparent);
        View footView = View.inflate(getApplicationContext(), R.layout.layout_footview, null);
        // Not selectable: only its add text reacts, so no tap on it reads a result row.
        list.addFooterView(footView, null, false);
        // BOTH enables pull-down (reload page 1) and pull-up (next page), routed to
        // onPullDownToRefresh and onPullUpToRefresh.
        resultListView.setMode(PullToRefreshBase.Mode.BOTH);
        resultListView.setOnRefreshListener(this);
        emptyView = findViewById(R.id.empty_layout);
        addLayout = (LinearLayout) findViewById(R.id.add_layouts);
        addTextView = (TextView) footView.findViewById(R.id.add_new_text);
        addLayout.setOnClickListener(this);
        addTextView.setOnClickListener(this);

        // The adapter starts on the empty list; searchResult calls setData again because page 1
        // replaces searchAllData with a new list object.
        mAdapter = new BusinessSearchAdapter(this, searchAllData);
        resultListView.setAdapter(mAdapter);
        //点击搜索按钮
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Once a press: the key's down, not its up as well.
                if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    hideKey();
                    // The keyword is stored and page reset before the empty check, so an empty
                    // Enter only toasts and leaves the current results on screen.
                    searchString = searchEdit.getText().toString();
                    page = 1;
                    if (TextUtils.isEmpty(searchString)) {
                        ToastUtils.showToast(BusinessActivity.this, "请输入关键字");
                    } else {
                        searchResult(searchString);
                    }
                }
                // Returning false lets the EditText still handle the key itself.
                return false;
            }
        });


    }

    /**
     * 查询认证商家信息
     */
    private void searchResult(String searchString) {
        // Cleared on every path below: no network, failure, bad code or success.
        isRefresh = true;
        // Only a first page decides for the empty view; an empty later page toasts "no more".
        isShow = page == 1;
        mDataLoadingDialog.show();
        // The dialog cannot be dismissed by the user, so it stays until the callback or the
        // network check closes it.
        mDataLoadingDialog.setCancelable(false);
        mDataLoadingDialog.setCanceledOnTouchOutside(false);
        if (!BaseApplication.getInstance().isNetworkAvailable(BusinessActivity.this)) {
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
            mDataLoadingDialog.dismiss();
            isRefresh = false;
            // Undoes the pull-up increment, e.g. page 3 back to 2; page 1 stays 1.
            page = Math.max(1, page - 1);
            resultListView.onRefreshComplete();
        } else {
            RequestParams params = new RequestParams();
            params.put("keywords", searchString);
            params.put("page", page);
            // Ten rows per page; each pull-up asks for the next ten.
            params.put("num", "10");
            params.put("platform", "0");
            HttpUtil.post(AppConfig.URL_SEARCHREST, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtils.showToast(getResources().getString(R.string.common_on_failure_tip));
                    mDataLoadingDialog.dismiss();
                    isRefresh = false;
                    // Same rollback as the no-network case, so the next pull-up retries the page
                    // that failed.
                    page = Math.max(1, page - 1);
                    resultListView.onRefreshComplete();
                }

                @Override
                public void onSuccess(int i, Header[] headers, String responseString) {
                    mDataLoadingDialog.dismiss();
                    Gson gson = new Gson();
                    // Parsed twice: first as BaseResult only to compare its code with sucCode,
                    // then again as SearchRestInfo for the rows.
                    BaseResult result = gson.fromJson(responseString, BaseResult.class);
                    if (result != null && BaseApplication.sucCode.equals(result.getCode())) {
                        isRefresh = false;
                        resultListView.onRefreshComplete();
                        //拿到搜索结果之后
                        LogUtil.v("sousuo------", responseString);
                        SearchRestInfo searchRestInfo = gson.fromJson(responseString, SearchRestInfo.class);
                        if (searchRestInfo.getResult() != null && searchRestInfo.getResult().size() > 0) {
                            // Hides the initial image layout once any results arrive.
                            imageLayout.setVisibility(View.GONE);
                            // Pages after the first append to the existing rows; page 1 takes the
                            // server's list as the new backing list.
                            if (page > 1) {
                                searchAllData.addAll(searchRestInfo.getResult());
                                mAdapter.setData(searchAllData);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                searchAllData = (ArrayList<SearchRestInfo.ResultBean>) searchRestInfo.getResult();
                                mAdapter.setData(searchAllData);
                                mAdapter.notifyDataSetChanged();
                            }
                            if (searchAllData.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                resultLayout.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                resultLayout.setVisibility(View.VISIBLE);
                            }
                            // Later empty pages in this run are treated as "no more" rather than
                            // as an empty search.
                            isShow = false;
                        } else {
                            // Empty reply on page 1 shows the empty view; on a later page the page
                            // number steps back and only a toast appears.
                            if (isShow) {
                                imageLayout.setVisibility(View.GONE);
                                resultLayout.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                page = Math.max(1, page - 1);
                                // The refresh indicator is closed a second later instead of at
                                // once.
                                resultListView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        resultListView.onRefreshComplete();
                                    }
                                }, 1000);
                                ToastUtil.showShort("没有更多了");
                            }
                        }
                    } else {
                        // A missing result or a code other than sucCode is handled like an empty
                        // later page: page steps back and "没有更多了" is shown.
                        isRefresh = false;
                        page = Math.max(1, page - 1);
                        ToastUtil.showShort("没有更多了");
                        resultListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resultListView.onRefreshComplete();
                            }
                        }, 1000);
                    }
                }
            });
            // Set again on each request that reaches the network, replacing the previous listener.
            // The position is reduced by one to skip one leading row before the data, so the first
            // result row (position 1) maps to searchAllData index 0.
            resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    Intent intent = new Intent(BusinessActivity.this, DiningAuthActivity.class);
                    intent.putExtra("name", searchAllData.get(position-1).getName());
                    intent.putExtra("rid", searchAllData.get(position-1).getRid());

                    startActivity(intent);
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
    public void onClick(View view) {
        switch (view.getId()) {
            //点击按钮时
            case R.id.search_clear_image:
                // Setting empty text also fires afterTextChanged, which hides the clear and cancel
                // controls too.
                searchEdit.setText("");
                clearImage.setVisibility(View.GONE);
                cancelText.setVisibility(View.GONE);
                // Restores the start state: image layout shown, result list and empty view hidden,
                // keyboard closed.
                imageLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                hideKey();
                break;
            // Same reset as the clear icon, except the keyboard is left open.
            case R.id.cancel_text:
                cancelText.setVisibility(View.GONE);
                searchEdit.setText("");
                clearImage.setVisibility(View.GONE);
                imageLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            // The add layout and the footer's add text both lead to DiscoverRestaurantActivity.
            case R.id.add_layouts:
                DiscoverRestaurantActivity.open(this);
                break;
            case R.id.add_new_text:
                DiscoverRestaurantActivity.open(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Clear icon and cancel text are shown exactly while the box holds text.
        String keyword = editable.toString();
        if (TextUtils.isEmpty(keyword)) {
            clearImage.setVisibility(View.GONE);
            cancelText.setVisibility(View.GONE);
        } else {
            clearImage.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.VISIBLE);
        }
    }

    private void hideKey() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so it closes the keyboard whichever view has focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The page is reset only when the request is sent, not while another one is running.
        if (!isRefresh) {
            page = 1;
            searchResult(searchString);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is raised only when the request is sent, so no page is passed over.
        if (!isRefresh) {
            page = page + 1;
            searchResult(searchString);
        }
    }
}
