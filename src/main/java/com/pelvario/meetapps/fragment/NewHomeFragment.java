/*
 * Shows a home screen with an auto-scrolling banner and a paged, filterable list of restaurants
 * loaded from the server around the device's position. onActivityCreated builds the views, and
 * that step sends the first list and banner requests. It then creates the AMap location client and
 * starts a single fix, and a usable fix stores the coordinates and city and reloads the list. The
 * distance, category and sort dropdown callbacks, the city picker result and the pull gestures
 * each change the shared filter fields and the page counter n, then call getData, which reads
 * those fields to build its request. isRefresh stops these callers from starting a second list
 * request while one is still waiting for its answer.
 */
package com.pelvario.meetapps.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.activity.DiscoverRestaurantActivity;
import com.pelvario.meetapps.activity.NewGoodDetailActivity;
import com.pelvario.meetapps.activity.WaitReviewActivity;
import com.pelvario.meetapps.adapter.DiningClassAdapter;
import com.pelvario.meetapps.adapter.DistanceListAdapter;
import com.pelvario.meetapps.adapter.HomeListAdapter;
import com.pelvario.meetapps.adapter.HomePageImgPagerAdapter;
import com.pelvario.meetapps.adapter.SortAdapter;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.HomeBannerInfo;
import com.pelvario.meetapps.bean.RestauListInfo;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.LogUtil;
import com.pelvario.meetapps.util.ToastUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.widget.AutoScrollViewPager;
import com.pelvario.meetapps.widget.LoadingDialog;
import com.viewpagerindicator.CirclePageIndicator;
import com.yyydjk.library.DropDownMenu;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the pull-down and pull-up callbacks, the dropdown and click callbacks, and the three
 * adapter callbacks, so each filter list reports the chosen label straight back to this fragment.
 */
public class NewHomeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 ,
        DropDownMenu.DropDownMenuCallBack,View.OnClickListener,DistanceListAdapter.HomedistanceCallBack,
        DiningClassAdapter.HomeDiningCallBack,SortAdapter.HomeSortCallBack {
    private static HomeFragment mHomeFragment;
    private View mView;
    private RelativeLayout homeTitleLayout,homeTitleLayout1;
    private AutoScrollViewPager viewPager;
    private CirclePageIndicator mIndicator;
    /**
     * The pager adapter is built on this same list instance, and each banner response clears and
     * refills it.
     */
    private ArrayList<HomeBannerInfo.ResultBean> bannerLists = new ArrayList<>();
    /**
     * Backs the list adapter. A page-1 response replaces this reference with the server's list,
     * and later pages are appended to it.
     */
    private ArrayList<RestauListInfo.ResultBean> mlistdata = new ArrayList<>();
    private LinearLayout disLayout,reviewLayout;
    private RelativeLayout popLayout;
    private HomePageImgPagerAdapter mHomePageImgPagerAdapter;
    private HomeListAdapter mHomeListAdapter;
    /**
     * Set when getData starts and cleared when its answer is handled while the fragment is
     * attached. Every caller of getData checks it first, so a filter change made during a request
     * updates the fields but sends nothing new.
     */
    private boolean isRefresh = false;
    /**
     * One-based page number sent as "page". Every filter change and every pull-down resets it to
     * 1, and each pull-up adds one.
     */
    public int n = 1;
    private int totalpage = 1;
    private LinearLayout cityLayout,addLayout;
    private ImageView addImageView;
    private TextView cityText,cityText1;
    /**
     * distanceStr is the radius in metres, and "" means no radius. diningType and diningSort hold
     * the server codes for category and sort. distanceString holds the distance tab label.
     */
    private String distanceStr = "",diningType = "",diningSort = "",distanceString = "",sortString = "";
    private DropDownMenu dropDownMenu;
    private PullToRefreshListView homeListView;
    private View distanceView, classView;
    private PopupWindow rightTopPopWindow;
    private View popView;
    private ArrayList<String> distanceData, diningData, sortData;
    private String city,country;
    private int dingweiFlag = 0;
    private LoadingDialog mDataLoadingDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Both stay 0 until a fix arrives. getData leaves out the position parameter while longitude
     * is 0.
     */
    private double longitude,latitude;
    public Location netLocation;
    /**
     * Set when a fix with non-zero coordinates arrives. After that, showing the fragment again
     * starts no new location request.
     */
    private boolean isDingweiSuccess = false;
    /**
     * Creates one HomeFragment on the first call and keeps it in the static field, so every later
     * call returns that same object.
     */
    public static HomeFragment getInstance() {
        if (mHomeFragment == null) {
            mHomeFragment = new HomeFragment();
        }
        return mHomeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated once here with no parent, so onCreateView hands back this same
        // view each time.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView has to run before initLocation and startLocation. The location listener writes
        // into cityText and calls getData, and both depend on views that initView sets up.
        initView();
        initLocation();
        // On first creation no fix exists yet, so a location request always starts here, using the
        // client that initLocation just built.
        if (!isDingweiSuccess) {
            startLocation();
        }
    }

    /**
     * Finds the title, city and add views. It builds one ListView per filter and gives the three
     * to the dropdown, with homeListView as the content view. It then sets up the banner pager and
     * fires the first list and banner requests.
     */
    private void initView() {
        mDataLoadingDialog = new LoadingDialog(getActivity());
        homeTitleLayout = (RelativeLayout) mView.findViewById(R.id.title_home_new_fragment);
        cityLayout = (LinearLayout) mView.findViewById(R.id.index_city_layout);
        addLayout = (LinearLayout) mView.findViewById(R.id.index_add_layout);
        addImageView = (ImageView) mView.findViewById(R.id.index_add_image);
        addLayout.setOnClickListener(this);
        cityText = (TextView) mView.findViewById(R.id.index_city_text);
        cityLayout.setOnClickListener(this);
        viewPager = (AutoScrollViewPager) mView.findViewById(R.id.home_view_pager);
        mIndicator = (CirclePageIndicator) mView.findViewById(R.id.home_indicator);
        mIndicator.setVisibility(View.VISIBLE);
        dropDownMenu = (DropDownMenu) mView.findViewById(R.id.home_dropdownmenu);
        ArrayList<String> tabTexts = new ArrayList<>();
        tabTexts.add("距离");
        tabTexts.add("餐厅分类");
        tabTexts.add("排序");
        final ListView distancelist = new ListView(getActivity());
        distancelist.setDivider(null);
        distancelist.setDividerHeight(0);
        // homedistanceCallBack matches these labels by exact text, except "所有", which it matches
        // with contains.
        distanceData = new ArrayList<>();
        distanceData.add("所有");
        distanceData.add("5公里");
        distanceData.add("10公里");
        distanceData.add("20公里");
        final DistanceListAdapter distanceAdapter = new DistanceListAdapter(getActivity(), distanceData);
        distanceAdapter.sethomedistanceCallBack(this);
        distancelist.setAdapter(distanceAdapter);
        final ListView dininglist = new ListView(getActivity());
        dininglist.setDivider(null);
        dininglist.setDividerHeight(0);
        // homeDiningCallBack matches these labels by contained text, so the long labels with
        // parentheses still map to their short forms.
        diningData = new ArrayList<>();
        diningData.add("所有");
        diningData.add("净素（不含五辛）");
        diningData.add("纯素（含五辛）");
        diningData.add("蛋奶素");
        final DiningClassAdapter mAdapter = new DiningClassAdapter(getActivity(), diningData);
        mAdapter.sethomeDiningCallBack(this);
        dininglist.setAdapter(mAdapter);
        final ListView sortlist = new ListView(getActivity());
        sortlist.setDivider(null);
        sortlist.setDividerHeight(0);
        // homeSortCallBack turns these labels into the sort codes 1, 2 and 3, in this order.
        sortData = new ArrayList<>();
        sortData.add("距离最近");
        sortData.add("评分最高");
        sortData.add("人均最低");
        final SortAdapter mSortAdapter = new SortAdapter(getActivity(), sortData);
        mSortAdapter.sethomeSortCallBack(this);
        sortlist.setAdapter(mSortAdapter);
        List<View> views = new ArrayList<>();
        views.add(distancelist);
        views.add(dininglist);
        views.add(sortlist);
        // The refresh list is inflated from its own layout and only the list is kept.
        // setDropDownMenu places it inside the dropdown as the content view.
        homeListView = (PullToRefreshListView) LayoutInflater.from(getContext()).inflate(R.layout.home_refresh_listview,null).findViewById(R.id.home_listview);
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_empty, null);
        mHomeListAdapter = new HomeListAdapter(getActivity(), mlistdata);
        homeListView.setAdapter(mHomeListAdapter);
        homeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position counts the header row that PullToRefreshListView adds, so the data
                // index is i - 1. Tapping the first restaurant gives i = 1 and reads index 0.
                NewGoodDetailActivity.open(getActivity(), mlistdata.get(i-1).getRid());
            }
        });
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which asks for the next
        // page.
        homeListView.setMode(PullToRefreshBase.Mode.BOTH);
        homeListView.setOnRefreshListener(this);
        homeListView.setEmptyView(inflate);
        dropDownMenu.setDropDownMenuCallBack(this);
        dropDownMenu.setDropDownMenu(tabTexts, views, homeListView);
        mHomePageImgPagerAdapter = new HomePageImgPagerAdapter(getActivity(), bannerLists);
        viewPager.setAdapter(mHomePageImgPagerAdapter);
        // The banner moves on every 2000 ms and wraps from the last image back to the first.
        viewPager.setInterval(2000);
        viewPager.startAutoScroll();
        viewPager.setCycle(true);
        mIndicator.setViewPager(viewPager);
        // This first request runs before any fix arrives. At this point longitude is still 0 and
        // city has not been set.
        getData();
        getBannerData();
    }

    //进行网络请求
    private void getBannerData() {
        // Without a network it only shows a toast and releases the pull indicator, and no request
        // is sent.
        if (!BaseApplication.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
            homeListView.onRefreshComplete();
        } else {
            RequestParams params = new RequestParams();
            HttpUtil.post(AppConfig.URL_BANNER, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // An answer that comes after the screen is gone is dropped: no activity is left to show it.
                    if (!isAdded()) {
                        return;
                    }
                    ToastUtils.showToast(getResources().getString(R.string.common_on_failure_tip));
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // Banners change only on status 200 with a code equal to
                    // BaseApplication.sucCode. The body is parsed twice: first as BaseResult to
                    // read the code, then as HomeBannerInfo for the items.
                    if (statusCode == 200) {
                        LogUtil.v("banner--------",responseString);
                        if (responseString != null ) {
                            Gson gson = new Gson();
                            BaseResult bResult = gson.fromJson(responseString, BaseResult.class);
                            if (BaseApplication.sucCode.equals(bResult.getCode())) {
                                HomeBannerInfo homeBannerInfo = gson.fromJson(responseString, HomeBannerInfo.class);
                                bannerLists.clear();
                                if (homeBannerInfo != null) {
                                    if (homeBannerInfo.getResult() != null && homeBannerInfo.getResult().size() > 0) {
                                        // Items are copied into the same list instance the adapter
                                        // was built on, and that list is then passed to setData.
                                        for (int i = 0; i < homeBannerInfo.getResult().size(); i++) {
                                            bannerLists.add(homeBannerInfo.getResult().get(i));
                                        }
                                        mHomePageImgPagerAdapter.setData(bannerLists);
                                        mHomePageImgPagerAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }
    /**
     * Builds the request from the filter fields and n, posts it, and on success either replaces
     * mlistdata (page 1) or appends to it (later pages).
     */
    private void getData() {
        // The flag is set before the network check, so the no-network branch has to clear it again
        // right away.
        isRefresh = true;
        if (!BaseApplication.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
            isRefresh = false;
            homeListView.onRefreshComplete();
        } else {
            // The loading dialog cannot be cancelled by back or outside touches. Both response
            // handlers dismiss it once the fragment is still attached.
            mDataLoadingDialog.setCancelable(false);
            mDataLoadingDialog.setCanceledOnTouchOutside(false);
            mDataLoadingDialog.show();
            RequestParams params = new RequestParams();
            // The position is sent as "longitude,latitude". For example, longitude 116.4 and
            // latitude 39.9 give "116.4,39.9".
            if (longitude != 0) {
                params.put("position", longitude + "," + latitude);
            }
            // With a radius chosen, only the radius goes with the position. Without one, the city,
            // an empty keywords value and an empty radius are sent. For example, "5公里" sends
            // radius "5000" and no city.
            if (!TextUtils.isEmpty(distanceStr)) {
                params.put("radius", distanceStr);
            } else {
                params.put("city", city);
                params.put("keywords", "");
                params.put("radius", "");
            }
            params.put("type", diningType);
            params.put("sortby", diningSort);
            // Asks for page n with 10 restaurants per page, so page 3 covers items 21 to 30.
            params.put("page", n);
            params.put("num", "10");
            params.put("platform", "0");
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
                    homeListView.onRefreshComplete();
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    // A late answer after the fragment is detached is dropped before the dialog or
                    // the list is touched.
                    if (!isAdded()) {
                        return;
                    }
                    mDataLoadingDialog.dismiss();
                    Gson gson = new Gson();
                    LogUtil.v("canshu-----", response);
                    // The body is read first as BaseResult for the status code, then again as
                    // RestauListInfo for the rows. A null BaseResult or a non-matching code leaves
                    // the list unchanged.
                    BaseResult bResult = gson.fromJson(response, BaseResult.class);
                    // isRefresh is cleared and the pull indicator released whatever the answer,
                    // as onFailure does.
                    isRefresh = false;
                    homeListView.onRefreshComplete();
                    if (bResult != null) {
                        if (BaseApplication.sucCode.equals(bResult.getCode())) {
                            if (response != null && !"".equals(response)) {
                                RestauListInfo restauListInfo = gson.fromJson(response, RestauListInfo.class);
                                if (restauListInfo != null) {
                                    if (restauListInfo.getResult() != null && restauListInfo.getResult().size() > 0) {
                                        // For pages after the first, the rows are appended. For
                                        // example, two full pages give 20 rows in mlistdata.
                                        if (n > 1) {
                                            mlistdata.addAll(restauListInfo.getResult());
                                            mHomeListAdapter.setData(mlistdata);
                                            mHomeListAdapter.notifyDataSetChanged();
                                        } else {
                                            // For page 1, the response's own list becomes
                                            // mlistdata, so later appends go into that new list.
                                            mlistdata = (ArrayList<RestauListInfo.ResultBean>) restauListInfo.getResult();
                                            mHomeListAdapter.setData(mlistdata);
                                            mHomeListAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // An empty page shows "no more" and completes the pull
                                        // indicator a second time after 1000 ms. n keeps the value
                                        // it was given for this request. An empty first page (a
                                        // filter that matches nothing) also empties the list.
                                        if (n == 1) {
                                            mlistdata.clear();
                                            mHomeListAdapter.notifyDataSetChanged();
                                        }
                                        homeListView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                homeListView.onRefreshComplete();
                                            }
                                        }, 1000);
                                        ToastUtil.showShort("没有更多了");
                                    }
                                } else {
                                    // A body that parses to a null RestauListInfo is treated like
                                    // an empty page, except that the list is not cleared.
                                    homeListView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            homeListView.onRefreshComplete();
                                        }
                                    }, 1000);
                                    ToastUtil.showShort("没有更多了");
                                }
                            }
                        }
                    }
                }
            });
        }
    }
    @Override
    protected void doReload() {}

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again without a fix yet, location is tried once more.
        if (!hidden && !isDingweiSuccess) {
            startLocation();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the city layout and the add layout send their clicks here.
        switch (view.getId()) {
            case R.id.index_city_layout:
                dropDownMenu.closeMenu();
                ToastUtils.showToast("调试开发中，敬请期待！！！");
                break;
            case R.id.index_add_layout:
                // The pressed icon is set first. If the popup is already open, it is closed and
                // the icon goes back, so the add button toggles the popup.
                addImageView.setImageResource(R.mipmap.index_top_add_press);
                if (rightTopPopWindow != null && rightTopPopWindow.isShowing()) {
                    rightTopPopWindow.dismiss();
                    addImageView.setImageResource(R.mipmap.index_top_add_default);
                }else{
                    showPopWindow();
                }
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is expected to return a "city" extra, and a missing or empty one is
        // ignored. A new city resets every filter and reloads from page 1.
        if (requestCode == 0) {
            if (data == null) {
                return;
            }
            if (TextUtils.isEmpty(data.getStringExtra("city"))) {
                return;
            }
            cityText.setText(data.getStringExtra("city"));
            city = data.getStringExtra("city");
            clearTerm();
            n = 1;
            if (!isRefresh) {
                getData();
            }
        }
    }
    // 餐厅分类点击回调
    @Override
    public void homeDiningCallBack(String dining) {
        dropDownMenu.closeMenu();
        // Maps a label to the server type code: 蛋奶素 is "0", 纯素 is "1", 净素 is "2", and 所有 is "" (no
        // filter). The tab then shows the short name.
        if(dining.contains("蛋奶素")){
            diningType = "0";
            dining = "蛋奶素";
        }else if(dining.contains("纯素")){
            diningType = "1";
            dining = "纯素";
        }else if(dining.contains("净素")){
            diningType = "2";
            dining = "净素";
        } else if (dining.contains("所有")) {
            diningType = "";
            dining = "餐厅分类";
        }
        dropDownMenu.setTabText(2, dining);
        // The tab is highlighted only for a specific category. Choosing "所有" resets the label but
        // leaves its colour as it was.
        if(!"餐厅分类".equals(dining)){
            dropDownMenu.setTabTextColor(2,"#d95530");
        }
        // Any new filter restarts at page 1. If a request is still running, no new one is sent.
        n = 1;
        if (!isRefresh) {
            getData();
        }
    }

    //距离回调
    @Override
    public void homedistanceCallBack(String distance) {
        dropDownMenu.closeMenu();
        // Turns the label into a radius in metres. For example, "10公里" becomes "10000", and "所有"
        // becomes "", which drops the radius from the request.
        if ("5公里".equals(distance)) {
            distanceStr = "5000";
            distanceString = "5公里";
        } else if ("10公里".equals(distance)) {
            distanceStr = "10000";
            distanceString = "10公里";
        } else if ("20公里".equals(distance)) {
            distanceStr = "20000";
            distanceString = "20公里";
        } else if (distance.contains("所有")) {
            distanceStr = "";
            distanceString = "距离";
        }
        dropDownMenu.setTabText(0, distanceString);
        // As with the category tab, the highlight is set only for a real distance and is not
        // removed by "所有".
        if(!"距离".equals(distanceString)){
            dropDownMenu.setTabTextColor(0,"#d95530");
        }
        n = 1;
        if (!isRefresh) {
            getData();
        }
    }
    //清空条件
    private void clearTerm() {
        // Resets all three tab labels and colours and the distance, sort and type values.
        // distanceString keeps its current value.
        dropDownMenu.closeMenu();

        // The distance, category and sort tabs sit at positions 0, 2 and 4, the same positions the
        // three filter callbacks write to.
        dropDownMenu.setTabText(0, "距离");
        dropDownMenu.setTabTextColor(0, "#111111");
        dropDownMenu.setTabText(2, "餐厅分类");
        dropDownMenu.setTabTextColor(2, "#111111");
        dropDownMenu.setTabText(4, "排序");
        dropDownMenu.setTabTextColor(4, "#111111");

        distanceStr = "";
        sortString = "";
        diningSort = "";
        diningType = "";
    }
    // 排序回调
    @Override
    public void homeSortCallBack(String sort) {
        dropDownMenu.closeMenu();
        // "距离最近" gives 1, "评分最高" 2 and "人均最低" 3. A label that matches none of these leaves
        // diningSort unchanged but still becomes the tab text.
        if (sort.equals("距离最近")) {
            diningSort = "1";
        } else if (sort.contains("评分最高")) {
            diningSort = "2";
        } else if (sort.contains("人均最低")) {
            diningSort = "3";
        }
        dropDownMenu.setTabText(4, sort);
        // The nearest-first choice is the only one that leaves the sort tab unhighlighted.
        if(!"距离最近".equals(sort)){
            dropDownMenu.setTabTextColor(4,"#d95530");
        }
        n = 1;
        if (!isRefresh) {
            getData();
        }
    }
    @Override
    public void dropDownMenuCallBack() {}
    //显示pop初始化
    private void showPopWindow() {
        // A new popup is built each time it opens. rightTopPopWindow always points to the latest
        // one so that onClick can close it.
        popView = View.inflate(getActivity(), R.layout.home_popwindow_layout, null);
        // The popup fills the screen and takes no focus. Taps outside the two rows land on
        // pop_root, whose listener closes it.
        rightTopPopWindow = new PopupWindow(popView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, false);
        rightTopPopWindow.setTouchable(true);
        popView.setFocusable(false);
        popView.setFocusableInTouchMode(false);
        rightTopPopWindow.setOutsideTouchable(false);
        rightTopPopWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        rightTopPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rightTopPopWindow.showAsDropDown(addLayout, 0, 0);

        popLayout = (RelativeLayout) popView.findViewById(R.id.pop_root);
        disLayout = (LinearLayout) popView.findViewById(R.id.home_dis_layout);
        reviewLayout = (LinearLayout) popView.findViewById(R.id.home_review_layout);
        disLayout.setOnClickListener(this);
        reviewLayout.setOnClickListener(this);
        popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rightTopPopWindow.dismiss();
                addImageView.setImageResource(R.mipmap.index_top_add_default);
            }
        });
        disLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row closes the popup and resets the add icon before it opens its screen.
                rightTopPopWindow.dismiss();
                addImageView.setImageResource(R.mipmap.index_top_add_default);
                DiscoverRestaurantActivity.open(getActivity());
            }
        });
        reviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightTopPopWindow.dismiss();
                addImageView.setImageResource(R.mipmap.index_top_add_default);
                WaitReviewActivity.open(getActivity());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the three label lists the filter adapters were built on, then shuts down the
        // location client.
        if (diningData != null)
            diningData.clear();
        if (sortData != null)
            sortData.clear();
        if (distanceData != null)
            distanceData.clear();
        // Stops the client before destroying it. Destroying also nulls the client and the option.
        stopLocation();
        destroyLocation();
    }

    //刷新回调
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down always starts again at page 1.
        n = 1;
        if (!isRefresh) {
            getData();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // n goes up before the isRefresh check, so it moves on even when no request is sent.
        n = n + 1;
        if (!isRefresh) {
            getData();
        }
    }

    /**
     * Created in initLocation, and set back to null in destroyLocation.
     */
    private AMapLocationClient locationClient = null;
    /**
     * initLocation first gives the client the options from getDefaultOption. startLocation then
     * sets this field on the client before starting.
     */
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    private void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }
    private void destroyLocation() {
        // The null check makes a second call do nothing.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * Requires initLocation to have created locationClient before this is called.
     */
    private void startLocation() {
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * On a fix with non-zero latitude and longitude, it stores the coordinates and city, shows the
     * city, reloads the list and stops locating. A fix at zero is only logged, and a null result
     * only shows a toast.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc) {
                // 解析定位结果
                if (loc.getLatitude() != 0 && loc.getLongitude() != 0) {
                    isDingweiSuccess = true;
                    longitude = loc.getLongitude();
                    latitude = loc.getLatitude();
                    city  = loc.getCity();
                    ToastUtils.showToast(loc.getCity());

                    cityText.setText(city);

                    // This reload calls getData directly without checking isRefresh, and it keeps
                    // the current n.
                    getData();
                    stopLocation();
                }
                LogUtil.v("定位info------1", "国家：" + loc.getCountry() + "-----城市---" + loc.getCity() + "-----精度---" + loc.getLongitude() + "------纬度——------" + loc.getLatitude());
            } else {
                ToastUtils.showToast("定位获取失败");
            }
        }
    };
    private void initLocation() {
        // The permission request (code 10) is only sent here. Its answer is not awaited, and the
        // client is created straight after either way.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
                            , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}
                    , 10);
        }
        // The client is built on the application instance rather than on the activity.
        locationClient = new AMapLocationClient(BaseApplication.getInstance());

        locationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * Asks for one fresh high-accuracy fix, with network before GPS, a 30000 ms timeout and
     * address data so that getCity has a value. It also turns on Wi-Fi scanning and the location
     * cache. setLocationProtocol is static, so it applies to the whole class.
     */
    private AMapLocationClientOption getDefaultOption(){
        AMapLocationClientOption mOption = new AMapLocationClientOption();

        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false);
        mOption.setHttpTimeOut(30000);
        mOption.setInterval(2000);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(true);
        mOption.setOnceLocationLatest(true);
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        mOption.setSensorEnable(false);
        mOption.setWifiScan(true);
        mOption.setLocationCacheEnable(true);
        return mOption;
    }
}
