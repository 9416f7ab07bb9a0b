/*
 * Shows banner pages in a pager, loading each banner's picture into a reused image view and
 * opening a screen when a picture is tapped. Items come from the banner list given to the
 * constructor or to setData. getCount and getPosition work as a pair: with looping on, the pager
 * sees Integer.MAX_VALUE pages and each page index is folded back onto the list by modulo. With
 * looping off, page indexes equal list indexes.
 */
package com.pelvario.meetapps.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.activity.AdvertisementActivity;
import com.pelvario.meetapps.activity.NewGoodDetailActivity;
import com.pelvario.meetapps.bean.HomeBannerInfo;
import com.pelvario.meetapps.bean.HomeDataInfo;
import com.pelvario.meetapps.util.ListUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HomePageImgPagerAdapter extends RecyclingPagerAdapter {

    Context context;
    List<String> imgs;
    //是否无限循环 true是循环
    private boolean isInfiniteLoop;

    /**
     * Keeps the string list and records its size through ListUtils.getSize. Looping starts
     * switched off.
     */
    public HomePageImgPagerAdapter(Context context, List<String> imgList) {
        this.imgs = imgList;
        this.size = ListUtils.getSize(imgList);
        isInfiniteLoop = false;
        this.context = context;
    }

    private ArrayList<HomeBannerInfo.ResultBean> mBannerDataList;
    private LinkedList<HomeDataInfo.DataBean.ImagesCarouselBean> mDataList;
    private int size;


    /**
     * Keeps the banner list and records its size at construction. Looping stays off until
     * setInfiniteLoop is called.
     */
    public HomePageImgPagerAdapter(Context context, ArrayList<HomeBannerInfo.ResultBean> bannerInfos) {
        this.context = context;
        this.mBannerDataList = bannerInfos;
        this.size = ListUtils.getSize(mBannerDataList);
        isInfiniteLoop = false;
    }

    /**
     * notifyDataSetChanged makes the pager call getCount again, so it picks up the new list
     * length.
     */
    public void setData(ArrayList<HomeBannerInfo.ResultBean> bannerInfos) {
        this.mBannerDataList = bannerInfos;
        notifyDataSetChanged();
    }

    /**
     * When looping is off, the count is the banner list size, so each page index is also a list
     * index.
     */
    @Override
    public int getCount() {
        // 设置成最大，使用户看不到边界
        return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils.getSize(mBannerDataList);
    }

    /**
     * 将位置映射到实际数据下标
     */
    private int getPosition(int position) {
        // The list's current size: setData and the caller's own changes to the list may change it.
        return position % ListUtils.getSize(mBannerDataList);
    }

    /**
     * Creates the row view once and stores its holder as the view's tag, so a recycled view skips
     * inflation and lookup. With looping on and 3 banners, position 7 reads entry 7 % 3 = 1.
     */
    @Override
    public View getView(final int position, View view, ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_homepage_viewpager, null);
            holder.imageView = (ImageView) view.findViewById(R.id.img_item_imageview);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The loaded picture is the one at the folded index, so page 7 and page 1 show the same
        // banner.
        ImageLoader.getInstance().displayImage(mBannerDataList.get(getPosition(position)).getPic(), holder.imageView);

        // The index is worked out again when the tap happens, so the listener reads whatever list
        // is held at that moment. Type "2" opens AdvertisementActivity with the entry's data and
        // title. Type "3" opens NewGoodDetailActivity with its data. An empty type or any other
        // type does nothing.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(mBannerDataList.get(getPosition(position)).getType()) &&
                        "2".equals(mBannerDataList.get(getPosition(position)).getType())) {
                    AdvertisementActivity.open(context, mBannerDataList.get(getPosition(position)).getData(), mBannerDataList.get(getPosition(position)).getTitle());

                } else if (!TextUtils.isEmpty(mBannerDataList.get(getPosition(position)).getType()) &&
                        "3".equals(mBannerDataList.get(getPosition(position)).getType())) {
                    NewGoodDetailActivity.open(context, mBannerDataList.get(getPosition(position)).getData());
                }
            }
        });
        return view;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns the adapter itself, so the call can be chained straight after the constructor.
     */
    public HomePageImgPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    /**
     * Holds the single image view of a page, stored as the view's tag.
     */
    private static class ViewHolder {
        ImageView imageView;
    }
}
