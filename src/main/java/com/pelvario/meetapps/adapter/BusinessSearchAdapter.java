/*
 * A list adapter over a caller-supplied list of search results. Each row is inflated once, its two
 * TextViews are cached in a ViewHolder kept in the view's tag, and the row is then rebound to one
 * restaurant's name and address.
 */
package com.pelvario.meetapps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvario.meetapps.R;
import com.pelvario.meetapps.bean.SearchRestInfo;

import java.util.ArrayList;

/**
 * Restaurants found by name on the claim search screen: one row per restaurant with its name and
 * address.
 */
public class BusinessSearchAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied. It must not be null, because getCount reads its size
     * directly.
     */
    private ArrayList<SearchRestInfo.ResultBean> mListData;

    public BusinessSearchAdapter(Context context, ArrayList<SearchRestInfo.ResultBean> listData) {
        this.mContext = context;
        this.mListData = listData;
    }

    /**
     * Only swaps the list; the caller has to call notifyDataSetChanged for the rows to redraw.
     */
    public void setData(ArrayList<SearchRestInfo.ResultBean> listData) {
        this.mListData = listData;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row carries its holder in the tag, so findViewById runs only when a row is
        // first inflated.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_business_search_layout, null);
            holder.nameText = (TextView) view.findViewById(R.id.item_name_text);
            holder.addressText = (TextView) view.findViewById(R.id.item_address_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.nameText.setText(mListData.get(i).getName());
        holder.addressText.setText(mListData.get(i).getAddress());
        return view;
    }

    class ViewHolder {
        TextView nameText;
        TextView addressText;
    }
}
