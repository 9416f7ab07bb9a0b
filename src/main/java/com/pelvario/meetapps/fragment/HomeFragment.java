/*
 * Runs the app's home screen: a banner carousel, a pull-to-refresh restaurant list, and a
 * drop-down bar that filters by distance, restaurant type and sort order. onCreate inflates the
 * layout once. initView wires the menus and banner and sends the first list and banner requests,
 * then a one-shot AMap location stores the city and coordinates and reloads the list. Filter
 * changes, a new city and pull-down set the page counter n to 1, while pull-up raises n so the
 * response is appended. The WeChat login popup is closed by an EventBus event.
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
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.activity.AdvertisementActivity;
import com.pelvario.meetapps.activity.ChooseCityActivity;
import com.pelvario.meetapps.activity.DiscoverRestaurantActivity;
import com.pelvario.meetapps.activity.MainTabActivity;
import com.pelvario.meetapps.activity.NewGoodDetailActivity;
import com.pelvario.meetapps.activity.UserRuleActivity;
import com.pelvario.meetapps.activity.WaitReviewActivity;
import com.pelvario.meetapps.activity.WxLoginActivity;
import com.pelvario.meetapps.adapter.DiningClassAdapter;
import com.pelvario.meetapps.adapter.DistanceListAdapter;
import com.pelvario.meetapps.adapter.HomeListAdapter;
import com.pelvario.meetapps.adapter.HomePageImgPagerAdapter;
import com.pelvario.meetapps.adapter.SortAdapter;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.CommonEvent;
import com.pelvario.meetapps.bean.HomeBannerInfo;
import com.pelvario.meetapps.bean.RestauListInfo;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.LogUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.widget.AutoScrollViewPager;
import com.pelvario.meetapps.widget.LoadingDialog;
import com.pelvario.meetapps.widget.MyListView;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.viewpagerindicator.CirclePageIndicator;
import com.yyydjk.library.DropDownMenu;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, DropDownMenu.DropDownMenuCallBack, View.OnClickListener, DistanceListAdapter.HomedistanceCallBack, DiningClassAdapter.HomeDiningCallBack, SortAdapter.HomeSortCallBack, PullToRefreshScrollView.OnScollChangedListener {
    private HomePageImgPagerAdapter mHomePageImgPagerAdapter;
    private AutoScrollViewPager viewPager;
    private CirclePageIndicator mIndicator;
    private RelativeLayout homeTitleLayout, popLayout, homeTitleLayout1;
    private LinearLayout cityLayout, addLayout;
    private ImageView addImageView;
    private TextView cityText, cityText1;
    private View mView;
    /**
     * Backs getInstance; onDestroy clears it only while it still points at the instance being
     * destroyed.
     */
    private static HomeFragment mHomeFragment;
    private DropDownMenu homeSecDropDownMenu;
    private DropDownMenu dropDownMenu;
    private MyListView homeListView;
    private LoadingDialog mDataLoadingDialog;
    private ArrayList<HomeBannerInfo.ResultBean> bannerLists = new ArrayList<>();
    /**
     * Holds the rows the list adapter shows, and the item click handler indexes it. A page-1
     * response replaces it with the response's own list object; later pages are appended to it.
     */
    private ArrayList<RestauListInfo.ResultBean> mlistdata = new ArrayList<>();
    private HomeListAdapter mHomeListAdapter;
    private ArrayList<String> picLists = new ArrayList<>();
    private ArrayList<String> titleLists = new ArrayList<>();
    private boolean isRefresh = false;
    /**
     * The 1-based page number that getData sends as "page". Filters, a new city and pull-down
     * reset it to 1, and pull-up adds one.
     */
    public int n = 1;
    private int totalpage = 1;
    private BGABanner mBanner;
    /**
     * city is set by a location fix or by the city picker, and getData sends it when no distance
     * radius is chosen.
     */
    private String city, country;
    /**
     * Both stay 0.0 until a fix arrives, and getData leaves out "position" while longitude is 0.
     */
    private double longitude, latitude;
    private View distanceView, classView;
    private View popView;
    private PopupWindow rightTopPopWindow;
    private LinearLayout disLayout, reviewLayout;
    private PullToRefreshScrollView mPullToRefreshScrollView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * distanceStr is the radius in metres ("" means no radius). diningType is "0", "1", "2" or "".
     * diningSort is "1", "2", "3" or "". getData sends all three as they stand.
     */
    private String distanceStr = "", diningType = "", diningSort = "", distanceString = "", sortString = "";
    private TextView mTextView;
    public Location netLocation;
    private int dingweiFlag = 0;
    /**
     * Set only by a fix whose coordinates are both nonzero. While it is false, onActivityCreated
     * and onHiddenChanged start location again.
     */
    private boolean isDingweiSuccess = false;
    private PopupWindow loginPopwindow;
    /**
     * The menu labels that the three callbacks compare against. onDestroy clears them.
     */
    private ArrayList<String> distanceData, diningData, sortData;

    // 声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    //声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {
        // A null result shows a failure toast. A result with a zero latitude or longitude is
        // dropped silently, so isDingweiSuccess stays false and location is retried the next time
        // the fragment is shown. A good fix stores the coordinates and city, shows the city,
        // reloads the list with them and stops the client.
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc) {
                if (loc.getLatitude() != 0 && loc.getLongitude() != 0) {
                    isDingweiSuccess = true;
                    longitude = loc.getLongitude();
                    latitude = loc.getLatitude();
                    city = loc.getCity();
                    cityText.setText(city);
                    getData();
                    stopLocation();
                }
            } else {
                ToastUtils.showToast("获取定位失败");
            }
        }
    };


    /**
     * Returns one shared instance held in a static field, created on the first call and let go in
     * onDestroy.
     */
    public static HomeFragment getInstance() {
        if (mHomeFragment == null) {
            mHomeFragment = new HomeFragment();
        }
        return mHomeFragment;
    }

    /**
     * Inflating here rather than in onCreateView keeps one view tree for the fragment's whole
     * life; initView finds its views in this tree. Registering with EventBus here is what lets
     * onEvent receive the login result.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.new_fragment_home, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ignores the inflater and container and returns the tree built in onCreate each time.
        return mView;
    }

    /**
     * initView must run first: it builds cityText, which the location listener writes to, and
     * sends the first list request, which has no coordinates yet. initLocation must come before
     * startLocation because startLocation uses locationClient, which initLocation creates.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initLocation();
        if (!isDingweiSuccess) {
            startLocation();
        }
    }

    /**
     * Finds views in mView and builds the three filter menus. Each menu is a MyListView whose
     * adapter calls back into this fragment with the tapped label. It also sets up the list, the
     * pager and the banner, and ends by requesting list and banner data.
     */
    private void initView() {
        mBanner = (BGABanner) mView.findViewById(R.id.banner);
        mTextView = (TextView) mView.findViewById(R.id.text_view);
        mPullToRefreshScrollView = (PullToRefreshScrollView) mView.findViewById(R.id.pull_refresh_scrollview);
        mPullToRefreshScrollView.setOnScollChangedListener(this);
        homeSecDropDownMenu = (DropDownMenu) mView.findViewById(R.id.home_sec_dropdownmenu);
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
        // The tab captions are given in the same order as the menu views added to views below;
        // setDropDownMenu pairs them by position.
        ArrayList<String> tabTexts = new ArrayList<String>();
        tabTexts.add("距离");
        tabTexts.add("餐厅分类");
        tabTexts.add("排序");
        //自定义第一个菜单的内容
        MyListView distancelist = new MyListView(getActivity());
        distancelist.setDivider(null);
        distancelist.setDividerHeight(0);
        // homedistanceCallBack matches these labels exactly. For example, "5公里" becomes radius
        // "5000", so renaming a label here breaks that mapping.
        distanceData = new ArrayList<String>();
        distanceData.add("所有");
        distanceData.add("5公里");
        distanceData.add("10公里");
        distanceData.add("20公里");
        DistanceListAdapter distanceAdapter = new DistanceListAdapter(getActivity(), distanceData);
        distanceAdapter.sethomedistanceCallBack(this);
        distancelist.setAdapter(distanceAdapter);
        //自定义第二个菜单的内容 的布局，预设内容
        MyListView dininglist = new MyListView(getActivity());
        dininglist.setDivider(null);
        dininglist.setDividerHeight(0);
        // homeDiningCallBack matches these with contains, checking "蛋奶素" first, then "纯素", then
        // "净素", then "所有".
        diningData = new ArrayList<String>();
        diningData.add("所有");
        diningData.add("净素（不含五辛）");
        diningData.add("纯素（含五辛）");
        diningData.add("蛋奶素");
        DiningClassAdapter mAdapter = new DiningClassAdapter(getActivity(), diningData);
        mAdapter.sethomeDiningCallBack(this);
        dininglist.setAdapter(mAdapter);
        //自定义第三个菜单的内容 的布局，预设内容
        MyListView sortlist = new MyListView(getActivity());
        sortlist.setDivider(null);
        sortlist.setDividerHeight(0);
        // homeSortCallBack turns these labels into sort codes "1", "2" and "3" in this order.
        sortData = new ArrayList<String>();
        sortData.add("距离最近");
        sortData.add("评分最高");
        sortData.add("人均最低");
        SortAdapter mSortAdapter = new SortAdapter(getActivity(), sortData);
        mSortAdapter.sethomeSortCallBack(this);
        sortlist.setAdapter(mSortAdapter);

        //添加到popview集合中去
        List<View> views = new ArrayList<View>();
        views.add(distancelist);
        views.add(dininglist);
        views.add(sortlist);
        //自定义中间部分
        homeListView = (MyListView) LayoutInflater.from(getContext()).inflate(R.layout.home_listview, null).findViewById(R.id.home_listview);
        final View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_empty, null);
        mHomeListAdapter = new HomeListAdapter(getActivity(), mlistdata);
        homeListView.setAdapter(mHomeListAdapter);
        // The position indexes mlistdata, which is the same data the adapter shows, so the rid
        // passed on belongs to the tapped row.
        homeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewGoodDetailActivity.open(getActivity(), mlistdata.get(position).getRid());
            }
        });
        // BOTH turns on both gestures: pull-down reaches onPullDownToRefresh (page 1) and pull-up
        // reaches onPullUpToRefresh (next page).
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshScrollView.setOnRefreshListener(this);
        dropDownMenu.setDropDownMenuCallBack(this);
        dropDownMenu.setDropDownMenu(tabTexts, views, homeListView);
        // The list gets a full-size frame that holds layout_home_empty; the ListView shows that
        // frame instead of itself while the adapter is empty.
        setEmptyView(homeListView, inflate);
        mHomePageImgPagerAdapter = new HomePageImgPagerAdapter(getActivity(), bannerLists);
        viewPager.setAdapter(mHomePageImgPagerAdapter);
        // The pager moves every 5000 ms and wraps from the last page to the first.
        viewPager.setInterval(5000);
        viewPager.startAutoScroll();
        viewPager.setCycle(true);
        viewPager.startAutoScroll();
        mIndicator.setViewPager(viewPager);

        // Glide loads each banner page's picture URL from picLists into its ImageView, first as a
        // thumbnail at one tenth of the size and with no cross-fade.
        mBanner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
                Glide.with(banner.getContext())
                        .load(model)
                        .dontAnimate()
                        .thumbnail(0.1f)
                        .into((ImageView) view);
            }
        });
        // The position indexes bannerLists, which getBannerData fills in step with picLists, so it
        // names the tapped image's record. Type "2" opens an advertisement page with the record's
        // data and title. Type "3" opens restaurant detail, with data as the id. Any other or
        // empty type does nothing.
        mBanner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
                if (!TextUtils.isEmpty(bannerLists.get(position).getType()) && "2".equals(bannerLists.get(position).getType())) {
                    //广告类型
                    AdvertisementActivity.open(getActivity(), bannerLists.get(position).getData(), bannerLists.get(position).getTitle());
                } else if (!TextUtils.isEmpty(bannerLists.get(position).getType()) && "3".equals(bannerLists.get(position).getType())) {
                    //详情类型
                    NewGoodDetailActivity.open(getActivity(), bannerLists.get(position).getData());
                }
            }
        });
        // Both requests go out before any location fix, so this first list request has no
        // position.
        getData();
        getBannerData();
    }


    /**
     * The first call wraps emptyView in a FrameLayout that fills its parent, adds the frame to the
     * container that getParentView returns, and registers the frame as the list's empty view.
     * Later calls reuse that frame: they clear it, make it visible and put the new emptyView
     * inside.
     */
    public void setEmptyView(ListView listview, View emptyView) {
        if (listview.getEmptyView() == null) {
            FrameLayout mEmptyView = new FrameLayout(listview.getContext());
            mEmptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            mEmptyView.addView(emptyView);
            mEmptyView.setForegroundGravity(Gravity.CENTER);
            emptyView.setVisibility(View.VISIBLE);
            getParentView((ViewGroup) listview.getParent()).addView(mEmptyView);
            listview.setEmptyView(mEmptyView);
        } else {
            FrameLayout mEmptyView = (FrameLayout) listview.getEmptyView();
            mEmptyView.removeAllViews();
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.addView(emptyView);
        }
    }

    /**
     * Returns the parent's own parent when that is a ViewGroup, and otherwise the parent given.
     */
    private static ViewGroup getParentView(ViewGroup parent) {
        ViewGroup tempVg = parent;
        if (parent.getParent() != null && parent.getParent() instanceof ViewGroup) {
            tempVg = (ViewGroup) parent.getParent();
            getParentView(tempVg);
        }
        return tempVg;
    }

    /**
     * 获取banner图
     */
    private void getBannerData() {
        // Without a network it shows a toast, ends any pull-to-refresh animation and sends
        // nothing.
        if (!BaseApplication.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
            mPullToRefreshScrollView.onRefreshComplete();
            return;
        }
        RequestParams params = new RequestParams();
        HttpUtil.post(AppConfig.URL_BANNER, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // An answer that comes after the screen is gone is dropped: no activity is left to show it.
                if (!isAdded()) {
                    return;
                }
                ToastUtils.showToast(getResources().getString(R.string.common_on_failure_tip));
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (i == 200 && s != null) {
                    LogUtil.v("-----sdsds--", s);
                    Gson gson = new Gson();
                    BaseResult baseResult = gson.fromJson(s, BaseResult.class);
                    // The reply is parsed once as BaseResult only to check the status code, and
                    // parsed again in full only when the code matches sucCode.
                    if (BaseApplication.sucCode.equals(baseResult.getCode())) {
                        HomeBannerInfo homeBannerInfo = gson.fromJson(s, HomeBannerInfo.class);
                        // Both lists are cleared and refilled together, so picLists.get(j) is
                        // always the picture of bannerLists.get(j), and the banner click handler
                        // depends on that.
                        bannerLists.clear();
                        picLists.clear();
                        if (homeBannerInfo != null && homeBannerInfo.getResult() != null && homeBannerInfo.getResult().size() > 0) {
                            for (int j = 0; j < homeBannerInfo.getResult().size(); j++) {
                                bannerLists.add(homeBannerInfo.getResult().get(j));
                                picLists.add(homeBannerInfo.getResult().get(j).getPic());
                            }
                            mBanner.setData(R.layout.view_image, picLists, titleLists);
                        }
                    }
                }
            }
        });
    }

    private void getData() {
        // isRefresh is true while a request is outstanding, and every caller checks it before
        // calling getData. It is cleared without a network and in both onFailure and onSuccess, so
        // one list request runs at a time.
        isRefresh = true;
        if (!BaseApplication.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
            isRefresh = false;
            mPullToRefreshScrollView.onRefreshComplete();
            return;
        }
        // While a list request runs, back and outside taps cannot close the dialog; both response
        // handlers dismiss it.
        mDataLoadingDialog.setCancelable(false);
        mDataLoadingDialog.setCanceledOnTouchOutside(false);
        mDataLoadingDialog.show();
        RequestParams params = new RequestParams();
        // For example, longitude 120.5 and latitude 30.2 are sent as "120.5,30.2". Before any fix,
        // longitude is 0 and no position is sent.
        if (longitude != 0) {
            params.put("position", longitude + "," + latitude);
        }
        // With a radius chosen, the server gets only the radius. Without one, it gets the city
        // plus an empty keywords and an empty radius.
        if (!TextUtils.isEmpty(distanceStr)) {
            params.put("radius", distanceStr);
        } else {
            params.put("city", city);
            params.put("keywords", "");
            params.put("radius", "");
        }
        params.put("type", diningType);
        params.put("sortby", diningSort);
        // Pages hold eight rows, so page n asks for rows 8·(n−1)+1 through 8·n.
        params.put("page", n);
        params.put("num", "8");
        params.put("platform", "0");
        HttpUtil.post(AppConfig.URL_RESTAURLIST, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // An answer that comes after the screen is gone is dropped: no activity is left to show it.
                if (!isAdded()) {
                    return;
                }
                ToastUtils.showToast(getResources().getString(R.string.common_on_failure_tip));
                mDataLoadingDialog.dismiss();
                isRefresh = false;
                mPullToRefreshScrollView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (!isAdded()) {
                    return;
                }
                mDataLoadingDialog.dismiss();
                Gson gson = new Gson();
                // The reply is parsed as BaseResult for its status code before anything else.
                // isRefresh and the refresh animation are cleared whatever the code is.
                BaseResult baseResult = gson.fromJson(s, BaseResult.class);
                LogUtil.v("------shouye---", s);
                isRefresh = false;
                mPullToRefreshScrollView.onRefreshComplete();
                if (baseResult != null && BaseApplication.sucCode.equals(baseResult.getCode())) {
                    if (s != null && !"".equals(s)) {
                        final RestauListInfo restauListInfo = gson.fromJson(s, RestauListInfo.class);
                        if (restauListInfo != null) {
                            if (restauListInfo.getResult() != null) {
                                // Page 2 and later are appended: pulling up from page 1 adds the
                                // next eight rows under the first eight. Page 1 replaces mlistdata
                                // with the response list, so the item click handler then indexes
                                // the new rows.
                                if (n > 1) {
                                    mlistdata.addAll(restauListInfo.getResult());
                                    mHomeListAdapter.setData(mlistdata);
                                    mHomeListAdapter.notifyDataSetChanged();
                                } else {
                                    mlistdata = (ArrayList<RestauListInfo.ResultBean>) restauListInfo.getResult();
                                    mHomeListAdapter.setData(mlistdata);
                                    mHomeListAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } else if (baseResult != null && "404".equals(baseResult.getCode())) {
                    isRefresh = false;
                    mPullToRefreshScrollView.onRefreshComplete();
                    //未登录
                    Intent intent = new Intent(getActivity(), WxLoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Dims the activity window to half opacity and shows a full-screen popup with close, login and
     * terms-of-use controls. Closing it, dismissing it any other way, or a "successLogin" event in
     * onEvent restores full opacity.
     */
    public void showLoginDialog() {
        backgroundAlpha(0.5f);//使父模块背景变暗
        // A local: the field mView stays the home layout that onCreateView hands back.
        View mView = View.inflate(getActivity(), R.layout.no_login_layout, null);
        loginPopwindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        ImageView closeView = (ImageView) mView.findViewById(R.id.close_imageview);
        ImageView loginView = (ImageView) mView.findViewById(R.id.login_image);
        TextView ruleText = (TextView) mView.findViewById(R.id.rule_text);
        ruleText.setText(Html.fromHtml("<u>使用条款</u>"));
        ruleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // The loading dialog stays up after the auth request is sent and is dismissed only by
        // onEvent on "successLogin". If WeChat is not installed, a toast is shown and the dialog
        // is dismissed at once. The API object is kept in the static MainTabActivity.api.
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDataLoadingDialog.show();
                MainTabActivity.api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
                MainTabActivity.api.registerApp("YOUR_WECHAT_APP_ID");
                if (!MainTabActivity.api.isWXAppInstalled()) {
                    ToastUtils.showToast("您还未安装微信客户端");
                    mDataLoadingDialog.dismiss();
                } else {
                    final SendAuth.Req req = new SendAuth.Req();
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
            }
        });
        loginPopwindow.setOutsideTouchable(true);
        loginPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        mView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
    }

    /**
     * Sets the alpha of the whole host window, from 0.0 for clear to 1.0 for opaque. It needs the
     * fragment to be attached, because it reads getActivity().
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Moves focus to the city label and closes the login popup if it is still open when the screen
     * comes back to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        cityText.setFocusable(true);
        cityText.setFocusableInTouchMode(true);
        cityText.requestFocus();
        if (loginPopwindow != null) {
            if (loginPopwindow.isShowing()) {
                loginPopwindow.dismiss();
                LogUtil.v("------onresume", "onresume");
            }
        }
        LogUtil.v("------onresume", "onresume");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void doReload() {

    }


    /**
     * Each time the fragment is shown again without a good fix, another one-shot location is
     * started.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!isDingweiSuccess) {
                startLocation();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The city entry closes any open filter menu and opens the city picker with request code
        // 0, which onActivityResult checks for. The add entry opens or closes the top-right popup.
        switch (view.getId()) {
            case R.id.index_city_layout:
                dropDownMenu.closeMenu();
                Intent intent = new Intent(getActivity(), ChooseCityActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.index_add_layout:
                // The pressed icon is set first, then set back to default if this tap closes the
                // popup. When the popup opens it stays pressed until one of the popup's handlers
                // closes it.
                addImageView.setImageResource(R.mipmap.index_top_add_press);
                if (rightTopPopWindow != null && rightTopPopWindow.isShowing()) {
                    rightTopPopWindow.dismiss();
                    addImageView.setImageResource(R.mipmap.index_top_add_default);
                } else {
                    showPopWindow();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only request code 0 with a non-empty "city" extra has any effect; a cancelled or empty
     * result leaves the city and filters as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && data != null) {
            if (!TextUtils.isEmpty(data.getStringExtra("city"))) {
                cityText.setText(data.getStringExtra("city"));
                city = data.getStringExtra("city");
                // A new city resets the distance, type and sort filters and the page, then reloads
                // the list.
                clearTerm();
                n = 1;
                if (!isRefresh) {
                    getData();
                }
            }
        }
    }

    /**
     * For example, tapping "纯素（含五辛）" sets diningType "1" and shows "纯素" on tab 2 in the highlight
     * colour. "所有" clears the type and puts back the caption "餐厅分类".
     */
    @Override
    public void homeDiningCallBack(String dining) {
        dropDownMenu.closeMenu();
        if (dining.contains("蛋奶素")) {
            diningType = "0";
            dining = "蛋奶素";
        } else if (dining.contains("纯素")) {
            diningType = "1";
            dining = "纯素";
        } else if (dining.contains("净素")) {
            diningType = "2";
            dining = "净素";
        } else if (dining.contains("所有")) {
            diningType = "";
            dining = "餐厅分类";
        }
        // This code refers to the distance, type and sort tabs by indexes 0, 2 and 4.
        dropDownMenu.setTabText(2, dining);
        if (!"餐厅分类".equals(dining)) {
            dropDownMenu.setTabTextColor(2, "#d95530");
        }
        n = 1;
        if (!isRefresh) {
            getData();
        }
    }

    /**
     * Maps a label to a radius in metres: "10公里" becomes "10000", and "所有" clears the radius so
     * getData filters by city instead.
     */
    @Override
    public void homedistanceCallBack(String distance) {
        dropDownMenu.closeMenu();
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
        if (!"距离".equals(distanceString)) {
            dropDownMenu.setTabTextColor(0, "#d95530");
        }
        n = 1;
        if (!isRefresh) {
            getData();
        }
    }

    /**
     * Puts back the three default tab captions in colour #111111 and empties the radius, type and
     * sort values that getData sends.
     */
    private void clearTerm() {
        dropDownMenu.closeMenu();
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

    /**
     * "距离最近", "评分最高" and "人均最低" become sort codes "1", "2" and "3". Any other label leaves
     * diningSort as it was but still becomes the tab caption.
     */
    @Override
    public void homeSortCallBack(String sort) {
        dropDownMenu.closeMenu();
        if (sort.equals("距离最近")) {
            diningSort = "1";
        } else if (sort.contains("评分最高")) {
            diningSort = "2";
        } else if (sort.contains("人均最低")) {
            diningSort = "3";
        }
        dropDownMenu.setTabText(4, sort);
        if (!"距离最近".equals(sort)) {
            dropDownMenu.setTabTextColor(4, "#d95530");
        }
        n = 1;
        if (!isRefresh) {
            getData();
        }
    }

    @Override
    public void dropDownMenuCallBack() {

    }

    /**
     * Each call builds a new full-size popup and shows it below addLayout. Tapping its background
     * closes it. Its two entries close it and then open the restaurant-discovery or review-queue
     * screen, and each of these paths sets the add icon back to default.
     */
    private void showPopWindow() {
        popView = View.inflate(getActivity(), R.layout.home_popwindow_layout, null);
        rightTopPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        rightTopPopWindow.setTouchable(true);
        popView.setFocusable(false);
        popView.setFocusableInTouchMode(false);
        rightTopPopWindow.setOutsideTouchable(false);
        rightTopPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        rightTopPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rightTopPopWindow.showAsDropDown(addLayout, 0, 0);
        popLayout = (RelativeLayout) popView.findViewById(R.id.pop_root);
        disLayout = (LinearLayout) popView.findViewById(R.id.home_dis_layout);
        reviewLayout = (LinearLayout) popView.findViewById(R.id.home_review_layout);
        disLayout.setOnClickListener(this);
        reviewLayout.setOnClickListener(this);
        popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightTopPopWindow.dismiss();
                addImageView.setImageResource(R.mipmap.index_top_add_default);
            }
        });
        disLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    /**
     * Reloads from page 1, which replaces the list when the answer arrives.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        n = 1;
        if (!isRefresh) {
            getData();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Moves to the next page, which is appended when the answer arrives.
        n++;
        if (!isRefresh) {
            getData();
        }
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }

    /**
     * 销毁定位
     *
     */
    private void destroyLocation() {
        // After this, locationClient is null. Because startLocation and stopLocation both use it,
        // onDestroy calls stopLocation before this, and nothing else calls this.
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
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 初始化定位
     *
     */
    private void initLocation() {
        // Asks for location and storage permissions with request code 10 when coarse location is
        // not granted. The client below is created and set up either way.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, 10);
        }
        // The client is built on the application object rather than the activity, and it gets the
        // default options and the fragment's listener.
        locationClient = new AMapLocationClient(BaseApplication.getInstance());
        // 设置定位参数
        locationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /*
     * 获取定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Asks for a single high-accuracy fix without preferring GPS. It allows a 30000 ms network
        // timeout and requests a reverse-geocoded address, which is what lets the listener read
        // getCity.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false);                                         //设置是否gps优先
        mOption.setHttpTimeOut(30000);                                      //设置网络请求超时时间
        mOption.setInterval(2000);                                          //设置定位间隔,单位毫秒
        mOption.setNeedAddress(true);                                       //设置是否返回逆地理地址信息
        mOption.setOnceLocation(true);                                      //设置是否单次定位
        mOption.setOnceLocationLatest(true);
        // This setter is static, so the HTTP protocol choice applies to every AMap location client
        // in the process.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        mOption.setSensorEnable(false);                                     //设置是否使用传感器
        mOption.setWifiScan(true);                                          //设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true);
        return mOption;
    }

    @Override
    public void onScrollChanged(PullToRefreshScrollView scrollView, int x, int y, int oldx, int oldy) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Clears the menu label lists, stops and destroys the location client, and leaves EventBus.
     * The shared instance is cleared only when it still points here, so a newer instance keeps it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (diningData != null) {
            diningData.clear();
        }
        if (sortData != null) {
            sortData.clear();
        }
        if (distanceData != null) {
            distanceData.clear();
        }
        stopLocation();
        destroyLocation();
        EventBus.getDefault().unregister(this);
        if (mHomeFragment == this) {
            mHomeFragment = null;
        }
    }

    /**
     * EventBus calls this for each posted CommonEvent while the fragment is registered. Only the
     * "successLogin" message is handled: it confirms login, closes the loading dialog and login
     * popup, and restores window opacity.
     */
    public void onEvent(CommonEvent commonEvent) {
        if (commonEvent.getMsg().equals("successLogin")) {
            ToastUtils.showToast("登录成功");
            mDataLoadingDialog.dismiss();
            if (loginPopwindow != null) {
                loginPopwindow.dismiss();
            }
            backgroundAlpha(1f);
            LogUtil.v("-------方法", "onEvent");
        }
    }
}
