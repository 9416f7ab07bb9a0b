/*
 * Shows one restaurant's detail page for the rid handed in through open. Once the views are bound
 * it sends two POST requests: one for the summary and one for the environment photos. The summary
 * reply fills the logo, name, collect count and summary text, and sets the colors of three title
 * labels from vegn_type. The photo reply replaces photoDataList and gives the grid a new adapter.
 * Tapping a grid cell builds a URL list from that same list and opens ImagePagerActivity at the
 * tapped position, so photoDataList is the state shared between the photo callback and the click
 * listener.
 */
package com.pelvario.meetapps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.adapter.DiningEveirAdapter;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.DiningDetailInfo;
import com.pelvario.meetapps.bean.DiningEnvirPhotoInfo;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.LogUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.widget.LoadingDialog;
import com.pelvario.meetapps.widget.MyGridView;
import com.pelvario.meetapps.widget.NewCircleImageView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class DiningDetailActivity extends BaseActivity {

    /**
     * initView overwrites this with the "rid" intent extra. If the intent lacks that extra,
     * getStringExtra returns null, and that null is what both requests post.
     */
    private String rid = "";
    private LoadingDialog loadingDialog;
    private NewCircleImageView logoImage;
    private TextView diningNameText;
    private TextView collectNumText;
    private TextView diningSummartText;
    private TextView titleText1;
    private TextView titleText2;
    private TextView titleText3;
    private MyGridView mGridView;
    private DiningEveirAdapter mDiningEveirAdapter;
    /**
     * Only the photo request's success callback fills this list, and the grid click listener reads
     * it. A tap before any photo reply therefore sees an empty list.
     */
    private ArrayList<DiningEnvirPhotoInfo.ResultBean> photoDataList;
    /**
     * One list is reused across taps. The click listener clears and refills it every time, so it
     * always mirrors photoDataList in grid order.
     */
    private ArrayList<String> urlStringList = new ArrayList<String>();
    private ScrollView mScrollView;

    /**
     * Static launcher that puts rid under the key "rid". initView reads the same key back, so the
     * two strings must stay identical.
     */
    public static void open(Context mContext, String rid) {
        Intent intent = new Intent(mContext, DiningDetailActivity.class);
        intent.putExtra("rid", rid);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because every findViewById call there
        // depends on it.
        setContentView(R.layout.activity_dining_detail);
        actionBar();
        initView();
    }

    private void initView() {
        rid = getIntent().getStringExtra("rid");
        loadingDialog = new LoadingDialog(this);
        logoImage = (NewCircleImageView) findViewById(R.id.detail_dining_image);
        diningNameText = (TextView) findViewById(R.id.detail_dining_name_text);
        collectNumText = (TextView) findViewById(R.id.detail_collect_num);
        diningSummartText = (TextView) findViewById(R.id.detail_dining_detail_text);
        titleText1 = (TextView) findViewById(R.id.text1);
        titleText2 = (TextView) findViewById(R.id.text2);
        titleText3 = (TextView) findViewById(R.id.text3);
        photoDataList = new ArrayList<DiningEnvirPhotoInfo.ResultBean>();
        mGridView = (MyGridView) findViewById(R.id.dining_gridview);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        // Puts the scroll view at its top offset once the views are bound.
        mScrollView.smoothScrollTo(0, 0);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing first stops taps from piling up duplicates. Index i of the rebuilt list
                // matches grid position i because the adapter wraps the same photoDataList, so
                // position 2 opens the third photo.
                urlStringList.clear();
                for (int i = 0; i < photoDataList.size(); i++) {
                    urlStringList.add(photoDataList.get(i).getPic());
                }
                imageBrower(position, urlStringList);
            }
        });

        // Both requests start back to back and their callbacks can arrive in either order. Only
        // the summary request shows the loading dialog.
        getReSummary();
        getDiningPhoto();
    }

    //获取餐厅简介
    private void getReSummary() {
        // The dialog is dismissed on every path: no network, request failure and success. On
        // success this happens before any parsing, so a parse problem cannot leave it showing.
        loadingDialog.show();
        if (!BaseApplication.getInstance().
                isNetworkAvailable(DiningDetailActivity.this)) {
            ToastUtils.showToast(getResources().getString(
                    R.string.common_no_network_tip));
            loadingDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            params.put("rid", rid);
            HttpUtil.post(AppConfig.URL_RESTSUMMARY, params, new
                    TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable
                                throwable) {
                            loadingDialog.dismiss();
                            ToastUtils.showToast(getResources().getString(
                                    R.string.common_on_failure_tip));
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            LogUtil.v("----------s", responseString);
                            loadingDialog.dismiss();
                            // Non-200 codes and a null body are silently ignored here, leaving the
                            // views as the layout drew them.
                            if (statusCode == 200 && responseString != null) {
                                Gson gson = new Gson();
                                // The reply is parsed twice. BaseResult supplies only the code,
                                // which is compared with BaseApplication.sucCode, and only a
                                // matching code leads to the full DiningDetailInfo parse.
                                BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                                if (BaseApplication.sucCode.equals(baseResult.getCode())) {
                                    DiningDetailInfo detailInfo = gson.fromJson(responseString, DiningDetailInfo.class);
                                    //餐厅图片
                                    if (!TextUtils.isEmpty(detailInfo.getResult().getLogo())) {
                                        Glide.with(DiningDetailActivity.this)
                                                .load(detailInfo.getResult().getLogo())
                                                .error(R.mipmap.dining_default_logo)
                                                .into(logoImage);
                                    }

                                    //餐厅名称
                                    if (!TextUtils.isEmpty(detailInfo.getResult().getName())) {
                                        // The name goes to both mTextView and the name field under
                                        // the logo.
                                        mTextView.setText(detailInfo.getResult().getName());
                                        diningNameText.setText(detailInfo.getResult().getName());
                                    }
                                    //收藏的人
                                    if (!TextUtils.isEmpty(detailInfo.getResult().getIs_collect())) {
                                        // The raw value gets a suffix, so "12" shows as "12人收藏".
                                        collectNumText.setText(detailInfo.getResult().getIs_collect()+"人收藏");
                                    }
                                    //餐厅摘要
                                    if (!TextUtils.isEmpty(detailInfo.getResult().getSummary())) {
                                        diningSummartText.setText(detailInfo.getResult().getSummary());
                                    }
                                    //餐厅类型
                                    if (!TextUtils.isEmpty(detailInfo.getResult().getVegn_type())) {
                                        // "0" makes all three labels a0a0a0. "1" leaves only the
                                        // first a0a0a0 and the other two 585858. "2" makes all
                                        // three 585858. Any other value leaves the colors as they
                                        // were.
                                        if ("0".equals(detailInfo.getResult().getVegn_type())) {
                                            titleText1.setTextColor(getResources().getColor(R.color.common_a0a0a0));
                                            titleText2.setTextColor(getResources().getColor(R.color.common_a0a0a0));
                                            titleText3.setTextColor(getResources().getColor(R.color.common_a0a0a0));

                                        } else if ("1".equals(detailInfo.getResult().getVegn_type())) {
                                            titleText1.setTextColor(getResources().getColor(R.color.common_a0a0a0));
                                            titleText2.setTextColor(getResources().getColor(R.color.common_585858));
                                            titleText3.setTextColor(getResources().getColor(R.color.common_585858));
                                        } else if ("2".equals(detailInfo.getResult().getVegn_type())) {
                                            titleText2.setTextColor(getResources().getColor(R.color.common_585858));
                                            titleText3.setTextColor(getResources().getColor(R.color.common_585858));
                                            titleText1.setTextColor(getResources().getColor(R.color.common_585858));
                                        }
                                    }

                                }
                            }
                        }
                    });
        }
    }

    //获取餐厅环境照片
    private void getDiningPhoto() {
        // Runs the same network check as the summary request. If it fails, a second no-network
        // toast may appear right after the first.
        if (!BaseApplication.getInstance().
                isNetworkAvailable(DiningDetailActivity.this)) {
            ToastUtils.showToast(getResources().getString(
                    R.string.common_no_network_tip));
            loadingDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            params.put("rid", rid);
            // Only page "1" is ever requested, so the grid shows just the photos of the first
            // page.
            params.put("page", "1");
            HttpUtil.post(AppConfig.URL_DININGEVIPHOTO, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtils.showToast(getResources().getString(
                            R.string.common_on_failure_tip));
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // A status code other than 200 is dropped without a toast, unlike onFailure.
                    if (statusCode == 200) {
                        Log.v("----zhaopian", responseString);
                        if (responseString != null) {
                            Gson gson = new Gson();
                            BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                            if (BaseApplication.sucCode.equals(baseResult.getCode())) {
                                // Clearing before refilling means a later reply replaces the grid
                                // contents instead of appending to them.
                                photoDataList.clear();
                                DiningEnvirPhotoInfo mPhotoInfo = gson.fromJson(responseString, DiningEnvirPhotoInfo.class);
                                for (int i = 0; i < mPhotoInfo.getResult().size(); i++) {
                                    photoDataList.add(mPhotoInfo.getResult().get(i));
                                }
                                // Every successful reply creates a new adapter over the shared
                                // list, and the grid is rebound to it.
                                mDiningEveirAdapter = new DiningEveirAdapter(DiningDetailActivity.this, photoDataList);
                                mGridView.setAdapter(mDiningEveirAdapter);
                                mDiningEveirAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
        }
    }

    //点击图片放大
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra(ImagePagerActivity.INTENT_IMGURLS, urls);
        intent.putExtra(ImagePagerActivity.INTENT_POSITION, position);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }


    //什么都不干
    @Override
    protected void doReload() {

    }

    @Override
    public void finish(View view) {
        finish();
    }
}
