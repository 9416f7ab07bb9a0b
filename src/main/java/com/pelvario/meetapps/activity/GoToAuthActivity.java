/*
 * Confirmation screen shown after a restaurant submission; it holds the restaurant name and fid
 * passed by open. One link opens DiningAuthActivity with those values and an empty middle
 * argument. The other link, the title bar's "关闭" button and the back action all call AppManager's
 * finishAllActivity and then finish this screen.
 */
package com.pelvario.meetapps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.pelvario.meetapps.R;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.util.AppManager;

/**
 * 完成页面
 */
public class GoToAuthActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled from the intent in initView; getStringExtra gives null if an extra is absent.
     */
    private String resName = "";
    private String fid = "";

    private TextView toAuthTextView;
    private TextView toTopTextView;

    public static void open(Context mContext, String resName, String fid) {
        Intent intent = new Intent(mContext, GoToAuthActivity.class);
        intent.putExtra("resName", resName);
        intent.putExtra("fid", fid);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goto_auth);
        AppManager.getAppManager().addActivity(this);
        actionBar();
        mTextView.setText("提交成功");
        title_right_text.setVisibility(View.VISIBLE);
        title_right_text.setText("关闭");
        title_right_text.setOnClickListener(this);
        initView();
    }

    private void initView() {
        resName = getIntent().getStringExtra("resName");
        fid = getIntent().getStringExtra("fid");

        toAuthTextView = (TextView) findViewById(R.id.goto_auth_text);
        toTopTextView = (TextView) findViewById(R.id.back_top_text);
        toAuthTextView.setOnClickListener(this);
        toTopTextView.setOnClickListener(this);
    }

    @Override
    protected void doReload() {

    }

    /**
     * The back action does the same as the close links: finishAllActivity first, then finish on
     * this screen.
     */
    @Override
    public void finish(View view) {
        AppManager.getAppManager().finishAllActivity();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goto_auth_text:
                // Passes resName and fid through, with an empty string as the second argument.
                DiningAuthActivity.open(this, resName, "",fid);
                break;
            case R.id.back_top_text:
                AppManager.getAppManager().finishAllActivity();
                finish();
                break;
            case R.id.title_right_text:
                AppManager.getAppManager().finishAllActivity();
                finish();
                break;
        }
    }
}
