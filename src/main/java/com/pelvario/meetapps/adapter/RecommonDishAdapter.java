/*
 * Shows albums from DishListInfo.ResultBean items with a cover, a name and a count, and in edit
 * mode offers rename and delete for each album. A row's rename area or delete icon opens a
 * full-screen PopupWindow. Confirming posts the constructor's rid with the album's aid, and a
 * success code in the reply renames or removes that item in mDataLists and redraws. The popup, its
 * content view and the name field are shared fields that each new dialog overwrites, so the
 * handlers act on the dialog opened last. getView reads the isShow flag that only setData assigns,
 * so setData must be called before the list first draws.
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
import android.widget.EditText;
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
import com.pelvario.meetapps.bean.DishListInfo;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.ToastUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.widget.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class RecommonDishAdapter extends BaseAdapter {

    private DataLoadingDialog mDataLoadingDialog;
    private ArrayList<DishListInfo.ResultBean> mDataLists;
    private Context mContext;

    /**
     * Holds the popup shown most recently, whether rename or delete. Each show method replaces it,
     * and every dismiss in the handlers goes through this field.
     */
    private PopupWindow headerPopupWindow;

    /**
     * Sent as rid with every rename and delete request.
     */
    private String rid = "";

    /**
     * Name input of the latest rename dialog. The confirm handler reads this field at click time,
     * not a local copy.
     */
    private EditText dishEdittext;
    private View contentView;

    public RecommonDishAdapter(Context mcontext, ArrayList<DishListInfo.ResultBean> mlistData, String rid, Activity
            mActivity) {

        this.mContext = mcontext;
        this.mDataLists = mlistData;
        this.rid = rid;
        this.mActivity = mActivity;
    }

    /**
     * When true, each row shows its delete icon and rename area.
     */
    private Boolean isShow;//点击编辑是否显示相薄中的删除按钮
    /**
     * Window whose alpha backgroundAlpha changes. It must not be null before a delete dialog
     * opens.
     */
    private Activity mActivity;

    /**
     * Sets the list and the edit flag together. The caller must call notifyDataSetChanged so that
     * rows pick up the new flag.
     */
    public void setData(ArrayList<DishListInfo.ResultBean> mlistData, Boolean isShow) {

        this.mDataLists = mlistData;
        this.isShow = isShow;
    }

    @Override
    public int getCount() {

        return mDataLists.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final viewHolder viewHolder;
        if (view == null) {
            viewHolder = new viewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_recommon_dish_layout, null);

            viewHolder.mImageView = (ImageView) view.findViewById(R.id.dish_imageview);
            viewHolder.dishNameText = (TextView) view.findViewById(R.id.dish_name_text);//标题
            viewHolder.dishNumText = (TextView) view.findViewById(R.id.dish_num_text);

            viewHolder.mDelImageView = (ImageView) view.findViewById(R.id.item_delect_image);
            viewHolder.renameLayout = (LinearLayout) view.findViewById(R.id.rename_layout);//重命名
            view.setTag(viewHolder);
        } else {
            viewHolder = (viewHolder) view.getTag();
        }

        // An empty picture sets album_photo directly, so a recycled row does not keep the previous
        // album's cover. Glide decodes a square half the screen width wide, for example 540 by 540
        // on a screen 1080 wide.
        if (!TextUtils.isEmpty(mDataLists.get(position).getPic())) {
            Glide.with(mContext)
                    .load(mDataLists.get(position).getPic())
                    .error(R.mipmap.album_photo)
                    .placeholder(R.mipmap.album_photo)
                    .override(MainTabActivity.screenWidth / 2, MainTabActivity.screenWidth / 2)
                    .centerCrop()
                    .into(viewHolder.mImageView);

        } else {
            viewHolder.mImageView.setImageResource(R.mipmap.album_photo);
        }

        //是否显示删除按钮
        if (isShow) {

            // In edit mode both controls show. Otherwise INVISIBLE keeps the delete icon's space
            // in the row, while GONE frees the rename area's space.
            viewHolder.mDelImageView.setVisibility(View.VISIBLE);
            viewHolder.renameLayout.setVisibility(View.VISIBLE);
        } else {

            viewHolder.mDelImageView.setVisibility(View.INVISIBLE);
            viewHolder.renameLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mDataLists.get(position).getAname())) {

            viewHolder.dishNameText.setText(mDataLists.get(position).getAname());
        } else {
            viewHolder.dishNameText.setText("");
        }

        //设置对应的数量
        if (!TextUtils.isEmpty(mDataLists.get(position).getCount())) {

            viewHolder.dishNumText.setText(mDataLists.get(position).getCount());
        } else {
            viewHolder.dishNumText.setText("");
        }

        //重命名
        viewHolder.renameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showHeaderPopupWindow(viewHolder.renameLayout, position);
            }
        });


        //删除按钮
        viewHolder.mDelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDeletePopupWindow(viewHolder.mDelImageView, position);
            }
        });

        return view;
    }


//弹出重命名修改框

    private void showHeaderPopupWindow(View parent, final int pos) {

        // Each call inflates a fresh dialog and overwrites contentView and dishEdittext, and below
        // it also overwrites headerPopupWindow.
        contentView = View.inflate(mContext, R.layout.layout_add_dish_dialog, null);
        dishEdittext = (EditText) contentView.findViewById(R.id.dish_edittext);
        TextView mTextviews = (TextView) contentView.findViewById(R.id.name_text);
        mTextviews.setText("重命名相薄");
        TextView cancelText = (TextView) contentView.findViewById(R.id.cancel_text);//取消
        final TextView yesText = (TextView) contentView.findViewById(R.id.yes_text);//确定


        // The popup is full-screen and focusable, so the EditText can take input and key events
        // reach contentView.
        headerPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT, true);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // The next setSoftInputMode call replaces this one, so ADJUST_RESIZE is the mode in
        // effect.
        headerPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        //防止虚拟软键盘被弹出菜单遮住
        headerPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        headerPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        // Returning false passes every touch on to normal handling.
        headerPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        headerPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        headerPopupWindow.setOutsideTouchable(true);
        // The rename dialog does not dim the activity, so its dismiss listener has nothing to
        // restore.
        headerPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                headerPopupWindow.dismiss();

            }
        });


        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String editString = dishEdittext.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces counts as empty and the
                // dialog stays open with a hint toast. Otherwise the request goes out and the
                // dialog closes at once, before any reply arrives.
                if (TextUtils.isEmpty(editString)) {
                    ToastUtil.showShort("请输入推荐菜名称");
                } else {
                    doSubmitData(editString, pos);
                    headerPopupWindow.dismiss();
                }
            }
        });

        // keyCode is the event's own code, so the test holds for every key-down, Back included,
        // and dismisses the dialog. Returning false lets the key pass on.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == event.getKeyCode()) {
                    headerPopupWindow.dismiss();
                }
                return false;
            }
        });
    }


    /**
     * 重命名提交数据
     */

    private void doSubmitData(final String editString, final int pos) {

        // Identifies the album by the aid of the item at pos when the dialog was opened; the answer
        // renames that album, wherever a delete answered first has moved it.
        final DishListInfo.ResultBean album = mDataLists.get(pos);
        RequestParams params = new RequestParams();
        params.put("rid", rid);
        params.put("aname", editString);
        params.put("aid", album.getAid());
        // Only a 200 status with a body whose parsed code equals BaseApplication.sucCode changes
        // the list. Any other reply leaves the name as it was and shows nothing, and onFailure
        // shows only a toast.
        HttpUtil.post(AppConfig.URL_EDITALUMN, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                ToastUtils.showToast("修改失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                if (statusCode == 200) {
                    if (responseString != null) {
                        final Gson gson = new Gson();
                        // Gson throws JsonSyntaxException if the body is not valid JSON for
                        // BaseResult.
                        final BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                        if (baseResult != null && baseResult.getCode().equals(BaseApplication.sucCode)) {

                            // Changes the captured bean, then redraws so the row shows the new
                            // name without reloading the list.
                            album.setAname(editString);
                            RecommonDishAdapter.this.notifyDataSetChanged();
                            ToastUtils.showToast(baseResult.getMsg());
                        }
                    }
                }

            }
        });


    }

    /**
     * 删除提交数据
     */

    private void doDeleteData(final int pos) {

        // pos was captured when the dialog opened. The request reads the album at that index; the
        // later removal takes the album itself, as an earlier delete answered first shifts the list.
        final DishListInfo.ResultBean album = mDataLists.get(pos);
        RequestParams params = new RequestParams();
        params.put("rid", rid);
        params.put("aid", album.getAid());
        // As with rename, the list changes only on a 200 reply whose code matches sucCode.
        // onFailure shows a toast and keeps the album.
        HttpUtil.post(AppConfig.URL_DELETEALUMN, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                ToastUtils.showToast("删除失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                if (statusCode == 200) {
                    if (responseString != null) {
                        final Gson gson = new Gson();
                        final BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                        if (baseResult != null && baseResult.getCode().equals(BaseApplication.sucCode)) {

                            // Removal shifts later items down one place. The following redraw
                            // rebinds their listeners to the new positions.
                            mDataLists.remove(album);


                            RecommonDishAdapter.this.notifyDataSetChanged();

                            ToastUtils.showToast(baseResult.getMsg());
                        }
                    }
                }

            }
        });


    }

    //重命名实现的接口
    public interface RenameAlumnCallBack {
        /**
         * Takes the edited name. A listener is registered through setrenameAlumnCallBack and kept
         * in the public field below.
         */
        void renameAlumnCallBack(String editString);
    }

    public RenameAlumnCallBack renameAlumnCallBack;

    public void setrenameAlumnCallBack(RenameAlumnCallBack renameAlumnCallBack) {
        this.renameAlumnCallBack = renameAlumnCallBack;
    }


//删除相薄

    private void showDeletePopupWindow(View parent, final int pos) {
        // Dims the whole activity window while the confirm dialog is open. Every way of dismissing
        // it restores it to 1.0.
        backgroundAlpha(0.5f);

        // Reuses contentView and headerPopupWindow, replacing any rename dialog they held.
        contentView = View.inflate(mContext, R.layout.layout_exit, null);
        final Button cancelText = (Button) contentView.findViewById(R.id.tip_no_btn);
        cancelText.setTextColor(mContext.getResources().getColor(R.color.common_d95530));
        final Button yesText = (Button) contentView.findViewById(R.id.tip_yes_btn);
        TextView mTextviews = (TextView) contentView.findViewById(R.id.tip_content_textviews);
        mTextviews.setText("你确定要删除此相薄吗？");


        headerPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT, true);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        headerPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        //防止虚拟软键盘被弹出菜单遮住
        headerPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        headerPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        headerPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        headerPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        headerPopupWindow.setOutsideTouchable(true);
        headerPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity however the dialog closes, including the key handler's
                // dismiss, which makes no alpha call of its own.
                backgroundAlpha(1.0f);
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                headerPopupWindow.dismiss();
                // dismiss already runs onDismiss, so this call sets the same 1.0 a second time.
                backgroundAlpha(1.0f);
            }
        });


        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The request is sent before the dialog closes. The album leaves the list only
                // when its reply succeeds, not on this click.
                doDeleteData(pos);
                headerPopupWindow.dismiss();
                backgroundAlpha(1.0f);
            }
        });

        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == event.getKeyCode()) {
                    headerPopupWindow.dismiss();
                }
                return false;
            }
        });
    }


    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // Window alpha runs from 0.0 to 1.0 and applies to the whole activity window. A value of
        // 0.5 dims the activity behind the popup, which has its own window.
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);

    }


    /**
     * Caches a row's cover, name, count, rename area and delete icon. getView holds it as final so
     * that the click listeners can read it.
     */
    class viewHolder {
        ImageView mImageView;
        private TextView dishNameText;//菜名
        private TextView dishNumText;//数量

        LinearLayout renameLayout;//重命名

        ImageView mDelImageView;//删除
    }
}
