/*
 * Runs a search screen: a keyword comes from the text box on Enter, from a tapped history row or
 * from a hot tag, and is posted with a page number to a list endpoint, along with the device
 * position once a location fix has arrived, and the returned pages fill a pull-to-refresh list.
 * Keywords typed and confirmed with Enter are stored in a local SQLite records table that feeds
 * the history list, and a hot-keyword request sent at creation fills the tag layout. The fields
 * searchContent, n and mlistdata carry the current keyword, page and rows between the search entry
 * points, the refresh callbacks and the response handler. A one-shot location client set up in
 * onCreate supplies the coordinates and is released when the view or the fragment is destroyed. A
 * response code of "404" from either request opens the WeChat login activity, and a separate popup
 * offers WeChat sign-in.
 */
package com.pelvario.meetapps.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hhl.library.FlowTagsLayout;
import com.hhl.library.OnTagsSelectListener;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.activity.MainTabActivity;
import com.pelvario.meetapps.activity.NewGoodDetailActivity;
import com.pelvario.meetapps.activity.UserRuleActivity;
import com.pelvario.meetapps.activity.WxLoginActivity;
import com.pelvario.meetapps.adapter.SearchHotTagAdapter;
import com.pelvario.meetapps.adapter.SearchResultAdapter;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.RestauListInfo;
import com.pelvario.meetapps.bean.SearchHotInfo;
import com.pelvario.meetapps.db.SearchRecordSQLiteOpenHelper;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.LogUtil;
import com.pelvario.meetapps.util.ToastUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.widget.DataLoadingDialog;
import com.pelvario.meetapps.widget.MyListView;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements TextWatcher, View.OnClickListener, SearchHotTagAdapter.HotTagCallBack, PullToRefreshBase.OnRefreshListener2 {


    private View mView;
    private EditText searchEdit;
    private RelativeLayout searchLayout;
    private TextView cancelText;
    private SQLiteDatabase db;
    private MyListView historyListView;
    private BaseAdapter mHistoryAdapter;
    private TextView clearHistoryText;
    private SearchRecordSQLiteOpenHelper helper;
    private ImageView clearImage;
    private FlowTagsLayout hotTagsLayout;
    private SearchHotTagAdapter<String> mTagAdapter;
    /**
     * Rows behind the result adapter: a first-page response replaces this reference with the
     * parsed list and hands it to the adapter, while later pages append to it; row clicks index
     * into whatever list the field holds at that moment.
     */
    private ArrayList<RestauListInfo.ResultBean> mlistdata = new ArrayList<>();
    /**
     * Refilled from each successful hot-keyword response and passed to the tag adapter.
     */
    private List<String> mHotDatas = new ArrayList<String>();
    private int width;
    private PullToRefreshListView resultListView;
    private SearchResultAdapter mResultAdapter;
    private ScrollView searchScrollView;
    private DataLoadingDialog mDataLoadingDialog;
    /**
     * Page number sent as "page": every new keyword and every pull-down set it to 1, and each
     * pull-up raises it by one.
     */
    public int n = 1;
    /**
     * The refresh callbacks start a request only while this is false; the response handlers and
     * the 404 branch of the hot-keyword request set it back to false.
     */
    private boolean isRefresh = false;
    /**
     * Keyword of the current search, reused by the refresh callbacks so paging keeps asking for
     * the same keyword even if the text box is edited afterwards.
     */
    private String searchContent = "";
    private View emptyView;
    private PopupWindow loginPopwindow;
    private static SearchFragment mSearchFragment;
    /**
     * Stays 0 until the listener accepts a fix; getSearchResult sends a position only when it is
     * nonzero.
     */
    private double longitude;
    private double latitude;
    private String country = "";
    private String city = "";
    /**
     * Set to true once the listener stores a fix with nonzero coordinates.
     */
    private boolean isSuccess = false;
    public Location netLocation;
    /**
     * Created in initLocation and set to null by destroyLocation, which is why every location
     * method checks it for null first.
     */
    private AMapLocationClient locationClient = null;
    //定位参数
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();


    /**
     * Lazily creates one shared instance. The static field keeps returning the same fragment on
     * every later call, until onDestroy lets it go.
     */
    public static SearchFragment getInstance() {

        if (mSearchFragment == null) {

            mSearchFragment = new SearchFragment();
        }
        return mSearchFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated once here, with no parent, and onCreateView returns this same
        // view; initView must run after this line because it looks up every child inside mView.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search, null);
        initView();
        // initLocation must come before startLocation, which does nothing while the client is
        // still null.
        initLocation();
        if (!isSuccess) {
            startLocation();
        }
        // Shows the loading dialog built in initView, so this call must stay after initView.
        getHotSearchData();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mView;
    }

    private void initView() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        searchLayout = (RelativeLayout) mView.findViewById(R.id.search_layout);
        cancelText = (TextView) mView.findViewById(R.id.cancel_text);
        emptyView = mView.findViewById(R.id.empty_view);
        cancelText.setOnClickListener(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchLayout.getLayoutParams();
        // The search box is the screen width minus 280 pixels; on a 1080-pixel-wide screen it
        // becomes 800 pixels wide.
        params.width = width - 280;
        searchLayout.setLayoutParams(params);
        mDataLoadingDialog = new DataLoadingDialog(getActivity());
        helper = new SearchRecordSQLiteOpenHelper(getActivity());
        searchScrollView = (ScrollView) mView.findViewById(R.id.search_scroll);
        hotTagsLayout = (FlowTagsLayout) mView.findViewById(R.id.tags_flow_layout);
        historyListView = (MyListView) mView.findViewById(R.id.history_listview);
        resultListView = (PullToRefreshListView) mView.findViewById(R.id.result_listview);
        clearHistoryText = (TextView) mView.findViewById(R.id.clear_history_text);
        clearHistoryText.setOnClickListener(this);
        mTagAdapter = new SearchHotTagAdapter<String>(getActivity());
        hotTagsLayout.setAdapter(mTagAdapter);
        // On a first creation mHotDatas is still empty here; the hot-keyword response fills the
        // tags later.
        mTagAdapter.onlyAddAll(mHotDatas);
        mTagAdapter.sethotTagCallBack(this);
        hotTagsLayout.setOnTagSelectListener(new OnTagsSelectListener() {
            @Override
            public void onItemSelect(FlowTagsLayout parent, List<Integer> selectedList) {

                if (selectedList != null && selectedList.size() > 0) {
                    // Joins the selected items with a trailing colon each; picking items 0 and 2
                    // of "a", "b", "c" gives "a:c:".
                    StringBuilder sb = new StringBuilder();
                    for (int i : selectedList) {

                        sb.append(parent.getAdapter().getItem(i)).append(":");
                    }
                    ToastUtils.showToast(getActivity(), "请选择标签" + sb);
                } else {
                    ToastUtils.showToast(getActivity(), "请选择标签");
                }
            }
        });
        searchEdit = (EditText) mView.findViewById(R.id.search_edit);
        clearImage = (ImageView) mView.findViewById(R.id.search_clear_image);
        clearImage.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        emptyView = mView.findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // The search starts on Enter, once: on its key-down, not again on its key-up.
                // Returning false below lets the EditText still receive the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {

                    hideKey();
                    // The keyword is trimmed, so "  noodles " is searched and stored as "noodles".
                    searchContent = searchEdit.getText().toString().trim();
                    mlistdata.clear();
                    // A typed keyword starts a new search from page 1.
                    n = 1;
                    getSearchResult(searchContent);
                    // A row is added only when none equals the keyword exactly, and the history is
                    // then reread so the new entry shows first.
                    if (!hasData(searchEdit.getText().toString().trim())) {
                        insertData(searchEdit.getText().toString().trim());
                        queryData("");
                    }
                }
                return false;
            }
        });
        // An empty filter becomes the pattern "%%", which matches every stored name, so all
        // history is shown at start.
        queryData("");
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The keyword is read from the row's own text view rather than from the cursor;
                // tapping a row searches without adding a history entry.
                TextView textView = (TextView) view.findViewById(R.id.item_text);
                String name = textView.getText().toString().trim();

                searchEdit.setText(name);
                searchEdit.setSelection(name.length());
                searchContent = name;
                mlistdata.clear();
                n = 1;
                getSearchResult(searchContent);


            }
        });
        mResultAdapter = new SearchResultAdapter(getActivity(), mlistdata);
        // This local view is the result list's own empty layout, shown by the list whenever its
        // adapter has no rows; the field emptyView keeps pointing at the view inside mView.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_search_empty_data, null);
        resultListView.setEmptyView(emptyView);
        resultListView.setVisibility(View.GONE);
        resultListView.setAdapter(mResultAdapter);
        // BOTH allows a pull-down, which reloads page 1, and a pull-up, which loads the next page.
        resultListView.setMode(PullToRefreshBase.Mode.BOTH);
        resultListView.setOnRefreshListener(this);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    // The refresh list counts its header row as position 0, so the data index is
                    // one less than the tapped position.
                    NewGoodDetailActivity.open(getActivity(),mlistdata.get(position-1).getRid());
            }
        });

    }

    private void initLocation() {

        // The permission request is asynchronous and uses request code 10; the location client
        // below is created straight away, whatever the user answers.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission
                            .ACCESS_COARSE_LOCATION,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission
                                    .WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}
                    , 10);
        }

        //初始化定位
        locationClient = new AMapLocationClient(getActivity());
        //设置定位参数
        locationClient.setLocationOption(getDefaultOption());
        //设置定位回调监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * Receives the result of the one-shot location request started from onCreate.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {

            if (null != loc) {
                //解析定位结果
                if (loc.getLatitude() != 0 && loc.getLongitude() != 0) {

                    isSuccess = true;
                    longitude = loc.getLongitude();
                    latitude = loc.getLatitude();
                    city = loc.getCity();
                    ToastUtils.showToast("获取定位成功");
                    //停止定位
                    stopLocation();
                }
                // Logged for every non-null result, including one rejected for zero coordinates.
                LogUtil.v("定位info------search1", "国家：" + loc.getCountry() + "-----城市---" + loc.getCity() +
                        "-----精度---" + loc.getLongitude() + "------纬度——------" + loc.getLatitude());

            } else {
                ToastUtils.showToast("获取定位失败");
            }
        }
    };
    /**
     * Builds the option that initLocation applies to the client: a single high-accuracy fix with
     * address lookup, a 30-second network timeout and Wi-Fi scanning.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(false);//设置是否gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setInterval(2000);//设置定位间隔
        mOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        mOption.setOnceLocation(true);//设置是否单次定位
        mOption.setOnceLocationLatest(true);//设置是否等待wifi刷新
        // This setter is static, so the protocol applies to every location client in the process,
        // not just this option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
        mOption.setSensorEnable(false);//设置是否使用传感器
        mOption.setWifiScan(true); //设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置是否使用缓存定位
        return mOption;
    }

    @Override
    protected void doReload() {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // Empty text hides the clear icon, the cancel label and the result list, and any text
        // shows them; the history section is not shown again here, only by the clear and cancel
        // buttons.
        String content = editable.toString();
        if (TextUtils.isEmpty(content)) {
            clearImage.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            cancelText.setVisibility(View.GONE);
            resultListView.setVisibility(View.GONE);
        } else {
            clearImage.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.VISIBLE);
            resultListView.setVisibility(View.VISIBLE);
        }
        searchEdit.getText().toString();

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.search_clear_image:

                // Clearing the text fires afterTextChanged, which also hides the result list.
                searchEdit.setText("");
                clearImage.setVisibility(View.GONE);
                // Brings back the history and hot-tag section that getSearchResult hid.
                searchScrollView.setVisibility(View.VISIBLE);
                cancelText.setVisibility(View.GONE);
                // Emptying the rows and notifying the adapter leaves the result list with nothing
                // in it.
                mlistdata.clear();
                mResultAdapter.notifyDataSetChanged();
                hideKey();
                break;

            case R.id.cancel_text:
                    //清空搜索结果记录
                    resultListView.setVisibility(View.GONE);
                    cancelText.setVisibility(View.GONE);
                    searchEdit.setText("");
                    clearImage.setVisibility(View.GONE);
                    searchScrollView.setVisibility(View.VISIBLE);
                    mlistdata.clear();
                    mResultAdapter.notifyDataSetChanged();


                break;

            case R.id.clear_history_text:

                    // Every stored keyword is deleted, then the history is reread so the list
                    // binds an empty cursor and the label switches to its no-records text.
                    deleteData();
                    queryData("");

                break;

            default:
                break;
        }
    }

    private void insertData(String tempName) {
        // A writable database is opened for each insert and closed right after; the keyword is
        // bound as a parameter, not spliced into the SQL.
        db = helper.getWritableDatabase();
        db.execSQL("insert into records(name) values(?)", new Object[]{tempName});
        db.close();

    }

    private void deleteData() {

        db = helper.getWritableDatabase();
        db.execSQL("delete from records");
        db.close();
    }

    private void queryData(String tempName) {
        // The id column is renamed _id because CursorAdapter needs a column of that name; names
        // containing the filter match, newest first by descending id.
        Cursor cursor = helper
                .getReadableDatabase().rawQuery("select id as _id,name from records where name like ? order by id desc ", new String[]{"%" + tempName + "%"});
        // Each call builds a new adapter over a new cursor and replaces the one the list had
        // before.
        mHistoryAdapter = new SimpleCursorAdapter(getActivity(), R.layout.item_search_history_layout, cursor, new String[]{"name"}, new int[]{R.id.item_text},
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

        historyListView.setAdapter(mHistoryAdapter);
        mHistoryAdapter.notifyDataSetChanged();
        // The label text depends on whether any stored keyword matched the filter.
        if (mHistoryAdapter.getCount() == 0) {
            clearHistoryText.setText("暂无搜索结果");

        } else {

            clearHistoryText.setText("清除历史记录");
        }
    }

    private boolean hasData(String tempName) {
        // Exact match only, so "tea" does not count as stored when only "milk tea" exists.
        Cursor cursor = helper.getReadableDatabase().rawQuery("select id as _id,name from records where name =?", new String[]{tempName});
        //判断是否有下一个
        return cursor.moveToNext();
    }

    /**
     * 强制隐藏输入法键盘
     */
    private void hideKey() {

        // The window token of the decor view is used, so the keyboard hides whichever view in the
        // activity holds focus.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏输入法
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    private void getHotSearchData() {

        // The dialog is shown before the network check, and both branches dismiss it.
        mDataLoadingDialog.show();
        mDataLoadingDialog.setCancelable(false);
        mDataLoadingDialog.setCanceledOnTouchOutside(false);
        if (!BaseApplication.getInstance().isNetworkAvailable(getActivity())) {

            //没网
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
            mDataLoadingDialog.dismiss();
        } else {
            //有网络
            RequestParams params = new RequestParams();
            HttpUtil.post(AppConfig.URL_HOTSEARCHKEY, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // An answer that comes after the screen is gone is dropped: no activity is left to show it.
                    if (!isAdded()) {
                        return;
                    }
                    ToastUtils.showToast(getResources().getString(R.string.common_on_failure_tip));
                    mDataLoadingDialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (!isAdded()) {
                        return;
                    }
                    mDataLoadingDialog.dismiss();
                    Gson gson = new Gson();
                    // The body is parsed twice: first as BaseResult to read the code, then as
                    // SearchHotInfo for the keyword list.
                    BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                    if (baseResult != null && BaseApplication.sucCode.equals(baseResult.getCode())) {
                        SearchHotInfo mSearchHotInfo = gson.fromJson(responseString, SearchHotInfo.class);
                        // Old tags are cleared only on a success code, and the tag adapter is
                        // refreshed only when the new list is not empty.
                        mHotDatas.clear();
                        if (mSearchHotInfo != null && mSearchHotInfo.getResult() != null && mSearchHotInfo.getResult().size() > 0) {

                            for (int i = 0; i < mSearchHotInfo.getResult().size(); i++) {

                                mHotDatas.add(mSearchHotInfo.getResult().get(i));
                            }

                            mTagAdapter.onlyAddAll(mHotDatas);
                            mTagAdapter.notifyDataSetChanged();
                        }

                    }else if (baseResult != null && "404".equals(baseResult.getCode())){

                        // A "404" code opens the WeChat login screen.
                        isRefresh = false;
                        Intent intent = new Intent(getActivity(), WxLoginActivity.class);
                        startActivity(intent);

                    }
                }
            });
        }
    }

    public void showLoginDialog() {

        // Dims the whole activity window to half opacity; the close button and the dismiss
        // listener set it back to 1.
        backgroundAlpha(0.5f);
        // This local holds the popup layout; the field mView stays the search screen.
        View mView = View.inflate(getActivity(), R.layout.no_login_layout, null);
        // The popup fills the screen and is created without focus.
        loginPopwindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        ImageView closeView = (ImageView) mView.findViewById(R.id.close_imageview);
        ImageView loginView = (ImageView) mView.findViewById(R.id.login_image);
        TextView ruleText = (TextView) mView.findViewById(R.id.rule_text);
        ruleText.setText(Html.fromHtml("<u>使用条款</u>"));
        ruleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                UserRuleActivity.open(getActivity());
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loginPopwindow.dismiss();
                backgroundAlpha(1f);

            }
        });

        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mDataLoadingDialog.show();
                // Each tap creates and registers a WeChat API object and stores it in the static
                // field of MainTabActivity.
                MainTabActivity.api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);
                // 将该app注册到微信
                MainTabActivity.api.registerApp("YOUR_WX_APP_ID");
                // Without the WeChat app the dialog is dismissed at once; otherwise it stays shown
                // after the auth request is sent.
                if (!MainTabActivity.api.isWXAppInstalled()) {
                    ToastUtils.showToast("您还未安装微信客户端");
                    mDataLoadingDialog.dismiss();
                } else {
                    // Asks WeChat for authorisation with the user-info scope and a fixed state
                    // string sent along with the request.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "diandi_wx_login";
                    MainTabActivity.api.sendReq(req);

                }

            }
        });
        loginPopwindow.showAtLocation(mView, Gravity.CENTER, 0, 0);

        loginPopwindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // With outside touches allowed, tapping outside the popup dismisses it, which fires the
        // dismiss listener that restores the window opacity.
        loginPopwindow.setOutsideTouchable(true);
        loginPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        // Returning false lets every key event pass on to the normal handling.
        mView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                return false;
            }
        });

    }

    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the activity's whole window, not just this fragment's view.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void hotTagCallBack(String content) {

        // Setting the text fires afterTextChanged, which shows the result list; unlike Enter, a
        // tag search is not saved to history.
        searchEdit.setText(content);
        searchEdit.setSelection(content.length());
        mlistdata.clear();

        searchContent = content;
        n = 1;
        getSearchResult(searchContent);


    }

    private void getSearchResult(String value) {


        // Swaps the history section for the result list before any request is made, even when
        // there is no network.
        emptyView.setVisibility(View.GONE);
        searchScrollView.setVisibility(View.GONE);
        resultListView.setVisibility(View.VISIBLE);
        if (!BaseApplication.getInstance().isNetworkAvailable(getActivity())) {

            //没网
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
            // Without a network only the refresh animation is ended; the loading dialog was never
            // shown on this path.
            resultListView.onRefreshComplete();
        } else {

            mDataLoadingDialog.setCancelable(false);
            mDataLoadingDialog.setCanceledOnTouchOutside(false);
            mDataLoadingDialog.show();
            RequestParams params = new RequestParams();
            // The position is sent as "longitude,latitude", so a fix at 116.4 and 39.9 becomes
            // "116.4,39.9".
            if (longitude != 0) {
                params.put("position", longitude + "," + latitude);
            }
            params.put("keywords", value);
            // Asks for page n with ten rows per page.
            params.put("page", n);
            params.put("num", "10");
            params.put("platform", "");
            LogUtil.v("canshu-----", params.toString());
            HttpUtil.post(AppConfig.URL_RESTAURLIST, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // An answer that comes after the screen is gone is dropped: no activity is left to show it.
                    if (!isAdded()) {
                        return;
                    }

                    ToastUtils.showToast(getResources().getString(R.string.common_on_failure_tip));
                    mDataLoadingDialog.dismiss();
                    isRefresh = false;
                    resultListView.onRefreshComplete();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    if (!isAdded()) {
                        return;
                    }

                    mDataLoadingDialog.dismiss();
                    Gson gson = new Gson();
                    LogUtil.v("canshu-----", response);
                    BaseResult baseResult = gson.fromJson(response, BaseResult.class);
                    // The refresh flag and animation are reset before the body is read, so they
                    // end even when the code is not a success.
                    isRefresh = false;
                    resultListView.onRefreshComplete();
                    if (baseResult != null && BaseApplication.sucCode.equals(baseResult.getCode())) {

                        if (response != null && !"".equals(response)) {

                            RestauListInfo restauListInfo = gson.fromJson(response, RestauListInfo.class);
                            if (restauListInfo.getResult() != null && restauListInfo.getResult().size() > 0) {
                                // Later pages are appended and page 1 replaces the list: page 1
                                // with 10 rows, then a pull-up to page 2 with 10 more, leaves 20
                                // rows.
                                if (n > 1) {
                                    mlistdata.addAll(restauListInfo.getResult());
                                    mResultAdapter.setData(mlistdata);
                                    mResultAdapter.notifyDataSetChanged();
                                } else {
                                    mlistdata = (ArrayList<RestauListInfo.ResultBean>) restauListInfo.getResult();
                                    mResultAdapter.setData(mlistdata);
                                    mResultAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // On an empty page the refresh animation is ended again after a
                                // one-second delay.
                                resultListView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        resultListView.onRefreshComplete();
                                    }
                                }, 1000);
                                // A new search empties mlistdata first: telling the adapter lets the empty layout show.
                                mResultAdapter.notifyDataSetChanged();
                                ToastUtil.showShort("没有更多了");
                            }
                        }
                    } else if (baseResult != null && "404".equals(baseResult.getCode())) {

                        // A "404" code opens the WeChat login screen.
                        Intent intent = new Intent(getActivity(), WxLoginActivity.class);
                        startActivity(intent);

                    }
                }
            });
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down always resets to page 1, so the response takes the branch that replaces the
        // list.
        n = 1;
        if (!isRefresh) {

            getSearchResult(searchContent);
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        // The page is raised before the request, so with n at 1 a pull-up asks for page 2.
        n++;
        if (!isRefresh) {

            getSearchResult(searchContent);
        }

    }

    /**
     * Stops the client without releasing it; startLocation can start it again.
     */
    private void stopLocation() {

        // 停止定位
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    /**
     * 销毁定位
     */
    private void destroyLocation() {
        // After the client is released and the fields are set to null, a second call, as from
        // onDestroy after onDestroyView, does nothing.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // Does nothing once destroyLocation has run.
        if (null != locationClient) {
            locationClient.setLocationOption(locationOption);
            // 启动定位
            locationClient.startLocation();
        }

    }


    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the location client together with the view.
        stopLocation();
        destroyLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLocation();
        destroyLocation();
        // The static instance is cleared only when it is this fragment, so a newer instance
        // created since is kept.
        if (mSearchFragment == this) {
            mSearchFragment = null;
        }
    }
}
