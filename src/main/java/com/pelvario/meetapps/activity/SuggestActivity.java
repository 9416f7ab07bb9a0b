/*
 * Lets the user type feedback and post it to the server, and asks for a login when the server
 * reports the user is not logged in. Typing updates a "characters left" counter through the
 * TextWatcher callbacks. Tapping the title bar's right text trims the input and, if it is not
 * empty, posts it as one form field. The reply is parsed as a BaseResult, and its code decides
 * whether the screen closes or the WeChat login screen opens. EventBus registration in onCreate
 * and removal in onDestroy let a "successLogin" event close the loading dialog and any login
 * popup.
 */
package com.pelvario.meetapps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.CommonEvent;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.widget.DataLoadingDialog;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

public class SuggestActivity extends BaseActivity implements View.OnClickListener,TextWatcher {
    private TextView numText;
    private EditText suggestEdit;
    private ImageView suggestImageView;
    /**
     * Holds the trimmed text taken when the user taps submit; doSubbmitData reads this field
     * rather than the EditText.
     */
    private String suggestString = "";
    private DataLoadingDialog mDataLoadingDialog;

    /**
     * Set only inside showLoginDialog, so it stays null until that runs; onEvent checks for null
     * before dismissing it.
     */
    private PopupWindow loginPopwindow;
    private View mView;


    public static void open(Context context) {
        Intent intent = new Intent(context,SuggestActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        // Must be paired with the unregister in onDestroy; while registered, CommonEvent posts
        // reach onEvent on this instance.
        EventBus.getDefault().register(this);
        actionBar();
        mTextView.setText("意见反馈");
        // The right-hand title text becomes the submit button ("提交") and is routed to onClick
        // through this listener.
        title_right_text.setVisibility(View.VISIBLE);
        title_right_text.setText("提交");
        title_right_text.setTextColor(getResources().getColor(R.color.common_d95530));
        title_right_text.setOnClickListener(this);
        initView();
    }

    private void initView() {
        mDataLoadingDialog = new DataLoadingDialog(this);
        suggestEdit = (EditText) findViewById(R.id.suggest_text);
        suggestImageView = (ImageView) findViewById(R.id.suggest_image);
        suggestImageView.setOnClickListener(this);

        numText = (TextView) findViewById(R.id.num_text);
        // Only afterTextChanged does work; the other two watcher callbacks are empty.
        suggestEdit.addTextChangedListener(this);
    }

    @Override
    protected void doReload() {

    }

    @Override
    public void finish(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_right_text:

                // Trimming first means input made only of spaces or line breaks counts as empty
                // and gets the "please leave your feedback" toast instead of a request.
                suggestString = suggestEdit.getText().toString().trim();
                if(TextUtils.isEmpty(suggestString)){
                    ToastUtils.showToast("请留下您的意见");
                }else{
                    doSubbmitData();
                }
                break;
            default:
                break;
        }

    }

    private void doSubbmitData() {
        // The dialog is shown before the network check, so each branch below has to dismiss it
        // itself.
        mDataLoadingDialog.show();
        if(!BaseApplication.getInstance().isNetworkAvailable(SuggestActivity.this)){
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
            mDataLoadingDialog.dismiss();
        }else{
            RequestParams params = new RequestParams();
            // The feedback is sent as the single form field "content".
            params.put("content",suggestString);
            HttpUtil.post(AppConfig.URL_SUGGERT, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    mDataLoadingDialog.dismiss();
                    ToastUtils.showToast("提交失败");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // The body is parsed only when it is non-null.
                    if(responseString != null) {
                        Gson gson = new Gson();
                        mDataLoadingDialog.dismiss();
                        BaseResult baseResult = gson.fromJson(responseString,BaseResult.class);
                        // Calling equals on sucCode, not on the parsed code, means a reply with no
                        // code falls through both branches without throwing.
                        if(baseResult != null && BaseApplication.sucCode.equals(baseResult.getCode())) {
                            ToastUtils.showToast(baseResult.getMsg());
                            // On success the server's message is shown and the screen closes.
                            finish();
                        }else if(baseResult != null && "404".equals(baseResult.getCode())){
                            // not logged in: ask for login
                            ToastUtils.showToast(baseResult.getMsg());
                            // The feedback screen stays open underneath, so the text is still
                            // there to resubmit after logging in.
                            Intent intent = new Intent(SuggestActivity.this,WxLoginActivity.class);
                            startActivity(intent);
                        }

                    }
                }
            });
        }
    }

    /**
     * Builds a full-screen popup at half background alpha and offers a WeChat login; each way the
     * popup closes (close icon, outside touch, or the successLogin event) sets the alpha back to
     * 1.
     */
    private void showLoginDialog() {
        backgroundAlpha(0.5f);
        mView = View.inflate(SuggestActivity.this, R.layout.no_login_layout, null);
        loginPopwindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        ImageView closeView = (ImageView) mView.findViewById(R.id.close_imageview);
        ImageView loginView = (ImageView) mView.findViewById(R.id.login_image);
        TextView ruleText = (TextView) mView.findViewById(R.id.rule_text);
        ruleText.setText(Html.fromHtml("<u>使用条款</u>"));
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginPopwindow.dismiss();
                    backgroundAlpha(1f);
                }
            });
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDataLoadingDialog.show();
                // The API handle is stored in the static MainTabActivity.api, so it is shared with
                // other screens that use that field.
                MainTabActivity.api = WXAPIFactory.createWXAPI(SuggestActivity.this, "YOUR_WECHAT_APP_ID", true);
                MainTabActivity.api.registerApp("YOUR_WECHAT_APP_ID");
                boolean isWXInstalled = MainTabActivity.api.isWXAppInstalled();
                if (!isWXInstalled) {
                    ToastUtils.showToast("您还未安装微信客户端");
                    mDataLoadingDialog.dismiss();
                    return;
                }
                final SendAuth.Req req = new SendAuth.Req();
                // Requests the user-info scope; the state string is sent with the request and
                // WeChat returns it in its response.
                req.scope = "snsapi_userinfo";
                req.state = "diandi_wx_login";
                MainTabActivity.api.sendReq(req);
            }
        });
        loginPopwindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
        loginPopwindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // With outside touches allowed, tapping outside dismisses the popup and the dismiss
        // listener below restores the alpha.
        loginPopwindow.setOutsideTouchable(true);
        loginPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        mView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only the "successLogin" message is handled; it closes the loading dialog and, if one was
     * shown, the login popup, then restores full alpha.
     */
    public void onEvent(CommonEvent commonEvent){
        if(commonEvent.getMsg().equals("successLogin")){
            ToastUtils.showToast("登录成功");
            mDataLoadingDialog.dismiss();
            if(loginPopwindow != null) {
                loginPopwindow.dismiss();
            }
            backgroundAlpha(1f);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Counts down from 150 using the trimmed length, e.g. "  good app " trims to 8 characters
        // and shows "剩余142字"; nothing here clamps the value, so it turns negative past 150
        // characters.
        int numContent = 150-suggestEdit.getText().toString().trim().length();
        numText.setText("剩余"+numContent+"字");
    }
}
