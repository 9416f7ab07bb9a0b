/*
 * Lets the user pick a city and hands it back to the calling screen as the "city" extra with
 * RESULT_OK. On creation it posts to the city-list URL and parses the response into province
 * names, hot-city names and a map from each province to its cities. The first two feed
 * CityAdapter, and the map is flattened into one list for searching. A name from CityAdapter's
 * onCityClick is returned at once. A province row opens ChooseCitySecActivity, whose "cityback"
 * answer is forwarded. Enter in the search box filters the flat list by substring into a result
 * list whose rows also return directly.
 */
package com.pelvario.meetapps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.adapter.CityAdapter;
import com.pelvario.meetapps.adapter.CityListAdapter;
import com.pelvario.meetapps.adapter.ResultListAdapter;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.bean.City;
import com.pelvario.meetapps.bean.CityListBean;
import com.pelvario.meetapps.db.DBManager1;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.AppManager;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.LogUtil;
import com.pelvario.meetapps.widget.DataLoadingDialog;
import com.pelvario.meetapps.widget.MyListView;
import com.pelvario.meetapps.widget.SideLetterBar;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the cancel and clear controls and as CityAdapter's city callback, so
 * all three routes end in setResult and finish.
 */
public class ChooseCityActivity extends BaseActivity implements View.OnClickListener, CityAdapter.OnCityClickListener {
    private SideLetterBar mLetterBar;
    private CityAdapter mAdapter;
    private List<City> mAllCities;
    private EditText searchBox;
    private ImageView clearBtn;
    private ViewGroup emptyView;
    private DataLoadingDialog mDataLoadingDialog;
    private CityListAdapter mCityListAdapter;
    private MyListView mResultListView;
    private ResultListAdapter mResultAdapter;
    private ListView mListView;
    private ImageView backBtn;
    /**
     * Flattened names of every city in every province, filled only after a successful response;
     * searching before that finds nothing.
     */
    private List<String> allCityList;
    /**
     * selectCityList is the same object the result adapter shows and the result click listener
     * indexes, so positions line up. secCityList is a reused buffer refilled from one province's
     * JSONArray before each launch of the second screen.
     */
    private List<String> selectCityList, secCityList;
    /**
     * Both lists are handed to CityAdapter by reference in initView and refilled in place once the
     * response arrives.
     */
    private List<String> provinceslist, hotList;
    /**
     * Province name mapped to the JSONArray of its cities, taken from the "city" object; keys come
     * only from the "provinces" array.
     */
    private HashMap<String, JSONArray> cityMap;
    private ScrollView mScrollView;
    private String searchContent = "";
    private LinearLayout searchLayout;
    private TextView cancelText;
    private View mView;
    private int width;
    private DBManager1 dbManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        actionBar();
        AppManager.getAppManager().addActivity(this);
        mTextView.setText("选择城市");
        initView();
        // The request is asynchronous, so the lists and adapters stay empty until onSuccess runs.
        getData();
    }

    private void initView() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;//手机屏幕的宽
        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        cancelText = (TextView) findViewById(R.id.cancel_text);
        cancelText.setOnClickListener(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchLayout.getLayoutParams();
        // Width is raw pixels, not density-independent units: a 1080 px wide screen gives 1080 -
        // 280 = 800 px for the search bar.
        params.width = width - 280;
        searchLayout.setLayoutParams(params);
        allCityList = new ArrayList<>();
        selectCityList = new ArrayList<>();
        secCityList = new ArrayList<>();
        provinceslist = new ArrayList<>();
        hotList = new ArrayList<>();
        cityMap = new HashMap<>();
        mDataLoadingDialog = new DataLoadingDialog(this);

        mListView = (ListView) findViewById(R.id.listview_all_city);
        mAdapter = new CityAdapter(this, provinceslist, hotList);
        mAdapter.setOnCityClickListener(this);
        mListView.setAdapter(mAdapter);
        clearBtn = (ImageView) findViewById(R.id.iv_search_clear);
        emptyView = (ViewGroup) findViewById(R.id.empty_view);
        mResultListView = (MyListView) findViewById(R.id.listview_search_result);
        mScrollView = (ScrollView) findViewById(R.id.scrollview_layout);
        clearBtn.setOnClickListener(this);
        mResultAdapter = new ResultListAdapter(this, selectCityList);
        mResultListView.setAdapter(mResultAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //把选中城市的二级城市列表转换成一级城市列表去传给二级界面
                secCityList.clear();
                // Province rows in the main list start two rows down: position 2 maps to
                // provinceslist index 0, position 3 to index 1, and so on.
                for (int i = 0; i < cityMap.get(provinceslist.get(position-2)).length(); i++) {
                    try {
                        // JSONArray.get returns Object, so the cast assumes each province's array
                        // holds plain strings.
                        secCityList.add((String) cityMap.get(provinceslist.get(position-2)).get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent(ChooseCityActivity.this, ChooseCitySecActivity.class);
                // An ArrayList is Serializable, which is what lets the list travel as an Intent
                // extra.
                intent.putExtra("list", (Serializable) secCityList);
                intent.putExtra("city", provinceslist.get(position - 2));
                // Request code 0 is the one onActivityResult acts on.
                startActivityForResult(intent, 0);
            }
        });
        searchBox = (EditText) findViewById(R.id.et_search);
        searchBox.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                //如果点击的是回车键，那就去搜索
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    //响应回车事件
                    hideKey();
                    //默认的是模糊搜索
                    searchContent = searchBox.getText().toString().trim();
                    if (TextUtils.isEmpty(searchContent)) {
                        clearBtn.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        mResultListView.setVisibility(View.GONE);
                        mScrollView.setVisibility(View.GONE);
                    } else {
                        clearBtn.setVisibility(View.VISIBLE);
                        mResultListView.setVisibility(View.VISIBLE);
                        mScrollView.setVisibility(View.VISIBLE);
                        selectCityList.clear();
                        for (int i = 0; i < allCityList.size(); i++) {
                            // This is a case-sensitive substring test. For example, the query
                            // "zhou" keeps both "Hangzhou" and "Suzhou".
                            if (allCityList.get(i).contains(searchContent)) {
                                selectCityList.add(allCityList.get(i));
                            }
                        }
                        // An empty result still goes to changeData so that rows from the previous
                        // query disappear under the empty view.
                        if (selectCityList == null || selectCityList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            mResultAdapter.changeData(selectCityList);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            mResultAdapter.changeData(selectCityList);
                            mListView.setVisibility(View.GONE);
                            mScrollView.setVisibility(View.VISIBLE);
                            mResultListView.setVisibility(View.VISIBLE);
                            mResultListView.setAdapter(mResultAdapter);
                        }
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText still gets it.
                return false;
            }
        });
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String keyword = editable.toString();
                // Emptying the box, including by the cancel and clear buttons, returns to the full
                // province list and hides the cancel control.
                if (TextUtils.isEmpty(keyword)) {
                    clearBtn.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    cancelText.setVisibility(View.GONE);
                    mResultListView.setVisibility(View.GONE);
                    mScrollView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                } else {
                    clearBtn.setVisibility(View.VISIBLE);
                    cancelText.setVisibility(View.VISIBLE);
                    mResultListView.setVisibility(View.VISIBLE);
                    mScrollView.setVisibility(View.VISIBLE);
                }
            }
        });
        mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //携带结果返回给上一个activity
                Intent intent = new Intent();
                // Position indexes selectCityList, the list the result adapter displays.
                intent.putExtra("city", selectCityList.get(position).toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A back press on the second screen gives no RESULT_OK, so this screen stays open and data
        // is never read.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // The second screen's "cityback" value is repackaged under "city", so the
                    // caller gets the same key whichever path was taken.
                    String backCity = data.getExtras().getString("cityback");
                    Intent intent = new Intent();
                    intent.putExtra("city", backCity);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    private void getData() {
        RequestParams params = new RequestParams();
        // Params are empty, and onFailure does nothing, so a failed request leaves the screen
        // blank with no message.
        HttpUtil.post(AppConfig.URL_CITYLIST, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200 && responseString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString.toString());
                        // The response must hold a "provinces" array, a "hot" array and a "city"
                        // object. A missing key throws JSONException, which skips all remaining
                        // steps.
                        JSONArray provinces = jsonObject.getJSONArray("provinces");
                        JSONArray hot = jsonObject.getJSONArray("hot");
                        JSONObject cities = jsonObject.getJSONObject("city");
                        CityListBean cityListBean = new CityListBean();
                        // provinceslist is refilled in place because CityAdapter holds this same
                        // list.
                        provinceslist.clear();
                        if (provinces != null && provinces.length() > 0) {
                            for (int i = 0; i < provinces.length(); i++) {
                                provinceslist.add(provinces.get(i).toString());
                            }
                        }
                        if (hot != null && hot.length() > 0) {
                            for (int i = 0; i < hot.length(); i++) {
                                hotList.add(hot.get(i).toString());
                            }
                        }
                        cityListBean.setProvinces(provinceslist);
                        cityMap.clear();
                        for (int i = 0; i < cityListBean.getProvinces().size(); i++) {
                            // Each province needs a matching array under "city". Otherwise
                            // getJSONArray throws, and the adapter update and flattening below
                            // never run.
                            cityMap.put(cityListBean.getProvinces().get(i).toString(), cities.getJSONArray(cityListBean.getProvinces().get(i)));
                        }
                        mAdapter.setData(provinceslist, hotList);
                        mAdapter.notifyDataSetChanged();
                        if (cityMap != null && cityMap.size() > 0 && provinceslist != null && provinceslist.size() > 0) {
                            for (int i = 0; i < provinceslist.size(); i++) {
                                if (cityMap.get(provinceslist.get(i)) != null) {
                                    for (int m = 0; m < cityMap.get(provinceslist.get(i)).length(); m++) {
                                        // Blank entries are kept out of the searchable list.
                                        if (cityMap.get(provinceslist.get(i)).get(m)!=null&&!cityMap.get(provinceslist.get(i)).get(m).equals("")) {
                                            allCityList.add(cityMap.get(provinceslist.get(i)).get(m).toString());
                                        }
                                    }
                                }
                            }
                        }
                        LogUtil.v("suoyouchangdu------", "" + allCityList.size());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void doReload() {

    }

    @Override
    public void finish(View v) {
        finish();
        // finish() only requests closing, so this reset still runs afterwards.
        searchContent = "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_text:
                // setText("") also triggers afterTextChanged's empty branch; the explicit calls
                // repeat that reset.
                searchBox.setText("");
                clearBtn.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                mResultListView.setVisibility(View.GONE);
                mScrollView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_search_clear:
                searchBox.setText("");
                clearBtn.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                mResultListView.setVisibility(View.GONE);
                mScrollView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCityClick(String name) {
        Intent intent = new Intent();
        intent.putExtra("city", name);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onLocateClick() {
    }

    private void hideKey() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        // The decor view's token is used so the keyboard closes whichever view holds focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public interface OnDomesticClickListener {
        void OnDomesticCallBack(final String code);
    }
}
