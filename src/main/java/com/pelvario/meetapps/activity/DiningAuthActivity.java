/*
 * Collects a contact name and a phone number for one restaurant and posts them to
 * AppConfig.URL_RESTAUTH, together with the rid that open() put in the extras. onCreate caches the
 * rid, shows the restaurant name and wires up the submit text. onClick checks both fields, shows
 * the loading dialog and sends the request. When the response code equals BaseApplication.sucCode
 * it opens DiningResultActivity and finishes; any other parsed response is shown to the user as
 * the server's message in a toast.
 */
package com.pelvario.meetapps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.AppManager;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.widget.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

/**
 * 餐厅认证: claims restaurant rid (extras "name" and "rid") for the signed-in user with a contact
 * name and phone, then shows DiningResultActivity.
 */
public class DiningAuthActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts empty and is then replaced in onCreate by the "rid" extra, which is null if the
     * caller set none.
     */
    private String rid = "";
    private EditText nameEdit, phoneEdit;
    private DataLoadingDialog mDataLoadingDialog;

    public static void open(Context context, String name, String from, String rid) {
        Intent intent = new Intent(context, DiningAuthActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("from", from);
        intent.putExtra("rid", rid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dining_auth);
        AppManager.getAppManager().addActivity(this);
        actionBar();
        mTextView.setText("餐厅认证");
        // Created once here, then shown and dismissed around each request made in onClick.
        mDataLoadingDialog = new DataLoadingDialog(this);
        rid = getIntent().getStringExtra("rid");
        ((TextView) findViewById(R.id.auth_rest_name_text)).setText(getIntent().getStringExtra("name"));
        nameEdit = (EditText) findViewById(R.id.auth_name_edit);
        phoneEdit = (EditText) findViewById(R.id.auth_phone_edit);
        findViewById(R.id.auth_submit_text).setOnClickListener(this);
    }

    @Override
    protected void doReload() {

    }

    @Override
    public void onClick(View v) {
        // Both fields are trimmed first, so input made only of spaces counts as empty and is
        // refused with a toast before any request is sent.
        String nameString = nameEdit.getText().toString().trim();
        String phoneString = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nameString)) {
            ToastUtils.showToast("请输入联系人姓名");
            return;
        }
        if (TextUtils.isEmpty(phoneString)) {
            ToastUtils.showToast("请输入联系电话");
            return;
        }
        // Both callbacks dismiss the dialog, so it stays up until the server answers or the
        // request fails.
        mDataLoadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("rid", rid);
        params.put("realname", nameString);
        params.put("telephone", phoneString);
        HttpUtil.post(AppConfig.URL_RESTAUTH, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mDataLoadingDialog.dismiss();
                ToastUtils.showToast(getResources().getString(R.string.common_on_failure_tip));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                mDataLoadingDialog.dismiss();
                // Gson returns null for an empty body. In that case neither branch runs: the
                // dialog is already gone and nothing is shown.
                BaseResult baseResult = new Gson().fromJson(responseString, BaseResult.class);
                if (baseResult != null && BaseApplication.sucCode.equals(baseResult.getCode())) {
                    // Calling finish() after opening the result screen takes this form off the
                    // back stack, so Back from the result does not return to the filled-in form.
                    DiningResultActivity.open(DiningAuthActivity.this);
                    finish();
                } else if (baseResult != null) {
                    ToastUtils.showToast(baseResult.getMsg());
                }
            }
        });
    }
}
