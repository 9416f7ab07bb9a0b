/*
 * Builds a list with two fixed header rows before the provinces. getCount adds 2, getItemViewType
 * gives positions 0 and 1 their own types and every later row the province type, and getItem
 * shifts by 2 into mProvinces. Clicks on the locate row and on the hot-city grid are reported
 * through OnCityClickListener. Both header rows are disabled, so the list's own item clicks reach
 * only province rows.
 */
package com.pelvario.meetapps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvario.meetapps.R;

import java.util.List;

/**
 * City list of ChooseCityActivity: row 0 is the location row, row 1 the grid of hot cities, then one
 * row per province (position - 2), which the screen's own item listener handles.
 */
public class CityAdapter extends BaseAdapter {
    /**
     * TYPE_LOCATE and TYPE_HOT have the same values as their positions, which lets getItemViewType
     * return the position itself for the first two rows.
     */
    private static final int TYPE_LOCATE = 0, TYPE_HOT = 1, TYPE_PROVINCE = 2;
    private Context mContext;
    private List<String> mProvinces;
    private List<String> mHotCities;
    private OnCityClickListener onCityClickListener;

    public CityAdapter(Context context, List<String> provinces, List<String> hotCities) {
        this.mContext = context;
        this.mProvinces = provinces;
        this.mHotCities = hotCities;
    }

    /**
     * Only swaps the lists; callers must call notifyDataSetChanged for the change to show.
     */
    public void setData(List<String> provinces, List<String> hotCities) {
        this.mProvinces = provinces;
        this.mHotCities = hotCities;
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.onCityClickListener = listener;
    }

    @Override
    public int getCount() {
        // The two header rows are counted even with no provinces. For example, null or empty
        // provinces give 2, and 12 provinces give 14.
        return (mProvinces == null ? 0 : mProvinces.size()) + 2;
    }

    @Override
    public String getItem(int position) {
        // Position 3 maps to mProvinces.get(1); the two header rows have no item and return null.
        return position < 2 ? null : mProvinces.get(position - 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Three view types keep recycled views matched to their layout, so a locate row is never
        // handed back to getView for a province.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return position < 2 ? position : TYPE_PROVINCE;
    }

    @Override
    public boolean isEnabled(int position) {
        return position >= 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case TYPE_LOCATE:
                // The click listener is attached only when the locate row is first inflated. It
                // reads onCityClickListener at click time, so a listener set later still receives
                // clicks.
                if (view == null) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_city_locate_layout, parent, false);
                    view.findViewById(R.id.tv_locate_city).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onCityClickListener != null) {
                                onCityClickListener.onLocateClick();
                            }
                        }
                    });
                }
                return view;
            case TYPE_HOT:
                if (view == null) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_city_hot_layout, parent, false);
                }
                // Unlike the locate row, the grid gets a new adapter and a new listener on every
                // bind, so a change to mHotCities made through setData shows once the list
                // redraws.
                final GridView gridView = (GridView) view.findViewById(R.id.gridview_hot_city);
                gridView.setAdapter(new HotCityGridAdapter(mContext, "0", mHotCities));
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
                        if (onCityClickListener != null) {
                            // The grid index maps straight into mHotCities, because the grid's
                            // adapter was built from the same list.
                            onCityClickListener.onCityClick(mHotCities.get(i));
                        }
                    }
                });
                return view;
            default:
                if (view == null) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_city_listview, parent, false);
                }
                ((TextView) view.findViewById(R.id.tv_item_city_name)).setText(getItem(position));
                return view;
        }
    }

    public interface OnCityClickListener {
        void onCityClick(String name);

        void onLocateClick();
    }
}
