/*
 * A single-type list adapter over city names. Each row reuses the convert view when one is given
 * and sets its name text from getItem.
 */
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
 * The cities of one province (ChooseCitySecActivity), one name per row.
 */
public class CitySecAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Package-visible and not final; ResultListAdapter replaces it in changeData. A null list
     * shows as zero rows.
     */
    List<String> mCityList;

    public CitySecAdapter(Context context, List<String> cityList) {
        this.mContext = context;
        this.mCityList = cityList;
    }

    @Override
    public int getCount() {
        return mCityList == null ? 0 : mCityList.size();
    }

    @Override
    public String getItem(int position) {
        return mCityList.get(position);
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
