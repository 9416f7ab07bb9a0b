/*
 * Lists plain strings as tag rows, each with a divider line beneath it except the last. Rows are
 * recycled through a viewHolder kept in the view's tag. setData swaps the list reference without
 * redrawing, so callers must call notifyDataSetChanged after it.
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
import java.util.List;

public class PersonalTagAdapter extends BaseAdapter {

	private List<String>mDatas;
	private Context mContext;

	public PersonalTagAdapter(Context mcontext,ArrayList<String> mlistData) {

		this.mContext = mcontext;
		this.mDatas = mlistData;
	}

	public void setData(ArrayList<String> mlistData){

		this.mDatas = mlistData;
	}

	@Override
	public int getCount() {

		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {

		// Gives back the position rather than the string at it.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		viewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new viewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_tag_layout, null);

			viewHolder.mTextView = (TextView) view.findViewById(R.id.item_name_text);

			viewHolder.mLineView = (ImageView) view.findViewById(R.id.item_line);

			view.setTag(viewHolder);
		} else {
			viewHolder = (viewHolder)view.getTag();
		}
		viewHolder.mTextView.setText(mDatas.get(position));

		// hide the divider below the last item
		if(position == mDatas.size()-1){
			viewHolder.mLineView.setVisibility(View.GONE);
		} else {

			viewHolder.mLineView.setVisibility(View.VISIBLE);
		}

		return view;
	}

	class viewHolder{

		TextView mTextView;
		ImageView mLineView;
        ImageView mImageView;
	}
}
