/*
 * Drives the welcome guide pager from a list of drawable resource ids, one page per id, each set
 * as the page's background. getView maps a pager position to a real index through getPosition,
 * which wraps around only when infinite looping is turned on through setInfiniteLoop. The page
 * whose real index is 3 also shows a start button that opens MainTabActivity and finishes the
 * hosting activity. getGuestInfo runs a guest login request behind the loading dialog; on a
 * success code it stores the returned user id and session in the app's preferences before opening
 * the same main screen. setGuided records in its own preferences file that the guide has been
 * seen.
 */
package com.pelvario.meetapps.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.activity.MainTabActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.LoginInfo;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.CommonUtil;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.ListUtils;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.util.UIUtils;
import com.pelvario.meetapps.widget.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * ViewPager适配器
 *
 */
public class WelcomeViewPagerAdapter extends RecyclingPagerAdapter {
    private Activity activity;
    List<Integer> imgs;
    /**
     * Counted once in the constructor, so the wrap-around in getPosition keeps this count even if
     * imgs changes later, while getCount re-reads the list.
     */
    private int size;
    /**
     * The constructor sets it to false; only setInfiniteLoop turns it on.
     */
    private boolean isInfiniteLoop;
    /**
     * Created in the constructor for the hosting activity and reused for every request made by
     * getGuestInfo.
     */
    private DataLoadingDialog mDataLoadingDialog;

    public WelcomeViewPagerAdapter(Activity activity,
                                   List<Integer> imgs) {
        this.imgs = imgs;
        this.activity = activity;
        this.size = ListUtils.getSize(imgs);
        isInfiniteLoop = false;
        if (mDataLoadingDialog == null) {
            mDataLoadingDialog = new DataLoadingDialog(activity);
        }
    }

    /**
     * With looping on, the pager is given Integer.MAX_VALUE pages so it can be swiped practically
     * without end, and getPosition folds each position back into the image list.
     */
    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils.getSize(imgs);
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // Wraps by the stored size, e.g. with 4 images position 9 maps to 9 % 4 = 1. A size of
        // zero with looping on makes the modulo throw ArithmeticException.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_guide_viewpager, null);
            holder.imageView = (ImageView) view.findViewById(R.id.img_guide_imageview);
            holder.guideStartLayout = (LinearLayout) view.findViewById(R.id.guide_start_layout);
            holder.startBtn = (TextView) view.findViewById(R.id.guide_start_btn);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Bound on every call, so a recycled page shows its new page's image and button.
        holder.imageView.setBackgroundResource(imgs.get(getPosition(position)));

        // The start layout is shown only for real index 3, and the else branch hides it again so a
        // recycled page does not keep it. With looping on, every position p where p % size == 3
        // gets the button.
        if (getPosition(position) == 3) {
            holder.guideStartLayout.setVisibility(View.VISIBLE);
            holder.startBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Finishing the activity after starting the main screen removes the guide from
                    // the back stack.
                    activity.startActivity(new Intent(activity,MainTabActivity.class));
                    activity.finish();
                }
            });
        } else {
            holder.guideStartLayout.setVisibility(View.GONE);
        }

        return view;
    }

    private void goLogin() {
    }

    private void getGuestInfo() {
        // The dialog is made non-cancelable so the user cannot close it while the request runs.
        // The offline return, the failure handler and the success handler each dismiss it.
        mDataLoadingDialog.show();
        mDataLoadingDialog.setCancelable(false);
        mDataLoadingDialog.setCanceledOnTouchOutside(false);
        // Without a network the request is not sent; a toast is shown and the dialog is closed.
        if (!BaseApplication.getInstance().isNetworkAvailable(activity)) {
            ToastUtils.showToast(UIUtils.getResources().getString(R.string.common_no_network_tip));
            mDataLoadingDialog.dismiss();
            return;
        }
        RequestParams params = new RequestParams();
        // The guest login sends login_type "1" with the account fields left empty, plus device
        // details from Build, the MAC from CommonUtil and the app version.
        params.put("login_type", "1");
        params.put("wx_id", "");
        params.put("nickname", "");
        params.put("sex", "");
        params.put("headimgurl", "");
        params.put("igetui_cid", "");
        params.put("mac", CommonUtil.getMac());
        params.put("phonebrand", android.os.Build.BRAND);//手机制造商
        params.put("phonemodel", android.os.Build.MODEL);//手机型号
        params.put("os", android.os.Build.VERSION.RELEASE);//手机版本号
        params.put("app_version", BaseApplication.verName + "");//app版本
        params.put("platform", "1");
        HttpUtil.guestPost(AppConfig.URL_LOGIN, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mDataLoadingDialog.dismiss();
                ToastUtils.showToast(UIUtils.getResources().getString(R.string.common_on_failure_tip));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                mDataLoadingDialog.dismiss();
                Gson gson = new Gson();
                // The response is first parsed as BaseResult only to read the code, and is parsed
                // again as LoginInfo only when that code equals BaseApplication.sucCode. Any other
                // code, or a null parse, ends with just the dialog closed and no message.
                BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                if (baseResult != null) {
                    if (BaseApplication.sucCode.equals(baseResult.getCode())) {
                        LoginInfo loginInfo = gson.fromJson(responseString, LoginInfo.class);
                        // Each preference is written and committed on its own, as five separate
                        // synchronous commits. userId and sid come from the login result, and the
                        // flags mark the first login and first launch as done.
                        BaseApplication.getInstance().getSp().edit().putString("userId", loginInfo.getResult().getUid()).commit();
                        BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
                        BaseApplication.getInstance().getSp().edit().putString("sid", loginInfo.getResult().getSid()).commit();
                        BaseApplication.getInstance().getSp().edit().putBoolean("isFirstIn", false).commit();
                        BaseApplication.getInstance().getSp().edit().putString("loginType", "guestLogin").commit();
                        activity.startActivity(new Intent(activity,MainTabActivity.class));
                        activity.finish();
                    }
                }
            }
        });
    }

    /**
     * 设置已经引导
     */
    private void setGuided() {
        // Writes to the preferences file named by SHAREDPREFERENCES_NAME in private mode; commit
        // writes synchronously and returns whether it succeeded.
        SharedPreferences preferences = activity.getSharedPreferences(SHAREDPREFERENCES_NAME, activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFirstIn", false);
        // 提交修改
        editor.commit();
    }

    private static final String SHAREDPREFERENCES_NAME = "first_pref";

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns the adapter itself so the call can be chained onto the constructor; getCount and
     * getPosition read the flag on every call.
     */
    public WelcomeViewPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    /**
     * Static, so holders keep no reference to the adapter. It caches the page's image, start
     * layout and button, which are found once at inflation.
     */
    private static class ViewHolder {
        ImageView imageView;
        LinearLayout guideStartLayout;
        TextView startBtn;

    }
}
