/*
 * Shows a list of strings as rows in which at most one row's text is marked selected, and hides
 * the divider under the last row. Selection is kept per position in a map of "0"/"1" flags.
 * Tapping a row's text resets every flag and marks that position. It then passes the row's text to
 * the optional HomedistanceCallBack and rebinds the list, so every visible row redraws its
 * selected state from the flags.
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
import java.util.HashMap;
import java.util.Map;

public class DistanceListAdapter extends BaseAdapter{
    private Context mcontext;
    private ArrayList<String> mlistData;
    private TextView distance = null;
    /**
     * Selection flag per row, keyed by the position as a string ("0", "1", ...), with "1" for the
     * selected row and "0" for all others; getView expects a key for every position it binds.
     */
    private Map<String,String> Types = new HashMap<>();
    public HomedistanceCallBack homedistanceCallBack;

    public DistanceListAdapter(Context mcontext, ArrayList<String> mlistData) {
        this.mcontext = mcontext;
        this.mlistData = mlistData;
        // Fills the flags before the first bind, so every initial position has an entry when
        // getView reads it.
        clearType();
    }

    /**
     * 将所有条目的选中状态重置为未选中
     */
    public void clearType(){
        // Keys come from the list's current size, so if the list grows, this must run again to
        // give the new positions a flag.
        for (int i=0;i<mlistData.size();i++){
            Types.put(i+"","0");
        }
    }


    @Override
    public int getCount() {
        return mlistData.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.common_listview_layout,null);
            holder.mTextView = (TextView)convertView.findViewById(R.id.textview);
            holder.mImageView = (ImageView)convertView.findViewById(R.id.select_image);
            holder.mLineView = (ImageView)convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        }else{
            holder = (viewHolder)convertView.getTag();
        }

        holder.mTextView.setText(mlistData.get(position));
        if(Types.get(position + "").equals("1")){
            holder.mTextView.setSelected(true);
        }else{
            holder.mTextView.setSelected(false);
        }
        final viewHolder finalHolder = holder;
        holder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //标记选中
                finalHolder.mTextView.setSelected(true);
                // Clearing before marking leaves exactly one selection. For example, tapping row 2
                // of 4 leaves the flags as 0, 0, 1, 0.
                clearType();
                Types.put(position+"","1");
                if(homedistanceCallBack!=null){
                    homedistanceCallBack.homedistanceCallBack(finalHolder.mTextView.getText()+"");
                }
                // Rebinds the visible rows so the row selected before this tap loses its selected
                // look; setSelected above only changed the tapped row.
                notifyDataSetChanged();
            }
        });

        if(position == mlistData.size()-1){
            holder.mLineView.setVisibility(View.GONE);
        }else{
            holder.mLineView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class  viewHolder{
        TextView mTextView;
        ImageView mImageView; //是否是选中状态
        ImageView mLineView;
    }


    public interface HomedistanceCallBack{
        void homedistanceCallBack(String mtxtSelect);
    }

    public void sethomedistanceCallBack(HomedistanceCallBack homedistanceCallBack){
        this.homedistanceCallBack=homedistanceCallBack;
    }
}
