/*
 * Shows the user's reviews as list rows: shop name, logo, rating, time, text, like count and a
 * photo grid. Tapping the logo opens the shop detail by the entry's rid. Tapping a photo opens an
 * image pager on that row's photos. Tapping the praise area sends a like or unlike request through
 * doPraise, and only a success reply updates the row's views and the list entry. A single shared
 * photo list is refilled on each bind and each photo tap. One loading dialog covers each request.
 */
package com.pelvario.meetapps.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.activity.ImagePagerActivity;
import com.pelvario.meetapps.activity.NewGoodDetailActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.MyReviewInfo;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.CommonUtil;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.widget.LoadingDialog;
import com.pelvario.meetapps.widget.MultiImageView;
import com.pelvario.meetapps.widget.MyListView;
import com.pelvario.meetapps.widget.NewCircleImageView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class MyReviewAdapter extends BaseAdapter {
    private Context mcontext;
    private ArrayList<MyReviewInfo.ResultBean> mListData;
    private List<String> pinlunData;
    /**
     * One list is shared by every row. It is cleared and refilled on each bind and again on each
     * photo tap, so it holds the photos of the row touched last.
     */
    List<String> multiImages=new ArrayList<>();
    private TextView sort=null;
    /**
     * Created once in the constructor and reused for every praise request. doPraise dismisses it
     * on each path: no network, failure and success.
     */
    private LoadingDialog mLoadingDialog;

    public MyReviewAdapter(Context context, ArrayList<MyReviewInfo.ResultBean> list ) {
        this.mcontext = context;
        this.mListData = list;
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(context);
        }
    }

    /**
     * Only replaces the reference. The caller has to call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setData(ArrayList<MyReviewInfo.ResultBean> list) {
        this.mListData = list;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position number rather than the review entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        viewHolder holder = null;
        if (view == null) {
            holder = new viewHolder();

            view = LayoutInflater.from(mcontext).inflate(R.layout.item_review_layout, null);
           holder.headImageView = (NewCircleImageView) view.findViewById(R.id.si_headpic);
            holder.nameTextView = (TextView) view.findViewById(R.id.item_detail_username);
            holder.mRatingBar = (RatingBar) view.findViewById(R.id.layout_pinlun_ratingbar);
            holder.mTimeTextView = (TextView) view.findViewById(R.id.item_detail_pinglun_time);
            holder.mDetailTextView = (TextView) view.findViewById(R.id.detail_pinlundetail_text);
            holder.multiImageView = (MultiImageView) view.findViewById(R.id.muitiimageview);
            holder.itemImageview = (ImageView) view.findViewById(R.id.item_imageview);
            holder.pariseLayout = (RelativeLayout) view.findViewById(R.id.praise_layout);
            holder.commentLayout = (LinearLayout) view.findViewById(R.id.commentscount_layout);
            holder.pariseImageView = (ImageView) view.findViewById(R.id.praise_icon);
            holder.pariseNumText = (TextView) view.findViewById(R.id.praise_num_text);
            holder.commentListView = (MyListView) view.findViewById(R.id.lv_comments);
            holder.mLineView = (ImageView) view.findViewById(R.id.under_list_line);
            view.setTag(holder);
        } else {
            holder = (viewHolder) view.getTag();
        }

        //店名
        if (!TextUtils.isEmpty(mListData.get(position).getTname())) {
            holder.nameTextView.setText(mListData.get(position).getTname());
        }
        // Glide uses the default logo both while loading and on error. An empty logo sets the
        // default directly, so a recycled row does not keep the previous shop's logo.
        if (!TextUtils.isEmpty(mListData.get(position).getLogo())){
            Glide.with(mcontext).load(mListData.get(position).getLogo()).
                    placeholder(R.mipmap.dining_default_logo).error(R.mipmap.dining_default_logo).
                    into(holder.headImageView);
        }else {
            holder.headImageView.setImageResource(R.mipmap.dining_default_logo);

        }

        if (!TextUtils.isEmpty(mListData.get(position).getContent())) {
            holder.mDetailTextView.setText(mListData.get(position).getContent());
        } else {
            // A fallback text stands in when the review has no content.
            holder.mDetailTextView.setText("暂无评论内容");
        }

        //评分
        if (!TextUtils.isEmpty(mListData.get(position).getGrade())) {
            // The grade string is parsed as a float. For example, "4.5" gives 4.5 on the rating
            // bar. Text that is not a number throws.
            holder.mRatingBar.setRating(Float.parseFloat(mListData.get(position).getGrade()));
        }

        //时间
        if (!TextUtils.isEmpty(mListData.get(position).getCreate_time())) {
            // create_time holds seconds and is multiplied by 1000 into milliseconds for
            // CommonUtil.transformToDates.
            holder.mTimeTextView.setText(CommonUtil.transformToDates(Long.valueOf(mListData.get(position).getCreate_time()) * 1000));
        } else {
            holder.mTimeTextView.setText("暂无时间");
        }

        // 点赞
        if (!TextUtils.isEmpty(mListData.get(position).getLike_count())){
            // The highlighted icon and colour follow whether a count string is present, not the
            // isLike flag. For example, "12" shows as "(12)", and an empty count shows "(0)" in
            // the default style.
            holder.pariseNumText.setText("("+mListData.get(position).getLike_count()+")");
            holder.pariseImageView.setImageResource(R.mipmap.alaum_environment_top_praise);
            holder.pariseNumText.setTextColor(mcontext.getResources().getColor(R.color.common_d95530));
        }else {
            holder.pariseNumText.setTextColor(mcontext.getResources().getColor(R.color.common_585858));
            holder.pariseImageView.setImageResource(R.mipmap.dish_photo_top_praise_default);
            holder.pariseNumText.setText("(0)");
        }

        if (mListData.get(position).getPhotos()!=null && mListData.get(position).getPhotos().size()>0){
            // Only non-empty URLs are copied. For example, photos "a", "", "b" give a grid of two.
            multiImages.clear();
            for (int i=0;i<mListData.get(position).getPhotos().size();i++){
                if (!TextUtils.isEmpty(mListData.get(position).getPhotos().get(i))){
                    multiImages.add(mListData.get(position).getPhotos().get(i));
                }
            }
            holder.multiImageView.setVisibility(View.VISIBLE);
            holder.multiImageView.setList(multiImages);
        }else {
            // Rows without photos hide the grid, so a recycled row does not show another review's
            // images.
            holder.multiImageView.setVisibility(View.GONE);
        }

        // Stores the count as a number on the entry, 0 when empty. Integer.valueOf throws if the
        // string is not numeric.
        mListData.get(position).setLikeNum(TextUtils.isEmpty(mListData.get(position).getLike_count())
                ? 0 : Integer.valueOf(mListData.get(position).getLike_count()));

        holder.multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int poss) {
                // The list is refilled at tap time because binding other rows may have replaced
                // its content since this row was drawn.
                if (mListData.get(position).getPhotos()!=null && mListData.get(position).getPhotos().size()>0){
                    multiImages.clear();
                    for (int i=0;i<mListData.get(position).getPhotos().size();i++){
                        if (!TextUtils.isEmpty(mListData.get(position).getPhotos().get(i))){
                            multiImages.add(mListData.get(position).getPhotos().get(i));
                        }
                    }
                }
                // The static size is set before starting the pager: width -1 and the height of the
                // tapped view.
                ImagePagerActivity.imageSize = new ImageSize(-1, view.getHeight());
                ImagePagerActivity.startImagePagerActivity(mcontext, multiImages, poss);
            }
        });

        // The divider under the last row is hidden. It is set visible again otherwise, because
        // views are recycled.
        if (position == mListData.size() - 1) {
            holder.mLineView.setVisibility(View.GONE);
        } else {
            holder.mLineView.setVisibility(View.VISIBLE);
        }

        // A tap on the praise likes the review, or takes the like back when isLike is "1".
        final viewHolder rowHolder = holder;
        // The listener keeps this row's position and views. A missing isLike counts as "not
        // liked", so the tap sends a like.
        holder.pariseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doPraise(mListData.get(position).getRevid(), !"1".equals(mListData.get(position).getIsLike()),
                        position, rowHolder.pariseImageView, rowHolder.pariseNumText);
            }
        });

        holder.headImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the shop detail by the review's rid, not its revid.
                NewGoodDetailActivity.open(mcontext,mListData.get(position).getRid());
            }
        });

        return view;
    }

    /**
     * Shows the dialog first. Without a network it shows a toast, dismisses the dialog and sends
     * nothing. Otherwise it posts the revid with type "1" to like or "2" to take the like back.
     * The views passed in are the ones the reply updates.
     */
    private void doPraise(String revid,boolean is_praise,int pos,ImageView imageView,TextView textView){
        mLoadingDialog.show();
        if (!BaseApplication.getInstance().isNetworkAvailable(mcontext)) {
            ToastUtils.showToast(mcontext.getResources().getString(R.string.common_no_network_tip));
            mLoadingDialog.dismiss();
        } else {
            RequestParams params=new RequestParams();
            params.put("revid",revid);
            if (is_praise){
                params.put("type","1");
            }else {
                params.put("type","2");
            }


            // On failure the dialog closes and neither the entry nor the views change.
            HttpUtil.post(AppConfig.URL_REPLYUSERREVIEW, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    mLoadingDialog.dismiss();
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    mLoadingDialog.dismiss();
                    Log.v("--------ss",responseString);
                    if (responseString != null) {
                        Gson gson = new Gson();
                        // Gson maps the reply to BaseResult. Only a code equal to
                        // BaseApplication.sucCode changes the row.
                        BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);

                        if (baseResult != null && BaseApplication.sucCode.equals(baseResult.getCode())) {
                            // A like marks the entry as liked and adds one to the count in both
                            // the text and the entry. For example, "2" shows "(3)" and stores "3".
                            if (is_praise){
                                mListData.get(pos).setIsLike("1");
                                textView.setText("("+(Integer.valueOf(mListData.get(pos).getLike_count())+1)+")");
                                imageView.setImageResource(R.mipmap.alaum_environment_top_praise);
                                textView.setTextColor(mcontext.getResources().getColor(R.color.common_d95530));
                                mListData.get(pos).setLike_count(""+(Integer.valueOf(mListData.get(pos).getLike_count())+1));

                            }else {
                                // Taking a like back clears the flag and decrements only a
                                // non-empty, non-zero count. For example, "3" gives "(2)" and
                                // stores "2". A count of "0" or empty shows "(0)" and stays as
                                // stored.
                                mListData.get(pos).setIsLike("0");
                                if (!"".equals(mListData.get(pos).getLike_count()) && !mListData.get(pos).getLike_count().equals("0")){
                                    textView.setText("("+(Integer.valueOf(mListData.get(pos).getLike_count())-1)+")");
                                    mListData.get(pos).setLike_count(""+(Integer.valueOf(mListData.get(pos).getLike_count())-1));
                                }else {
                                    textView.setText("(0)");
                                }

                                // The text colour and icon go back to the not-liked style,
                                // matching what getView shows for an empty count.
                                textView.setTextColor(mcontext.getResources().getColor(R.color.common_585858));
                                imageView.setImageResource(R.mipmap.dish_photo_top_praise_default);
                                
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Stored as the row view's tag and filled once per inflated row.
     */
    class viewHolder {
        TextView nameTextView;
        NewCircleImageView headImageView;
        RatingBar mRatingBar;
        TextView mTimeTextView;
        TextView mDetailTextView;//评论内容
        MultiImageView multiImageView;
        ImageView itemImageview;
        RelativeLayout pariseLayout;//赞
        LinearLayout commentLayout;//评论
        TextView pariseNumText;
        ImageView pariseImageView;
        MyListView commentListView;
        ImageView mLineView;
    }

}
