/*
 * Shows a read-only list of albums, each with a name, a count and a cover picture, from
 * RecomDishInfo.ResultBean items. getView reuses rows through a tag-held viewHolder and rebinds
 * the text on every call. Glide loads each cover into a square half the screen width wide. setData
 * only swaps the list reference, so the caller must call notifyDataSetChanged afterwards.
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

import com.bumptech.glide.Glide;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.activity.MainTabActivity;
import com.pelvario.meetapps.bean.RecomDishInfo;

import java.util.ArrayList;

public class PersonRecommonDishAdapter  extends BaseAdapter {

	private ArrayList<RecomDishInfo.ResultBean> mDataLists;
	private Context mContext;

	public PersonRecommonDishAdapter(Context mcontext,ArrayList<RecomDishInfo.ResultBean> mlistData) {

		this.mContext = mcontext;
		this.mDataLists = mlistData;
	}

	public void setData(ArrayList<RecomDishInfo.ResultBean> mlistData){

		this.mDataLists = mlistData;
	}
	
	@Override
	public int getCount() {

		return mDataLists.size();
	}

	@Override
	public Object getItem(int i) {

		// Returns the index, not the bean.
		return i;
	}

	@Override
	public long getItemId(int i) {

		return i;
	}

	
	 @Override  
	    public View getView(final int position, View view, ViewGroup viewGroup) {  
	        viewHolder viewHolder = null;
	        if (view == null) {
	        	viewHolder = new viewHolder();
	            view = LayoutInflater.from(mContext).inflate(R.layout.item_recommon_dish_layout, null);
	            
				viewHolder.mImageView = (ImageView) view.findViewById(R.id.dish_imageview);//相册图片
				viewHolder.dishNameText = (TextView) view.findViewById(R.id.dish_name_text);//标题
				viewHolder.dishNumText = (TextView) view.findViewById(R.id.dish_num_text);

	            view.setTag(viewHolder);
	        } else {
	        	viewHolder = (viewHolder)view.getTag();
	        }

			// An empty name or count clears its text, so a recycled cell keeps no text from the
			// item it showed before.
			if(!TextUtils.isEmpty(mDataLists.get(position).getAname())){

				viewHolder.dishNameText.setText(mDataLists.get(position).getAname());
			}else{
				viewHolder.dishNameText.setText("");
			}

			   //设置对应的数量
			if(!TextUtils.isEmpty(mDataLists.get(position).getCount())){

				viewHolder.dishNumText.setText(mDataLists.get(position).getCount());
			}else{
				viewHolder.dishNumText.setText("");
			}

			// Placeholder and error both use album_photo, so a slow load and a failed load look
			// the same. The size is read from MainTabActivity.screenWidth on each bind: a width of
			// 1080 decodes the picture at 540 by 540, and centerCrop then fills the view.
			Glide.with(mContext).load(mDataLists.get(position).getPic())
					.placeholder(R.mipmap.album_photo)
					.error(R.mipmap.album_photo)
					.override(MainTabActivity.screenWidth/2,MainTabActivity.screenWidth/2)
					.centerCrop().into(viewHolder.mImageView);
			
	        return view;  
	    }  
	 
	 /**
	  * Caches the three child views of one inflated cell; the first field is package-visible and
	  * the two text fields are private.
	  */
	 class viewHolder{

		 ImageView mImageView;
		 private TextView dishNameText;//菜名
		 private TextView dishNumText;//数量

	 }
}
