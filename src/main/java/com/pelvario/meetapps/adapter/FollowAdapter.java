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
 * Rows of the follow and fans lists: one name a row. The screens that hold it leave their lists
 * empty (no endpoint serves them), so it starts with no rows.
 */
public class FollowAdapter extends BaseAdapter {
    private final Context mContext;
    private List<String> mNames;

    public FollowAdapter(Context context, List<String> names) {
        mContext = context;
        mNames = names != null ? names : new ArrayList<String>();
    }

    public void setData(List<String> names) {
        mNames = names != null ? names : new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return mNames.size();
    }

    @Override
    public Object getItem(int position) {
        return mNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_mysign_layout, parent, false);
        }
        ((TextView) view.findViewById(R.id.item_name_text)).setText(mNames.get(position));
        return view;
    }
}
