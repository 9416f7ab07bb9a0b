/*
 * Presents a single-choice list of sort options from a list of strings and reports the chosen
 * option's text to a HomeSortCallBack. getView binds each option's text and attaches a click
 * listener to it. The field sort remembers the TextView last marked as selected. Each click clears
 * that mark, marks the tapped option, and invokes the callback if one was set through
 * sethomeSortCallBack.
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

public class SortAdapter extends BaseAdapter {

    private Context mcontext;
    private ArrayList<String> mlistData;
    /**
     * Starts null, meaning no option has been selected yet; after the first click it holds the
     * selected TextView.
     */
    private TextView sort = null;
    public SortAdapter(Context mcontext, ArrayList<String> mlistData) {
        this.mcontext = mcontext;
        this.mlistData = mlistData;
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        viewHolder vHolder = null;
        if(view == null){
            vHolder = new viewHolder();
            view = LayoutInflater.from(mcontext).inflate(R.layout.common_listview_layout,null);
            vHolder.mTextView = (TextView)view.findViewById(R.id.textview);
            vHolder.mImageView = (ImageView) view.findViewById(R.id.select_image);
            vHolder.mLineView = (ImageView) view.findViewById(R.id.line);
            view.setTag(vHolder);
        }else{
            vHolder = (viewHolder)view.getTag();
        }

        vHolder.mTextView.setText(mlistData.get(position));
        // A final copy is needed because the anonymous listener can only capture effectively final
        // locals.
        final viewHolder finalHolder = vHolder;
        // A new listener replaces the old one on every bind, so a recycled row always reports the
        // text it currently shows.
        vHolder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First selection: there is nothing to deselect, so the tapped option is marked
                // and remembered directly.
                if (sort == null){
                    finalHolder.mTextView.setSelected(true);
                    sort = finalHolder.mTextView;
                    if(homeSortCallBack!=null){
                        // Appending "" turns the CharSequence returned by getText into a String
                        // for the callback.
                        homeSortCallBack.homeSortCallBack(finalHolder.mTextView.getText()+"");
                    }
                } else {
                    // Deselects the previous option, then selects the tapped one, so at most one
                    // option is marked, also when the same option is tapped again.
                    sort.setSelected(false);
                    finalHolder.mTextView.setSelected(true);
                    sort = finalHolder.mTextView;
                    if(homeSortCallBack!=null){
                        homeSortCallBack.homeSortCallBack(finalHolder.mTextView.getText()+"");
                    }
                }
            }
        });
        if(position == mlistData.size()-1){
            vHolder.mLineView.setVisibility(View.GONE);
        }else {
            vHolder.mLineView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    class viewHolder{
        TextView mTextView;
        ImageView mImageView;
        ImageView mLineView;
    }
    /**
     * Null until sethomeSortCallBack is called; clicks before then still change the selection but
     * notify no one.
     */
    public HomeSortCallBack homeSortCallBack;

    public void sethomeSortCallBack(HomeSortCallBack homeSortCallBack) {
        this.homeSortCallBack = homeSortCallBack;
    }


    /**
     * Implemented by the screen that reacts to a chosen sort option; it receives the option's
     * displayed text.
     */
    public interface HomeSortCallBack{
        public void homeSortCallBack(String str);
    }
}
