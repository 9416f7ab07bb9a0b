/*
 * Binds restaurant entries to home list rows showing a picture, name, distance, grade, per-person
 * price and a divider. The picture is loaded through Glide with a placeholder. The distance is
 * converted by CommonUtil.miToKm. An empty name gets fallback text and other empty fields get an
 * empty string. setData swaps in a new list and refreshes the rows immediately.
 */
package com.pelvario.meetapps.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.bean.RestauListInfo;
import com.pelvario.meetapps.util.CommonUtil;

import java.util.ArrayList;

public class HomeListAdapter extends BaseAdapter {
    private Context mcontext;
    private ArrayList<RestauListInfo.ResultBean> mDataLists;

    /**
     * The list reference is kept and not copied, so changes the caller makes to it later show on
     * the next bind.
     */
    public HomeListAdapter(Context mcontext, ArrayList<RestauListInfo.ResultBean> dataLists) {
        this.mDataLists = dataLists;
        this.mcontext = mcontext;
    }


    public void setData(ArrayList<RestauListInfo.ResultBean> dataLists) {
        this.mDataLists = dataLists;
        // Rebinds the list right away, so callers need no separate refresh.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataLists.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // The child views are looked up once per inflated row and cached in the row's tag for
        // recycled rows.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mcontext).inflate(R.layout.item_home_layout, null);
            holder.itemImage = (ImageView) view.findViewById(R.id.item_image);
            holder.itemThemeText = (TextView) view.findViewById(R.id.item_theme_text);
            holder.itemDisText = (TextView) view.findViewById(R.id.item_distance_text);
            holder.itemNumText = (TextView) view.findViewById(R.id.item_num_text);
            holder.itemScoreText = (TextView) view.findViewById(R.id.item_score_text);
            holder.diverLine = (TextView) view.findViewById(R.id.item_line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (!TextUtils.isEmpty(mDataLists.get(position).getName())) {
            holder.itemThemeText.setText(mDataLists.get(position).getName());
        } else {
            holder.itemThemeText.setText("餐厅名字为空");
        }

        // The placeholder image is shown until the picture loads, so a recycled row does not show
        // the previous restaurant's picture meanwhile.
        Glide.with(mcontext)
                .load(mDataLists.get(position).getMpic())
                .placeholder(R.mipmap.index_default).into(holder.itemImage);


        if (!TextUtils.isEmpty(mDataLists.get(position).getDistance())) {
            // The raw distance string is passed to CommonUtil.miToKm and its result is shown as
            // is.
            holder.itemDisText.setText(CommonUtil.miToKm(mDataLists.get(position).getDistance()));
        } else {
            // Every empty field is set to an empty string so a recycled row does not keep the text
            // of the entry it showed before.
            holder.itemDisText.setText("");
        }
        if (!TextUtils.isEmpty(mDataLists.get(position).getGrade())) {
            // The grade gets a unit suffix, so "4.5" is shown as "4.5分".
            holder.itemScoreText.setText(mDataLists.get(position).getGrade() + "分");
        } else {
            holder.itemScoreText.setText("");
        }

        if (!TextUtils.isEmpty(mDataLists.get(position).getCppi())) {
            // The per-person price is wrapped in fixed text, so "80" is shown as "/人均80左右".
            holder.itemNumText.setText("/人均" + mDataLists.get(position).getCppi() + "左右");
        } else {
            holder.itemNumText.setText("");
        }
        //列表最后一条不显示
        if (position == mDataLists.size() - 1) {
            holder.diverLine.setVisibility(View.GONE);
        } else {
            holder.diverLine.setVisibility(View.VISIBLE);
        }
        return view;
    }

    class ViewHolder {
        ImageView itemImage;
        TextView itemThemeText;
        TextView itemScoreText;
        TextView itemDisText;
        TextView itemNumText;
        TextView diverLine;   //分割线
    }
}
