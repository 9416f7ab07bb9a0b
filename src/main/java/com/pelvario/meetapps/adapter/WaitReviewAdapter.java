/*
 * Shows rows awaiting a review from a list of strings, each string passed to Glide as the row's
 * circular icon source, and each row carries a review button. getView inflates
 * item_wait_review_layout when needed and caches the views in a viewHolder tag. It then loads the
 * icon, attaches the button's click listener and sets the divider; the name and time text views
 * are looked up but not filled here.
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
import com.pelvario.meetapps.activity.SubmitReviewActivity;
import com.pelvario.meetapps.widget.NewCircleImageView;

import java.util.List;

public class WaitReviewAdapter extends BaseAdapter {

    private Context mcontext;
    private List<String> mlistData;
    private TextView sort = null;
    public WaitReviewAdapter(Context mcontext, List<String> mlistData) {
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
            view = LayoutInflater.from(mcontext).inflate(R.layout.item_wait_review_layout,null);
            vHolder.mTextView = (TextView)view.findViewById(R.id.item_name_text);
            vHolder.timeText = (TextView)view.findViewById(R.id.item_sign_time_text);
            vHolder.mImageView = (NewCircleImageView) view.findViewById(R.id.item_icon);
            vHolder.mLineView = (ImageView) view.findViewById(R.id.item_sign_line);
            vHolder.reviewTextView = (TextView) view.findViewById(R.id.item_review_text);
            view.setTag(vHolder);
        }else{
            vHolder = (viewHolder)view.getTag();
        }

        // Glide replaces any load still pending for the recycled view's previous position.
        Glide.with(mcontext).load(mlistData.get(position)).into(vHolder.mImageView);

        // Re-attached on each bind. The listener uses only the adapter's context, so every row's
        // button opens the same review screen regardless of position.
        vHolder.reviewTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //打开评论界面
                SubmitReviewActivity.open(mcontext,"");
            }
        });

        // Hides the divider on the last row only, e.g. position 2 of 3.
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
        TextView reviewTextView;
        NewCircleImageView mImageView;
        ImageView mLineView;
    }
}
