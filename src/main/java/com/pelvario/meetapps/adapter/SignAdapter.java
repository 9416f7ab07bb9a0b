/*
 * Shows a list of sign rows from a list of strings, each string passed to Glide as the source of
 * the row's circular icon. getView inflates item_mysign_layout when no recycled view is given and
 * caches the views in a viewHolder tag. On every call it loads the icon and sets the divider; the
 * name and time text views are looked up but given no text here.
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
import com.pelvario.meetapps.widget.NewCircleImageView;

import java.util.List;

public class SignAdapter extends BaseAdapter {

    private Context mcontext;
    private List<String> mlistData;
    private TextView sort = null;
    public SignAdapter(Context mcontext, List<String> mlistData) {
        this.mcontext = mcontext;
        this.mlistData = mlistData;
    }

    @Override
    public int getCount() {
        return mlistData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, not the string at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        viewHolder vHolder = null;
        if(view == null){
            vHolder = new viewHolder();
            view = LayoutInflater.from(mcontext).inflate(R.layout.item_mysign_layout,null);
            vHolder.mTextView = (TextView)view.findViewById(R.id.item_name_text);
            vHolder.timeText = (TextView)view.findViewById(R.id.item_time_text);
            vHolder.mImageView = (NewCircleImageView) view.findViewById(R.id.item_sign_icon);
            vHolder.mLineView = (ImageView) view.findViewById(R.id.item_sign_line);
            view.setTag(vHolder);
        }else{
            vHolder = (viewHolder)view.getTag();
        }

        // Loading into the same ImageView on each bind lets Glide replace any request started for
        // the recycled row's previous position.
        Glide.with(mcontext).load(mlistData.get(position)).into(vHolder.mImageView);
        // The divider is hidden only for the last string in the list, e.g. position 3 of 4; the
        // else branch restores it on recycled rows.
        if(position == mlistData.size()-1){
            vHolder.mLineView.setVisibility(View.GONE);
        }else {
            vHolder.mLineView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    class viewHolder{
        TextView mTextView;
        TextView timeText;
        NewCircleImageView mImageView;
        ImageView mLineView;
    }
}
