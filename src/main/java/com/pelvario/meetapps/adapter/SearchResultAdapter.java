/*
 * Backs a ListView of search results built from RestauListInfo.ResultBean items, showing the name,
 * picture, grade, per-person price and distance. setData replaces the list and triggers a redraw
 * through notifyDataSetChanged, after which getCount and getView read the new list. getView reuses
 * the row passed in when there is one, taking its cached views from the viewHolder tag. It writes
 * every field on each call, so a recycled row never keeps a previous result's values.
 */
package com.pelvario.meetapps.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.bean.RestauListInfo;
import com.pelvario.meetapps.util.CommonUtil;

import java.util.ArrayList;

/**
 * TODO:搜索结里
 */
public class SearchResultAdapter extends BaseAdapter {

    private Context mcontext;
    private ArrayList<RestauListInfo.ResultBean> mDataLists;

    public SearchResultAdapter(Context mcontext, ArrayList<RestauListInfo.ResultBean> dataLists) {
        this.mDataLists = dataLists;
        this.mcontext = mcontext;
    }

    /**
     * Also notifies the ListView, so callers need no further call to refresh the rows.
     */
    public void setData(ArrayList<RestauListInfo.ResultBean> dataLists){
        this.mDataLists = dataLists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataLists.size();
    }

    /**
     * Returns the position, not the bean at that position.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        viewHolder vHolder = null;
        if(view == null){
            vHolder = new viewHolder();
            view = LayoutInflater.from(mcontext).inflate(R.layout.item_search_result_layout,null);
            vHolder.mTextView1 = view.findViewById(R.id.item_text1);
            vHolder.mTextView2 = view.findViewById(R.id.item_text2);
            vHolder.mTextView3 = view.findViewById(R.id.item_text3);
            vHolder.mTextView4 = view.findViewById(R.id.item_text4);
            vHolder.mImageView = view.findViewById(R.id.item_image);
            vHolder.mLineView = view.findViewById(R.id.item_line);
            view.setTag(vHolder);
        }else{
            vHolder = (viewHolder)view.getTag();
        }
        // Each text field shows its value, or is cleared when the value is empty.
        if(!TextUtils.isEmpty(mDataLists.get(position).getName())){
            vHolder.mTextView1.setText(mDataLists.get(position).getName());
        }else {
            vHolder.mTextView1.setText("");
        }

        // An empty picture URL sets album_photo directly. A non-empty one shows album_photo while
        // loading and again if loading fails, so the image view always ends up with a picture.
        if(!TextUtils.isEmpty(mDataLists.get(position).getMpic())){
            Glide.with(mcontext).load(mDataLists.get(position).getMpic()).placeholder(R.mipmap.album_photo).error(R.mipmap.album_photo).into(vHolder.mImageView);
        }else {
            vHolder.mImageView.setImageResource(R.mipmap.album_photo);
        }
        // The grade is shown with the "分" unit text appended; an empty grade clears the field.
        if(!TextUtils.isEmpty(mDataLists.get(position).getGrade())){
            vHolder.mTextView4.setText(mDataLists.get(position).getGrade()+"分");
        }else {
            vHolder.mTextView4.setText("");
        }
        // The price value is placed between the fixed "/人均" prefix and the "左右" suffix.
        if(!TextUtils.isEmpty(mDataLists.get(position).getCppi())){
            vHolder.mTextView2.setText("/人均"+mDataLists.get(position).getCppi()+"左右");
        }else {
            vHolder.mTextView2.setText("");
        }
        if(!TextUtils.isEmpty(mDataLists.get(position).getDistance())){
            // The distance string is formatted by CommonUtil.miToKm before display.
            vHolder.mTextView3.setText(CommonUtil.miToKm(mDataLists.get(position).getDistance()));
        }else {
            vHolder.mTextView3.setText("");
        }
        // Hides the divider under the final row only, e.g. position 2 of 3 results.
        if(position == mDataLists.size()-1){
            vHolder.mLineView.setVisibility(View.GONE);
        }else {
            vHolder.mLineView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Holds the row's child views, found once at inflation, so later binds skip findViewById.
     */
    class viewHolder{
        TextView mTextView1;
        TextView mTextView2;
        TextView mTextView3;
        TextView mTextView4;

        ImageView mImageView;
        ImageView mLineView;
    }
}
