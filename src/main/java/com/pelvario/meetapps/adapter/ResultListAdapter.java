package com.pelvario.meetapps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvario.meetapps.R;

import java.util.List;

/**
 * The cities that a search in ChooseCityActivity found, one name per row.
 */
public class ResultListAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mResultList;

    public ResultListAdapter(Context context, List<String> resultList) {
        this.mContext = context;
        this.mResultList = resultList;
    }

    public void changeData(List<String> resultList) {
        this.mResultList = resultList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mResultList == null ? 0 : mResultList.size();
    }

    @Override
    public String getItem(int position) {
        return mResultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_city_listview, parent, false);
        }
        ((TextView) view.findViewById(R.id.tv_item_city_name)).setText(getItem(position));
        return view;
    }
}
