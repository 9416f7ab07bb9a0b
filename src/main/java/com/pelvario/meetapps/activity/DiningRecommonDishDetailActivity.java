/*
 * Shows the photos of one recommended-dish album, identified by the aid extra, as a large image
 * above a single row of thumbnails. onCreate sets up the views, then getDishData loads page 1 of
 * the photos. On success the list goes to the adapter, the first photo fills the large image and
 * horizontal_layout sizes the grid to one row. Tapping a thumbnail swaps the large image and
 * records its URL in toBigImageUrl, and tapping the large image opens ImagePagerActivity with that
 * single URL.
 */
package com.pelvario.meetapps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.adapter.DishDetailAdapter;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.AlbumePhotoList;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.widget.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * 推荐菜专辑照片详情
 */
public class DiningRecommonDishDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Album id from the "aid" extra, sent with each photo request.
     */
    private String aid = "";
    private String dishName = "";
    /**
     * Page sent with the photo request. The merge in getDishData appends when it is above 1 and
     * replaces the list otherwise.
     */
    private int page = 1;
    private GridView mGridView;
    private DishDetailAdapter mDishAdapter;
    private ImageView mImageView;
    private ImageView praiseImage;
    private TextView praiseNumText;


    private DataLoadingDialog mDataLoadingDialog;
    private ArrayList<AlbumePhotoList.ResultBean> mDataLists = new ArrayList<>();
    /**
     * Reused holder for the URLs sent to the image viewer. It is cleared before each use, so it
     * carries just the one large-image URL.
     */
    private ArrayList<String> urlStringList=new ArrayList<>();
    /**
     * URL of the photo now in the large image. The item click and the first photo of a successful
     * load keep it in step with that image.
     */
    private String toBigImageUrl="";//大图片保存

    /**
     * 开启该界面
     *
     * @param context   c
     * @param aid       a id
     * @param dishName  d n
     */
    public static void open(Context context, String aid, String dishName) {
        // The "aid" and "dishName" extras are read back in initView.
        Intent intent = new Intent(context, DiningRecommonDishDetailActivity.class);
        intent.putExtra("aid", aid);
        intent.putExtra("dishName", dishName);
        context.startActivity(intent);
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommondish_detail);
        actionBar();
        initView();
        getDishData();
    }



    private void initView() {
        mDataLoadingDialog = new DataLoadingDialog(this);

        aid = getIntent().getStringExtra("aid");
        dishName = getIntent().getStringExtra("dishName");
        // Falls back to a fixed title when no dish name, or an empty one, was passed.
        if (!TextUtils.isEmpty(dishName)) {
            mTextView.setText(dishName);
        } else {
            mTextView.setText("菜名称");
        }
        mImageView = (ImageView) findViewById(R.id.imageview);
        mGridView = (GridView) findViewById(R.id.gridview);
        praiseImage = (ImageView) findViewById(R.id.praise_image);
        praiseImage.setOnClickListener(this);
        mDishAdapter = new DishDetailAdapter(this, mDataLists);
        mGridView.setAdapter(mDishAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the URL before loading it, so a later tap on the large image opens the
                // same picture.
                toBigImageUrl=mDataLists.get(position).getPic();
                Glide.with(DiningRecommonDishDetailActivity.this).load(mDataLists.get(position).getPic()).into(mImageView);
            }
        });
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                urlStringList.clear();
                urlStringList.add(toBigImageUrl);
                imageBrower( 0, urlStringList);
            }
        });
    }

    /**
     * 调用方法来设置每一项的宽度，间距，和总体的长宽，同时即解决了水平滑动的问题。
     */
    public void horizontal_layout() {
        // Worked example: 5 photos at density 2.0 give a grid 5×110×2 = 1100 px wide, with 200 px
        // columns, 5 columns and 10 px spacing. setHorizontalSpacing takes pixels. All items
        // therefore sit in one row.
        int size = mDataLists.size();
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        //总宽度：每项占 110dp（按屏幕密度换算）
        int allItemsWidth = (int) (size * 110 * density);
        //每一项的宽度为100dp
        int itemwidth = (int) (100 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allItemsWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params);
        //设置每一项的宽度
        mGridView.setColumnWidth(itemwidth);
        //设置gridview每一项之间的间距
        mGridView.setHorizontalSpacing(10);
        // NO_STRETCH keeps columns at the set width instead of spreading them to fill the grid.
        mGridView.setStretchMode(GridView.NO_STRETCH);
        // One column per photo is what forces a single row.
        mGridView.setNumColumns(size);
    }







    /**
     * Loads the album's photos under a non-cancellable loading dialog. With no network it only
     * shows a toast and closes the dialog without sending anything. Only a 200 reply with the
     * success code and a non-empty result changes the screen; any other reply is dropped after the
     * dialog closes.
     */
    private void getDishData() {
        mDataLoadingDialog.show();
        mDataLoadingDialog.setCancelable(false);
        mDataLoadingDialog.setCanceledOnTouchOutside(false);
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
            mDataLoadingDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            params.put("aid", aid);
            params.put("page", page);
            HttpUtil.post(AppConfig.URL_ALBUMNPHOTOLIST, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    mDataLoadingDialog.dismiss();
                    ToastUtils.showToast(getResources().getString(R.string.common_on_failure_tip));

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    mDataLoadingDialog.dismiss();
                    if (statusCode == 200 && responseString != null) {
                        Gson gson = new Gson();
                        BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                        if (baseResult != null && baseResult.getCode().equals(BaseApplication.sucCode)) {
                            AlbumePhotoList albumePhotoList = gson.fromJson(responseString, AlbumePhotoList.class);
                            if (albumePhotoList != null && albumePhotoList.getResult() != null && albumePhotoList.getResult().size() > 0) {
                                if (page > 1) {
                                    mDataLists.addAll(albumePhotoList.getResult());
                                    mDishAdapter.setData(mDataLists);
                                    mDishAdapter.notifyDataSetChanged();

                                } else {
                                    // Page 1 replaces the reference, so setData hands the new list
                                    // to the adapter.
                                    mDataLists = (ArrayList<AlbumePhotoList.ResultBean>) (albumePhotoList.getResult());
                                    mDishAdapter.setData(mDataLists);
                                    mDishAdapter.notifyDataSetChanged();
                                }
                                // The list is non-empty here, so index 0 exists, and the first
                                // photo becomes the large image.
                                toBigImageUrl=mDataLists.get(0).getPic();
                                Glide.with(DiningRecommonDishDetailActivity.this).load(mDataLists.get(0).getPic()).into(mImageView);
                                // Runs after the list is set, so the row width and column count
                                // match the number of photos.
                                horizontal_layout();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.praise_image:
                ToastUtils.showToast("点击了赞赏按钮啦");
                break;
            default:
                break;
        }
    }

    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        // The viewer gets the URL list and the index to start from. The one caller here passes 0
        // with a one-item list.
        intent.putExtra(ImagePagerActivity.INTENT_IMGURLS, urls);
        intent.putExtra(ImagePagerActivity.INTENT_POSITION, position);
        startActivity(intent);
        // Zero animation resources turn off the transition between the two screens.
        overridePendingTransition(0,0);
    }


}
