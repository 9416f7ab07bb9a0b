/*
 * Feeds a ListView of message rows from a list of RestMessageInfo.ResultBean items, each row
 * showing the content text, a formatted time and an avatar loaded by Glide. getView inflates
 * item_message_layout only when no recycled view is passed in, caches the child views in a
 * viewHolder stored as the view's tag, and rebinds every field on each call. setData swaps the
 * backing list that getCount and getView read.
 */
package com.pelvario.meetapps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.bean.RestMessageInfo;
import com.pelvario.meetapps.util.CommonUtil;
import com.pelvario.meetapps.widget.NewCircleImageView;

import java.util.ArrayList;

/**
 * TODO:消息列表
 */
public class RestMessageAdapter extends BaseAdapter {

    private Context mcontext;
    private ArrayList<RestMessageInfo.ResultBean> mlistData;
    private String flag = "";

    public RestMessageAdapter(Context mcontext, ArrayList<RestMessageInfo.ResultBean> mlistData, String flag) {
        this.mcontext = mcontext;
        this.mlistData = mlistData;
        this.flag = flag;
    }

    /**
     * Only replaces the list reference; the ListView redraws after notifyDataSetChanged is called
     * on the adapter, which this method does not do.
     */
    public void setData(ArrayList<RestMessageInfo.ResultBean> mlistData){
        this.mlistData = mlistData;
    }

    @Override
    public int getCount() {
        return mlistData.size();
    }

    /**
     * Returns the position itself rather than the bean, so a caller of getItem gets an Integer
     * index.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        viewHolder vHolder = null;
        if(view == null){
            vHolder = new viewHolder();
            view = LayoutInflater.from(mcontext).inflate(R.layout.item_message_layout,null);
            vHolder.mTextView = view.findViewById(R.id.item_personal_message);
            vHolder.mImageView = view.findViewById(R.id.item_personal_image);
            vHolder.mTimeText = view.findViewById(R.id.item_personal_time);
            vHolder.mLineView = view.findViewById(R.id.line);
            view.setTag(vHolder);
        }else{
            vHolder = (viewHolder)view.getTag();
        }

        vHolder.mTextView.setText(mlistData.get(position).getContent());
        // The bean's time is a string of seconds; Long.valueOf parses it and the multiplication
        // turns it into milliseconds, e.g. "1500" becomes 1500000 ms. A non-numeric string makes
        // Long.valueOf throw NumberFormatException.
        vHolder.mTimeText.setText(CommonUtil.transformToDatas(Long.valueOf(mlistData.get(position).getTime()) * 1000L));
        // If the avatar URL fails to load, Glide shows profile_photo_default instead.
        Glide.with(mcontext).load(mlistData.get(position).getHeadimgurl()).error(R.mipmap.profile_photo_default).into(vHolder.mImageView);

        // The divider is hidden only on the last row: with 5 items, position 4 hides it and
        // positions 0 to 3 show it. Both branches set visibility because a recycled view may carry
        // the other state.
        if(position == mlistData.size()-1){
            vHolder.mLineView.setVisibility(View.GONE);
        }else {
            vHolder.mLineView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    class viewHolder{
        TextView mTextView;
        TextView mTimeText;
        NewCircleImageView mImageView;
        ImageView mLineView;
        ImageView mLine;
        TextView noticeText;
        TextView noticeTimeText;
    }
}
