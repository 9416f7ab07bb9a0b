/*
 * Adapter for a system notice list that inflates item_system_notice_layout rows and caches their
 * views in a viewHolder. getCount returns a fixed zero whatever mlistData holds, so a ListView
 * asks this adapter for no rows. When getView is called, it only sets the divider visibility from
 * mlistData's size and leaves the notice and time text views unset.
 */
package com.pelvario.meetapps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvario.meetapps.R;

import java.util.ArrayList;

public class SystemNoticeAdapter extends BaseAdapter {

    private Context mcontext;
    private ArrayList<String> mlistData;

    public SystemNoticeAdapter(Context mcontext, ArrayList<String> mlistData) {
        this.mcontext = mcontext;
        this.mlistData = mlistData;
    }

    @Override
    public int getCount() {
        // The count is fixed at zero and does not follow the size of mlistData.
        return 0;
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        viewHolder vHolder = null;
        if (view == null) {
            vHolder = new viewHolder();
            view = LayoutInflater.from(mcontext).inflate(R.layout.item_system_notice_layout, null);
            vHolder.mTextView = (TextView) view.findViewById(R.id.item_system_notice_text);
            vHolder.mTimeTextView = (TextView) view.findViewById(R.id.item_system_notice_time);
            vHolder.mLineView = (ImageView) view.findViewById(R.id.line);
            view.setTag(vHolder);
        } else {
            vHolder = (viewHolder) view.getTag();
        }

        // The divider is hidden when position is the last index of mlistData, e.g. position 2 for
        // a list of 3, and shown otherwise so recycled rows are reset.
        if (position == mlistData.size() - 1) {
            vHolder.mLineView.setVisibility(View.GONE);
        } else {
            vHolder.mLineView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    class viewHolder {
        TextView mTextView;
        TextView mTimeTextView;
        ImageView mLineView;
    }
}
