/*
 * Lists dining category names as tappable rows and keeps one row selected at a time. A tap marks
 * that row's text selected, clears the previous one held in dining, and passes the row's text to
 * the registered callback if there is one. Rows reuse views through a holder kept in the tag.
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

public class DiningClassAdapter extends BaseAdapter {

    private Context mcontext;
    private ArrayList<String> mlistData;
    /**
     * The text view tapped most recently; it stays null until the first tap.
     */
    private TextView dining = null;
    public HomeDiningCallBack homeDiningCallBack;

    public DiningClassAdapter(Context context, ArrayList<String> listData) {
        this.mcontext = context;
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
            view = LayoutInflater.from(mcontext).inflate(R.layout.common_listview_layout, null);
            holder.mTextView = (TextView) view.findViewById(R.id.textview);
            holder.mImageView = (ImageView) view.findViewById(R.id.select_image);
            holder.mLineView = (ImageView) view.findViewById(R.id.line);
            view.setTag(holder);
        } else {
            holder = (viewHolder) view.getTag();
        }
        holder.mTextView.setText(mlistData.get(i));

        // Copied into a final local so the click listener can reach this row's views.
        final viewHolder finalHolder = holder;
        holder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dining == null) {
                    finalHolder.mTextView.setSelected(true);
                    dining = finalHolder.mTextView;
                    if (homeDiningCallBack != null) {
                        // Prefixing an empty string turns the text into a String. With no callback
                        // registered, the selection changes without anyone being told.
                        homeDiningCallBack.homeDiningCallBack("" + finalHolder.mTextView.getText());
                    }
                } else {
                    finalHolder.mTextView.setSelected(true);
                    dining.setSelected(false);
                    dining = finalHolder.mTextView;
                    if (homeDiningCallBack != null) {
                        homeDiningCallBack.homeDiningCallBack("" + finalHolder.mTextView.getText());
                    }
                }
            }
        });
        // Only the last row hides its divider, and the other rows reset it to visible for reused
        // views.
        if (i == mlistData.size() - 1) {
            holder.mLineView.setVisibility(View.GONE);
        } else {
            holder.mLineView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Receives the text of each tapped row.
     */
    public interface HomeDiningCallBack {

        public void homeDiningCallBack(String name);

    }

    public void sethomeDiningCallBack(HomeDiningCallBack callBack) {
        this.homeDiningCallBack = callBack;
    }

    class viewHolder {
        TextView mTextView;
        ImageView mImageView;
        ImageView mLineView;
    }
}
