/*
 * Supplies a list view with one row per string in the given list, each row a text line followed by
 * a divider image. Rows are inflated once and reused through a holder kept in the view's tag, and
 * the list is kept by reference.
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

public class AddressAdapter extends BaseAdapter {

    private Context mcontext;
    private ArrayList<String> mlistData;

    public AddressAdapter(Context context, ArrayList<String> listData){
        this.mcontext=context;
        this.mlistData=listData;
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
        viewHolder holder=null;
        // A null view means no recycled row is available, so the layout is inflated and its child
        // views are looked up once and cached in the holder.
        if(view==null){
            holder=new viewHolder();
            view= LayoutInflater.from(mcontext).inflate(R.layout.item_address_layout,null);
            holder.mTextView=(TextView)view.findViewById(R.id.item_text);
            holder.mLineView=(ImageView)view.findViewById(R.id.item_line);
            view.setTag(holder);
        }else{
            holder=(viewHolder)view.getTag();
        }
        holder.mTextView.setText(mlistData.get(i));
        // Only the last row hides its divider, and every other row sets it visible again because a
        // reused view may have been the last row before.
        if(i==mlistData.size()-1){
            holder.mLineView.setVisibility(View.GONE);
        }else{
            holder.mLineView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    class viewHolder{
        TextView mTextView;
        ImageView mLineView;
    }
}
