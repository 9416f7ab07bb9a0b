/*
 * Shows a list of message threads, each row with an avatar loaded by Glide, a title, the latest
 * message's content and its time. Rows reuse inflated views through a holder. Every text field is
 * set again on each bind, so a reused row never keeps the previous row's values. setData swaps the
 * list without notifying the list view.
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
import com.pelvario.meetapps.bean.RestMessageListInfo;
import com.pelvario.meetapps.util.CommonUtil;
import com.pelvario.meetapps.widget.NewCircleImageView;

import java.util.ArrayList;

public class DiningMessageAdapter extends BaseAdapter {

    private Context mcontext;
    private ArrayList<RestMessageListInfo.ResultBean> mlistData;
    private TextView dining = null;

    public DiningMessageAdapter(Context context, ArrayList<RestMessageListInfo.ResultBean> listData) {
        this.mcontext = context;
        this.mlistData = listData;
    }

    /**
     * Callers must call notifyDataSetChanged after this for the new rows to appear.
     */
    public void setData(ArrayList<RestMessageListInfo.ResultBean> listData) {
        this.mlistData = listData;
    }

    @Override
    public int getCount() {
        return mlistData.size();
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
        viewHolder holder = null;
        if (view == null) {
            holder = new viewHolder();
            view = LayoutInflater.from(mcontext).inflate(R.layout.item_dining_message_layout, null);
            holder.mTextView = (TextView) view.findViewById(R.id.item_personal_message);
            holder.mTitleText = (TextView) view.findViewById(R.id.item_title_text);
            holder.mTimeText = (TextView) view.findViewById(R.id.item_time_text);
            holder.mImageView = (NewCircleImageView) view.findViewById(R.id.item_personal_image);
            holder.mLineView = (ImageView) view.findViewById(R.id.line_image);
            view.setTag(holder);
        } else {
            holder = (viewHolder) view.getTag();
        }
        // The avatar loads asynchronously from the row's icon URL into the circular image view.
        Glide.with(mcontext).load(mlistData.get(i).getIcon()).into(holder.mImageView);
        // Each text shows its value, or is cleared when the value is empty. getLast may be null,
        // and then content and time are cleared.
        if (mlistData != null && mlistData.get(i) != null && !TextUtils.isEmpty(mlistData.get(i).getTitle())) {
            holder.mTextView.setText(mlistData.get(i).getTitle());
        } else {
            holder.mTextView.setText("");
        }
        if (mlistData != null && mlistData.get(i) != null && mlistData.get(i).getLast() != null && !TextUtils.isEmpty(mlistData.get(i).getLast().getContent())) {
            holder.mTitleText.setText(mlistData.get(i).getLast().getContent());
        } else {
            holder.mTitleText.setText("");
        }
        if (mlistData != null && mlistData.get(i) != null && mlistData.get(i).getLast() != null && !TextUtils.isEmpty(mlistData.get(i).getLast().getTime())) {
            // The stored time is in seconds, so it is parsed with Long.valueOf and multiplied by
            // 1000 before formatting. For example, "1500000000" becomes 1500000000000 ms. A value
            // that is not a number makes Long.valueOf throw.
            holder.mTimeText.setText(CommonUtil.transformToDatas(Long.valueOf(mlistData.get(i).getLast().getTime()) * 1000));
        } else {
            holder.mTimeText.setText("");
        }

        // The divider is hidden under the last row only, and other rows set it visible again for
        // reused views.
        if (i == mlistData.size() - 1) {
            holder.mLineView.setVisibility(View.GONE);
        } else {
            holder.mLineView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * As getView sets them, mTextView shows the title, mTitleText the latest content and mTimeText
     * its formatted time.
     */
    class viewHolder {
        TextView mTextView, mTitleText, mTimeText;
        NewCircleImageView mImageView;
        ImageView mLineView;
    }
}
