/*
 * Fills rows with a name and a round logo for each PraiseListInfo.ResultBean. getView inflates a
 * row once, keeps its two views in a static ViewHolder stored as the row's tag, and rebinds both
 * on every call. setData replaces only the list reference, and the caller triggers the redraw with
 * notifyDataSetChanged.
 */
package com.pelvario.meetapps.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.bean.PraiseListInfo;
import com.pelvario.meetapps.widget.NewCircleImageView;

import java.util.ArrayList;

public class PraiseAdapter extends BaseAdapter {

    /**
     * Declared static, so a holder keeps no reference to the adapter.
     */
    private static class ViewHolder {
        NewCircleImageView itemPraiseIcon;
        TextView itemPraiseText;
    }

    private ArrayList<PraiseListInfo.ResultBean> mlistData;
    private Context mContext;

    public PraiseAdapter(Context mcontext, ArrayList<PraiseListInfo.ResultBean> mlistDatsa) {
        this.mContext = mcontext;
        this.mlistData = mlistDatsa;
    }

    public void setData(ArrayList<PraiseListInfo.ResultBean> mListData) {
        this.mlistData = mListData;
    }

    @Override
    public int getCount() {
        return mlistData.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position rather than the bean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            // The new row's views are looked up once here, and the tag set below lets later calls
            // skip findViewById.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_favorite_layout, null);
            mViewHolder.itemPraiseIcon = (NewCircleImageView) convertView.findViewById(R.id.item_praise_icon);
            mViewHolder.itemPraiseText = (TextView) convertView.findViewById(R.id.item_praise_text);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // An empty name clears the text the recycled row already had.
        if (!TextUtils.isEmpty(mlistData.get(position).getName())) {
            mViewHolder.itemPraiseText.setText(mlistData.get(position).getName());
        } else {
            mViewHolder.itemPraiseText.setText("");
        }

        // An empty logo sets the default resource directly instead of asking Glide. A non-empty
        // logo that fails to load falls back to the same default, so a recycled row never keeps
        // the previous person's image in either case.
        if (!TextUtils.isEmpty(mlistData.get(position).getLogo())) {
            Glide.with(mContext).load(mlistData.get(position).getLogo()).error(R.mipmap.dining_default_logo).into(mViewHolder.itemPraiseIcon);
        } else {
            mViewHolder.itemPraiseIcon.setImageResource(R.mipmap.dining_default_logo);
        }
        return convertView;
    }
}
