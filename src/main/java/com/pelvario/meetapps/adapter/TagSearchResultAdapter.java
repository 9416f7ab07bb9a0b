/*
 * Lists tag search results as plain strings, one text row each, with a divider between rows.
 * changeData refills the held list and calls notifyDataSetChanged. getCount and getView then read
 * mDatas for the size and for each row's text.
 */
package com.pelvario.meetapps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvario.meetapps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * TODO:搜索结里
 */
public class TagSearchResultAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mDatas;

    public TagSearchResultAdapter(Context mcontext, ArrayList<String> mlistData) {
        this.mContext = mcontext;
        this.mDatas = mlistData;
    }

    /**
     * With no list held, the given list is adopted as is. Otherwise its items are copied into the
     * held list, which is the same object passed to the constructor, so the caller's list changes
     * too.
     */
    public void changeData(ArrayList<String> list){
        if(mDatas==null){
            mDatas = list;
        }else {
            mDatas.clear();
            mDatas.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if both the constructor and changeData received null.
        return mDatas.size();
    }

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
        viewHolder mViewHolder = null;
        if (view == null) {
            mViewHolder = new viewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_tag_layout, null);
            mViewHolder.mTextView = view.findViewById(R.id.item_name_text);
            mViewHolder.mLineView = view.findViewById(R.id.item_line);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (viewHolder) view.getTag();
        }
        // The text is set on every bind so a recycled row shows its current tag.
        mViewHolder.mTextView.setText(mDatas.get(position));

        // Only the last row drops its divider, e.g. position 4 of 5.
        if (position == mDatas.size() - 1) {
            mViewHolder.mLineView.setVisibility(View.GONE);
        } else {
            mViewHolder.mLineView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    class viewHolder {
        TextView mTextView;
        ImageView mImageView;
        ImageView mLineView;
    }


}
