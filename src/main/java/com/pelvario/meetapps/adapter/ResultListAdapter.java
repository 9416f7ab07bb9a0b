package com.pelvario.meetapps.adapter;

import android.content.Context;

import java.util.List;

/**
 * The cities that a search in ChooseCityActivity found: CitySecAdapter's rows, with the list swapped
 * as the search text changes.
 */
public class ResultListAdapter extends CitySecAdapter {

    public ResultListAdapter(Context context, List<String> resultList) {
        super(context, resultList);
    }

    public void changeData(List<String> resultList) {
        this.mCityList = resultList;
        notifyDataSetChanged();
    }
}
