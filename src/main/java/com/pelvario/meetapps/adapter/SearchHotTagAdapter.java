/*
 * A BaseAdapter over a growing list of tag values of any type. onlyAddAll appends values and
 * redraws, and getView shows each value through String.valueOf. A tap on a tag sends its shown
 * text to the HotTagCallBack, if one is set.
 */
package com.pelvario.meetapps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvario.meetapps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot search keys of the search tab as tags; a tapped key goes to the HotTagCallBack.
 */
public class SearchHotTagAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private final List<T> mDataList = new ArrayList<>();
    private HotTagCallBack hotTagCallBack;

    public SearchHotTagAdapter(Context context) {
        this.mContext = context;
    }

    public void onlyAddAll(List<T> datas) {
        // Appends without clearing, so adding the same keys twice shows each key twice. A null
        // list would throw here.
        mDataList.addAll(datas);
        notifyDataSetChanged();
    }

    public void sethotTagCallBack(HotTagCallBack callBack) {
        this.hotTagCallBack = callBack;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call without using convertView, so each row's listener is
        // tied to its own TextView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_hot_tag_layout, null);
        final TextView textView = (TextView) view.findViewById(R.id.tv_tag);
        // String.valueOf turns a null item into the text "null" instead of throwing.
        textView.setText(String.valueOf(getItem(position)));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hotTagCallBack != null) {
                    // Sends the text as displayed, which is String.valueOf of the item, not the
                    // item itself.
                    hotTagCallBack.hotTagCallBack(textView.getText().toString());
                }
            }
        });
        return view;
    }

    public interface HotTagCallBack {
        void hotTagCallBack(String content);
    }
}
