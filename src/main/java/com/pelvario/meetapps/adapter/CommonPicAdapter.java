/*
 * Backs a grid of photos, loading each picture URL with Glide and showing a delete icon on each
 * cell when deletion mode is on. Tapping an icon opens a full-screen confirm popup that dims the
 * activity window. Confirming posts the photo's id to the server, and the photo leaves the list
 * only after a success reply. The list, the mode flag and the current popup are shared by row
 * binding, the popup handlers and the network callback.
 */
package com.pelvario.meetapps.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.pelvario.meetapps.bean.DiningEnvirListInfo;
import com.pelvario.meetapps.db.RestInfoManager;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.LogUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class CommonPicAdapter extends BaseAdapter {

    private Context mcontext;
    private ArrayList<DiningEnvirListInfo.ResultBean> mDataLists;
    /**
     * When true, each cell shows its delete icon; it is set by the constructor or by setData.
     */
    private boolean isShow = false;
    private View contentView;
    /**
     * Holds only the most recently opened popup, because each tap on a delete icon builds a new
     * one and replaces this reference.
     */
    private PopupWindow headerPopupWindow;
    /**
     * Its window's alpha is changed to dim and restore the screen behind the popup, so it must be
     * non-null before any delete icon is tapped.
     */
    private Activity mActivity;

    public CommonPicAdapter(Context context, ArrayList<DiningEnvirListInfo.ResultBean> DataLists, boolean isShow, Activity Activity) {
        this.mcontext = context;
        this.isShow = isShow;
        this.mDataLists = DataLists;
        this.mActivity = Activity;
    }

    /**
     * Replaces the list and the mode without notifying the grid, so callers must call
     * notifyDataSetChanged afterwards for the change to show.
     */
    public void setData(ArrayList<DiningEnvirListInfo.ResultBean> DataLists, boolean isShow) {
        this.mDataLists = DataLists;
        this.isShow = isShow;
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
        final viewHolder holder;
        if (view == null) {
            holder = new viewHolder();
            view = LayoutInflater.from(mcontext).inflate(R.layout.item_gridview_common_layout, null);
            holder.mImageView = (ImageView) view.findViewById(R.id.item_image);
            holder.deleteView = (ImageView) view.findViewById(R.id.item_delect_image);
            view.setTag(holder);
        } else {
            holder = (viewHolder) view.getTag();
        }
        // Each picture is requested as a square half the screen width on a side and
        // center-cropped. The album placeholder shows while the picture loads and stays if loading
        // fails.
        Glide.with(mcontext).load(mDataLists.get(i).getPic()).
                placeholder(R.mipmap.album_photo).
                error(R.mipmap.album_photo).
                override(MainTabActivity.screenWidth / 2, MainTabActivity.screenWidth / 2)
                .centerCrop().
                        into(holder.mImageView);

        // INVISIBLE rather than GONE keeps the icon's space, so cells keep the same layout in both
        // modes.
        if (isShow) {
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            holder.deleteView.setVisibility(View.INVISIBLE);
        }
        // The listener is set on every bind, not only when the view is inflated, so a recycled
        // cell acts on the position it now shows.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeletePopupWindow(holder.deleteView, i);
            }
        });
        return view;


    }

    /**
     * 删除图片
     */
    private void deletePhoto(final int i) {
        // rid is read from the restaurant record held by RestInfoManager, not from this adapter.
        RequestParams params = new RequestParams();
        params.put("rid", RestInfoManager.getDbRestauInfo().getRid());
        // The photo itself is removed later, not index i: an earlier delete answered first shifts
        // the list.
        final DiningEnvirListInfo.ResultBean photo = mDataLists.get(i);
        params.put("pid", photo.getPid());
        // The request runs asynchronously, so the popup has already closed by the time either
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
                    // Redraws the grid so every cell after the removed photo rebinds to its new
                    // position and a new listener.
                    notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * 弹出删除窗口
     */
    private void showDeletePopupWindow(View view, final int i) {
        // Dims the activity window while the dialog is shown; every way of dismissing it sets it
        // back to 1.
        backgroundAlpha(0.5f);
        // A new layout and popup are built on every call, so the listeners below capture the
        // position i passed in for this tap.
        contentView = View.inflate(mcontext, R.layout.layout_exit, null);
        Button cancelText = (Button) contentView.findViewById(R.id.tip_no_btn);
        cancelText.setTextColor(mcontext.getResources().getColor(R.color.common_d95530));
        Button yesText = (Button) contentView.findViewById(R.id.tip_yes_btn);
        TextView tipContentTextView = (TextView) contentView.findViewById(R.id.tip_content_textviews);
        tipContentTextView.setText("你确定要删除此张图片吗？");

        // The popup fills the screen and takes focus, so the key listener below gets key presses
        // while the popup is shown.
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
        headerPopupWindow.setBackgroundDrawable(mcontext.getResources().getDrawable(R.color.transparent));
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
                // The delete request starts before the popup closes. Here i is the grid position
                // captured when the icon was tapped.
                deletePhoto(i);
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
     * Sets the activity window's alpha: 0.5 dims everything behind the popup and 1 restores full
     * opacity. The value takes effect only when the attributes are written back.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Caches one cell's picture and delete icon in the view's tag, so recycled cells skip
     * findViewById.
     */
    class viewHolder {
        ImageView mImageView;
        ImageView deleteView;
    }
}
