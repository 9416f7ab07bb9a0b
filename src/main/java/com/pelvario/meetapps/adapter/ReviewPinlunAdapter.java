package com.pelvario.meetapps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The replies under a review (DynamicAdapter's lv_comments), one text each.
 */
public class ReviewPinlunAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mDataLists;

    public ReviewPinlunAdapter(Context context, List<String> dataLists) {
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
            view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, viewGroup, false);
        }
        ((TextView) view).setText(mDataLists.get(i));
        return view;
    }
}
