/*
 * Backs a grid of one album's photos. Edit mode adds a delete icon and a set-as-cover button to
 * each photo, and a badge marks the album cover. Setting a cover posts the album and photo ids
 * and, on success, clears every row's cover flag before marking the chosen photo. Deleting goes
 * through a confirm popup that dims the activity window, and the photo is removed after the server
 * agrees. The photo list, the edit flag and the popup are shared between row binding, the popups
 * and the network callbacks.
 */
package com.pelvario.meetapps.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.activity.MainTabActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.DishDetailInfo;
import com.pelvario.meetapps.db.RestInfoManager;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.LogUtil;
import com.pelvario.meetapps.util.ToastUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class DishDetailManagerAdapter extends BaseAdapter {

    private Context mContext;
    private Activity mActivity;
    private ArrayList<DishDetailInfo.ResultBean> mDataLists;
    private View contentView;
    private PopupWindow headerPopupWindow;
    /**
     * Restaurant and album ids sent with the cover request; the delete request reads rid from
     * RestInfoManager instead.
     */
    private String rid = "";
    private String aid = "";
    /**
     * The edit mode flag. It is a boxed Boolean, so it must not be null when getView unboxes it.
     */
    private Boolean isShow;

    public DishDetailManagerAdapter(Context context, ArrayList<DishDetailInfo.ResultBean> DataLists, Boolean shows, String rids, String aids, Activity activity) {
        this.mContext = context;
        this.mDataLists = DataLists;
        this.rid = rids;
        this.aid = aids;
        isShow = shows;
        this.mActivity = activity;
    }

    /**
     * Replaces the list and the mode without notifying the grid, so callers must call
     * notifyDataSetChanged afterwards.
     */
    public void setData(ArrayList<DishDetailInfo.ResultBean> DataLists, Boolean shows) {
        this.mDataLists = DataLists;
        this.isShow = shows;
    }

    @Override
    public int getCount() {
        return mDataLists.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the photo bean at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        viewHolder holder = null;
        if (view == null) {
            holder = new viewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_dish_detail_manager_layout, null);
            holder.mImageView = (ImageView) view.findViewById(R.id.dish_imageview);
            holder.mDelImageView = (ImageView) view.findViewById(R.id.item_delect_image);
            holder.coverIcon = (ImageView) view.findViewById(R.id.cover_icon);
            holder.setLayout = (LinearLayout) view.findViewById(R.id.set_layout);
            view.setTag(holder);

        } else {
            holder = (viewHolder) view.getTag();
        }
        // An empty pic URL skips Glide and shows the album placeholder directly. Otherwise the
        // photo loads as a center-cropped square half the screen width on a side.
        if (!TextUtils.isEmpty(mDataLists.get(i).getPic())) {
            Glide.with(mContext).load(mDataLists.get(i).getPic())
                    .placeholder(R.mipmap.album_photo).error(R.mipmap.album_photo).override(
                    MainTabActivity.screenWidth / 2, MainTabActivity.screenWidth / 2).centerCrop().
                    into(holder.mImageView);
        } else {
            holder.mImageView.setImageResource(R.mipmap.album_photo);
        }

        // This sets the set-cover button for edit mode, but the cover check below decides its
        // final visibility.
        if (isShow) {
            holder.mDelImageView.setVisibility(View.VISIBLE);
            holder.setLayout.setVisibility(View.VISIBLE);
        } else {
            holder.mDelImageView.setVisibility(View.INVISIBLE);
            holder.setLayout.setVisibility(View.GONE);
        }

        // The cover photo shows the badge and never the set-cover button, even in edit mode. With
        // isShow true and is_cover "1", the delete icon and badge are visible and the button is
        // gone. With is_cover "0", the button is visible and there is no badge.
        if (!TextUtils.isEmpty(mDataLists.get(i).getIs_cover()) && "1".equals(mDataLists.get(i).getIs_cover())) {
            holder.coverIcon.setVisibility(View.VISIBLE);
            holder.setLayout.setVisibility(View.GONE);
        } else {
            holder.coverIcon.setVisibility(View.GONE);
            if (isShow) {
                holder.setLayout.setVisibility(View.VISIBLE);
            } else {
                holder.setLayout.setVisibility(View.GONE);
            }

        }
        // Set on every bind so a reused cell acts on the position it currently shows.
        holder.setLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSetCoverData(i);
            }
        });

        final viewHolder finalHolder = holder;
        // The popup is anchored to this cell's delete icon and gets the cell's current position.
        holder.mDelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHeaderPopupWindow(finalHolder.mDelImageView, i);
            }
        });
        return view;

    }

    /**
     * 设置为封面
     */
    private void doSetCoverData(final int i) {
        // rid and aid are the ids that were given to the constructor.
        RequestParams params = new RequestParams();
        params.put("rid", rid);
        params.put("aid", aid);
        // The chosen photo's pid is sent as the new cover; the answer marks that photo, wherever a
        // delete answered first has moved it.
        final DishDetailInfo.ResultBean photo = mDataLists.get(i);
        params.put("cover", photo.getPid());
        // Posted asynchronously. A request failure shows a toast, while a reply with another code
        // changes nothing and shows nothing.
        HttpUtil.post(AppConfig.URL_EDITALUMN, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showToast("设置失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Only a 200 status with a body is parsed, and anything else is ignored.
                if (statusCode == 200 && responseString != null) {
                    LogUtil.v("---------aaaa", responseString);
                    Gson gson = new Gson();
                    BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                    if (baseResult != null) {
                        if (baseResult.getCode().equals(BaseApplication.sucCode)) {
                            // Every row is cleared first so that only the chosen photo ends with
                            // is_cover "1". For example, flags 1,0,0 with the third photo chosen
                            // become 0,0,1.
                            for (int j = 0; j < mDataLists.size(); j++) {
                                mDataLists.get(j).setIs_cover("0");
                            }
                            photo.setIs_cover("1");
                            // Redraws the grid so the badge and set-cover buttons follow the new
                            // flags.
                            notifyDataSetChanged();
                            // The toast shows the server's own message text.
                            ToastUtils.showToast(baseResult.getMsg());
                        }
                    }
                }
            }
        });

    }

    /**
     * 删除某张图片
     */
    private void doDeleteData(final int i) {
        RequestParams params = new RequestParams();
        // rid comes from the restaurant record held by RestInfoManager, not from the constructor's
        // rid.
        params.put("rid", RestInfoManager.getDbRestauInfo().getRid());
        // The photo itself is removed later, not index i: an earlier delete answered first shifts
        // the list.
        final DishDetailInfo.ResultBean photo = mDataLists.get(i);
        params.put("pid", photo.getPid());
        // The request runs asynchronously, so the confirm popup has already closed when either
        // callback runs.
        HttpUtil.post(AppConfig.URL_DELPHOTO, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtil.v("------shanchu", responseString);
                // The row is removed only when the server answers code "1"; a failed request or
                // any other code leaves the list unchanged and shows nothing.
                BaseResult baseResult = new Gson().fromJson(responseString, BaseResult.class);
                if (baseResult != null && BaseApplication.sucCode.equals(baseResult.getCode())) {
                    mDataLists.remove(photo);
                    // Redraws the grid so cells after the removed photo rebind to their shifted
                    // positions.
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 弹出删除窗口
     */
    private void showHeaderPopupWindow(View view, final int i) {
        // Dims the activity window while the dialog is shown; every way of dismissing it sets it
        // back to 1.
        backgroundAlpha(0.5f);
        // A new layout and popup are built on every call, so the listeners below capture the
        // position i passed in for this tap.
        contentView = View.inflate(mContext, R.layout.layout_exit, null);
        Button cancelText = (Button) contentView.findViewById(R.id.tip_no_btn);
        cancelText.setTextColor(mContext.getResources().getColor(R.color.common_d95530));
        Button yesText = (Button) contentView.findViewById(R.id.tip_yes_btn);
        TextView tipContentTextView = (TextView) contentView.findViewById(R.id.tip_content_textviews);
        tipContentTextView.setText("你确定要删除此张照片吗？");

        // The popup fills the screen and takes focus, so the key listener below receives key
        // presses while the popup is shown.
        headerPopupWindow = new PopupWindow(contentView, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, true);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        headerPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        headerPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        headerPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        headerPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // The popup gets a transparent background and accepts outside touches, so a touch outside
        // its content dismisses it and the dismiss listener restores the alpha.
        headerPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        headerPopupWindow.setOutsideTouchable(true);
        headerPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                headerPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete request starts before the popup closes, using the position captured
                // when the icon was tapped.
                doDeleteData(i);
                headerPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (i == keyEvent.getKeyCode()) {
                        headerPopupWindow.dismiss();

                    }
                }
                return false;
            }
        });
    }

    /**
     * Sets the activity window's alpha, where 0.5 dims the screen behind the popup and 1 restores
     * it. The value applies once the attributes are written back to the window.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Caches one cell's photo, delete icon, cover badge and set-cover button in the view's tag, so
     * recycled cells skip findViewById.
     */
    class viewHolder {
        ImageView mImageView, mDelImageView;
        ImageView coverIcon;
        LinearLayout setLayout;
    }
}
