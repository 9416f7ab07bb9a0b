/*
 * Feeds a list of items of any type to a view group as text tags. onlyAddAll appends items and
 * tells the bound view to redraw. getView then builds the tag view for each position from the
 * stored items.
 */
package com.pelvario.meetapps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvario.meetapps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags of a FlowTagsLayout (CorrectErrorActivity's kinds of error), one text each; a selected tag
 * is drawn highlighted.
 */
public class TagAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final List<T> mDataList = new ArrayList<>();

    public TagAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Adds these tags after the ones shown and redraws.
     */
    public void onlyAddAll(List<T> datas) {
        // A null list throws from addAll before any redraw happens.
        mDataList.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new tag view on every call without reusing convertView. The text is
        // String.valueOf of the item, so a null item reads "null" and otherwise T's toString
        // decides the text.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_flow_tag_layout, parent, false);
        ((TextView) view.findViewById(R.id.tag_text)).setText(String.valueOf(mDataList.get(position)));
        return view;
    }
}
