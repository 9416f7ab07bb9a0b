/*
 * A grid adapter over environment-photo beans. Each cell inflates the common grid item layout
 * once, and Glide loads the bean's pic URL into its image, center-cropped.
 */
package com.pelvario.meetapps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.bean.DiningEnvirPhotoInfo;

import java.util.ArrayList;

/**
 * The environment photos of DiningDetailActivity's grid.
 */
public class DiningEveirAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Must not be null, because getCount reads its size directly.
     */
    private ArrayList<DiningEnvirPhotoInfo.ResultBean> mDataLists;

    public DiningEveirAdapter(Context context, ArrayList<DiningEnvirPhotoInfo.ResultBean> dataLists) {
        this.mContext = context;
        this.mDataLists = dataLists;
    }

    @Override
    public int getCount() {
        return mDataLists.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_gridview_common_layout, viewGroup, false);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.item_image);
        // album_photo shows while the photo loads and stays if the load fails, so a recycled cell
        // shows the placeholder instead of the previous photo while the new one arrives.
        Glide.with(mContext).load(mDataLists.get(i).getPic()).placeholder(R.mipmap.album_photo)
                .error(R.mipmap.album_photo).centerCrop().into(imageView);
        return view;
    }
}
