/*
 * Offers a WeChat login screen with close, login and terms actions. The login button creates the
 * shared WeChat API, checks that the WeChat client is installed, sends an authorization request
 * and sets isClickLogin. When the screen resumes with that flag set, it finishes every activity
 * tracked by AppManager and then itself. The activity registers itself with AppManager in
 * onCreate.
 */
package com.pelvario.meetapps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvario.meetapps.R;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.util.AppManager;
import com.pelvario.meetapps.util.LogUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.widget.LoadingDialog;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxLoginActivity extends BaseActivity implements View.OnClickListener {
    private ImageView closeView, loginImg;
    private TextView ruleTxt;
    /**
     * Set to true only on a login tap, and reset if WeChat is not installed, so onResume closes
     * screens only after a request was actually sent.
     */
    private boolean isClickLogin = false;
    private LoadingDialog mLoadingDialog;


    public static void open(Context context) {
        Intent intent = new Intent(context,WxLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_login_layout);
        // Registering here puts this screen in the set that finishAllActivity closes.
        AppManager.getAppManager().addActivity(this);
        initView();
    }

    private void initView() {
        mLoadingDialog = new LoadingDialog(this);
        closeView = (ImageView) findViewById(R.id.close_imageview);
        closeView.setOnClickListener(this);
        loginImg = (ImageView) findViewById(R.id.login_image);
        ruleTxt = (TextView) findViewById(R.id.rule_text);
        ruleTxt.setOnClickListener(this);
        loginImg.setOnClickListener(this);
        ruleTxt.setText(Html.fromHtml("<u>使用条款</u>"));

    }

    @Override
    protected void doReload() {

    }

    @Override
    public void finish(View view) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.close_imageview:
                finish();
                break;
            case R.id.login_image:
                mLoadingDialog.show();
                isClickLogin = true;
                // Stored in the static MainTabActivity.api field, shared with other screens that
                // use it.
                MainTabActivity.api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
                MainTabActivity.api.registerApp("YOUR_WECHAT_APP_ID");
                boolean isWXInstalled = MainTabActivity.api.isWXAppInstalled();
                if (!isWXInstalled) {
                    ToastUtils.showToast("您还未安装微信客户端");
                    mLoadingDialog.dismiss();
                    isClickLogin = false;
                    return;
                }
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "diandi_wx_login";
                MainTabActivity.api.sendReq(req);
                // The dialog closes as soon as the request is handed to WeChat; the login outcome
                // is not handled in this class.
                mLoadingDialog.dismiss();
                break;
            case R.id.rule_text:
                // Opens the terms-of-use screen; this screen stays open.
                UserRuleActivity.open(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // returning from the WeChat authorization screen
        if(isClickLogin) {
            AppManager.getAppManager().finishAllActivity();
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.v("-----shuju","zousadasdsadsad");
        finish();
    }
}
