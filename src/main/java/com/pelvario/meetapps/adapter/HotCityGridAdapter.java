/*
 * Fills a grid with the city names in the list passed to the constructor, one text cell per name.
 * Each cell reuses its view through a holder kept in the view's tag. The constructor also builds a
 * separate fixed list of names chosen by the flag, but the count, the items and the cell text all
 * come from the passed-in list.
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

public class HotCityGridAdapter extends BaseAdapter {


    private List<String> mCities;
    private List<String> mHotLists;
    private Context mContext;
    private String  flag;

    public HotCityGridAdapter(Context context, String flag, List<String> mhotlist) {
        this.mContext = context;
        this.mCities = new ArrayList<>();
        this.mHotLists = mhotlist;
        // Calls equals on the flag itself, so a null flag throws. "0" adds four names, and any
        // other value adds nine.
        if (flag.equals("0")) {

            mCities.add("北京");
            mCities.add("上海");
            mCities.add("广州");
            mCities.add("天津");

        } else {

            mCities.add("首尔");
            mCities.add("东京");
            mCities.add("新加坡");
            mCities.add("名古屋");
            mCities.add("伦敦");
            mCities.add("洛杉矶");
            mCities.add("纽约");
            mCities.add("温哥华");
            mCities.add("夏威夷");
        }

    }

    @Override
    public int getCount() {
        // A null list yields zero cells, so getView is never asked for a position.
        return mHotLists == null ? 0 : mHotLists.size();
    }

    @Override
    public String getItem(int position) {
        // Returns the city name itself, which is the same text the cell shows.
        return mHotLists == null ? null : mHotLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HotCityViewHolder viewHolder = null;
        if (convertView == null) {
            // Passing the parent with false applies the grid's layout parameters without attaching
            // the cell. The grid attaches it itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_city_gridview, parent, false);
            viewHolder = new HotCityViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_hot_city_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HotCityViewHolder) convertView.getTag();
        }



        // Text is set on every call, so a recycled cell never keeps the previous name.
        viewHolder.name.setText(mHotLists.get(position));
        return convertView;
    }

    public static class HotCityViewHolder {

        TextView name;
    }
}
