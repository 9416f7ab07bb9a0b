/*
 * Binds a list of message summaries to list rows, one per MessageListInfo.ResultBean, showing each
 * item's title, the time of its latest entry and that entry's content. The adapter holds the
 * caller's ArrayList by reference. setData swaps that reference without redrawing, so the caller
 * must call notifyDataSetChanged afterwards. getView inflates a row once, caches its child views
 * in a ViewHolder stored as the view's tag, and rebinds each shown field on every call.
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

import com.pelvario.meetapps.R;
import com.pelvario.meetapps.bean.MessageListInfo;
import com.pelvario.meetapps.util.CommonUtil;
import com.pelvario.meetapps.widget.NewCircleImageView;

import java.util.ArrayList;

public class NoticeAdapter extends BaseAdapter {

    /**
     * Holds one row's child views, looked up once when the row is inflated and reused each time
     * that row is recycled.
     */
    class ViewHolder {
        private NewCircleImageView itemNoticeIcon;
        private TextView itemNoticeTypeText;
        private TextView itemNoticeTimeText;
        private TextView itemNoticeNumText;
        private TextView itemNoticeOperationText;
        private ImageView mLineView;
    }

    private ArrayList<MessageListInfo.ResultBean> mListData;
    private Context mContext;

    public NoticeAdapter(Context mcontext, ArrayList<MessageListInfo.ResultBean> mListData) {
        this.mContext = mcontext;
        this.mListData = mListData;
    }

    public void setData(ArrayList<MessageListInfo.ResultBean> mListData) {
        this.mListData = mListData;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the bean, so callers that need the item must read it
        // from the list they passed in.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeAdapter.ViewHolder mViewHolder = null;
        if (convertView == null) {
            mViewHolder = new NoticeAdapter.ViewHolder();
            // A fresh row is inflated only when there is no recycled view; the tag set below is
            // what the else branch reads back later.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notice_layout, null);
            mViewHolder.itemNoticeIcon = (NewCircleImageView) convertView.findViewById(R.id.item_notice_type_icon);
            mViewHolder.itemNoticeTypeText = (TextView) convertView.findViewById(R.id.item_notice_type_text);
            mViewHolder.itemNoticeTimeText = (TextView) convertView.findViewById(R.id.item_notice_time_text);
            mViewHolder.itemNoticeNumText = (TextView) convertView.findViewById(R.id.item_notice_num_text);
            mViewHolder.itemNoticeOperationText = (TextView) convertView.findViewById(R.id.item_notice_operation_text);
            mViewHolder.mLineView = (ImageView) convertView.findViewById(R.id.item_notice_diver_line);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (NoticeAdapter.ViewHolder) convertView.getTag();
        }


        // An empty value clears its field, so a recycled row keeps no text of the previous item.
        if (!TextUtils.isEmpty(mListData.get(position).getTitle())) {
            mViewHolder.itemNoticeTypeText.setText(mListData.get(position).getTitle());
        } else {
            mViewHolder.itemNoticeTypeText.setText("");
        }

        // A missing latest entry and an empty time both take the empty branch, and the null check
        // must come before getTime is called.
        if (mListData.get(position).getLast() != null && !TextUtils.isEmpty(mListData.get(position).getLast().getTime())) {
            // getTime holds whole seconds as decimal text, and multiplying by 1000 gives
            // milliseconds, so "1600000000" becomes 1600000000000 before formatting. Text that is
            // not a number makes Long.valueOf throw NumberFormatException out of getView.
            mViewHolder.itemNoticeTimeText.setText(CommonUtil.transformToDatas(Long.valueOf(mListData.get(position).getLast().getTime()) * 1000));
        } else {
            mViewHolder.itemNoticeTimeText.setText("");
        }

        if (mListData.get(position).getLast() != null && !TextUtils.isEmpty(mListData.get(position).getLast().getContent())) {
            mViewHolder.itemNoticeOperationText.setText(mListData.get(position).getLast().getContent());
        } else {
            mViewHolder.itemNoticeOperationText.setText("");
        }

        return convertView;
    }
}
