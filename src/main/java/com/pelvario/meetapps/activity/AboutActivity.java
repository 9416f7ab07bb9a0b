/*
 * Shows the app's About screen: the version name comes from BaseApplication when the screen is
 * created, and the contact phone, email and QR code image are filled in later from one POST to the
 * version-info endpoint. onCreate binds the views first and only then calls getBaseData, so the
 * response callback always finds the TextViews and ImageView already assigned. With no network
 * only the version line is shown and a toast appears. A failed request, or a reply without the
 * success code, leaves the contact fields empty.
 */
package com.pelvario.meetapps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.VersionInfo;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.ToastUtils;

import cz.msebera.android.httpclient.Header;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {

    private TextView versonText;
    private ImageView erCodeImageView;
    private TextView teleText, emailText;
    private String teleString = "", emailString = "", erCodeString = "";

    /**
     * Starts this screen from any context; it takes no extras, since all of its data is fetched
     * after creation.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        actionBar();
        mTextView.setText("素食雷达");
        versonText = (TextView) findViewById(R.id.verson_text);
        versonText.setText("版本号：V" + BaseApplication.verName);
        erCodeImageView = (ImageView) findViewById(R.id.test_image);
        teleText = (TextView) findViewById(R.id.tele_text);
        emailText = (TextView) findViewById(R.id.email_text);
        getBaseData();
    }

    private void getBaseData() {
        // Connectivity is checked before sending, so no request is made while offline; app_code
        // and version_type are always sent as fixed strings.
        if (!(BaseApplication.getInstance().isNetworkAvailable(this))) {
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
        } else {
            RequestParams params = new RequestParams();
            params.put("app_code", "1");
            params.put("version_type", "1");
            HttpUtil.post(AppConfig.URL_VERSIONINFO, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtils.showToast("网络请求数据失败");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (statusCode == 200 && responseString != null) {
                        Gson gson = new Gson();
                        // The body is parsed twice: first into BaseResult only to compare its code
                        // with BaseApplication.sucCode, and only on a match into VersionInfo for
                        // the payload.
                        BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                        if (baseResult != null && BaseApplication.sucCode.equals(baseResult.getCode())) {
                            VersionInfo mVersionInfo = gson.fromJson(responseString, VersionInfo.class);
                            if (mVersionInfo != null && mVersionInfo.getResult() != null && !mVersionInfo.getResult().equals("")) {
                                teleString = mVersionInfo.getResult().getTelephone();
                                emailString = mVersionInfo.getResult().getEmail();
                                erCodeString = mVersionInfo.getResult().getQrcode();
                                //加载图片
                                Glide.with(AboutActivity.this).load(erCodeString).into(erCodeImageView);
                                teleText.setText("联系电话：" + teleString);
                                emailText.setText("电子邮箱：" + emailString);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void doReload() {

    }

    /**
     * Click handler that closes the screen.
     */
    @Override
    public void finish(View view) {
        finish();
    }


}
