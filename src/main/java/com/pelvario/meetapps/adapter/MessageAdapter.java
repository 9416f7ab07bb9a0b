/*
 * Builds rows for a message list in one of two layouts, chosen once by the flag string given to
 * the constructor. "1" gives personal message rows with text, time and a round avatar. "2" gives
 * system notice rows with text and time. Each entry's time is a string of seconds, multiplied by
 * 1000 into milliseconds before formatting. The divider under the last row is hidden. setData
 * swaps the list without notifying, so the caller must call notifyDataSetChanged afterwards.
 */
package com.pelvario.meetapps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.bean.MessageInfo;
import com.pelvario.meetapps.util.CommonUtil;
import com.pelvario.meetapps.widget.NewCircleImageView;

import java.util.ArrayList;

/**
 * 消息列表adapter 1 个人私信   2 系统消息
 */

public class MessageAdapter extends BaseAdapter {
    private Context mcontext;
    private ArrayList<MessageInfo.ResultBean> mlistData;
    private String flag = "";

    /**
     * The flag never changes after construction, so every recycled row already has the layout that
     * getView expects.
     */
    public MessageAdapter(Context context, ArrayList<MessageInfo.ResultBean> list, String id) {
        this.mcontext = context;
        this.mlistData = list;
        this.flag = id;

    }

    /**
     * Only replaces the reference. The list redraws only after notifyDataSetChanged is called.
     */
    public void setData(ArrayList<MessageInfo.ResultBean> list) {
        this.mlistData = list;
    }

    @Override
    public int getCount() {
        return mlistData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position number, not the message entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The holder carries fields for both layouts, but only the active layout's fields are
        // filled.
        viewHolder holder = null;
        if (convertView == null) {
            holder = new viewHolder();
            if ("1".equals(flag)) {
                convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_message_layout, null);
                holder.mTextView = (TextView) convertView.findViewById(R.id.item_personal_message);
                holder.mImageView = (NewCircleImageView) convertView.findViewById(R.id.item_personal_image);
                holder.mTimeText = (TextView) convertView.findViewById(R.id.item_personal_time);
                holder.mLineView= (ImageView) convertView.findViewById(R.id.line);


            } else if ("2".equals(flag)) {
                convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_system_notice_layout, null);
                holder.noticeText = (TextView) convertView.findViewById(R.id.item_system_notice_text);
                holder.noticeTimeText = (TextView) convertView.findViewById(R.id.item_system_notice_time);
                holder.mLineView= (ImageView) convertView.findViewById(R.id.line);

            }
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        if ("1".equals(flag)) {
            holder.mTextView.setText(mlistData.get(position).getContent());
            // The seconds string is parsed with Long.valueOf, which throws on text that is not a
            // number. For example, "60" becomes 60000 ms before CommonUtil.transformToDatas
            // formats it.
            holder.mTimeText.setText(CommonUtil.transformToDatas(Long.valueOf(mlistData.get(position).getTime()) * 1000));
            // Glide shows the default profile image when the avatar URL fails to load.
            Glide.with(mcontext).load(mlistData.get(position).getHeadimgurl()).error(R.mipmap.profile_photo_default).into(holder.mImageView);
        }

        if ("2".equals(flag)) {

            holder.noticeText.setText(mlistData.get(position).getContent());
            holder.noticeTimeText.setText(CommonUtil.transformToDatas(Long.valueOf(mlistData.get(position).getTime()) * 1000));
        }

        //最后一条不显示下部的线
        if (position == mlistData.size()-1){
            holder.mLineView.setVisibility(View.GONE);
        }else {
            // Visibility is set again explicitly, because a recycled row may have been the last
            // row earlier and hidden its line.
            holder.mLineView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    /**
     * Stored as the row view's tag. Which fields are set depends on the flag.
     */
    class viewHolder {
        TextView mTextView;
        NewCircleImageView mImageView;
        TextView mTimeText;
        TextView noticeText;
        TextView noticeTimeText;
        ImageView mLineView;
        ImageView mLine;

    }


}
