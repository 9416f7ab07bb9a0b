/*
 * Shows the restaurant certification result screen with a "关闭" action in the title bar. onCreate
 * registers the activity with AppManager. Both the back hook finish(View) and the close text call
 * AppManager's finishAllActivity before finishing this screen, so leaving it also closes the other
 * activities AppManager tracks.
 */
package com.pelvario.meetapps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.pelvario.meetapps.R;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.util.AppManager;

/**
 * 餐厅认证结果界面
 */
public class DiningResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 开启该界面
     *
     * @param context c
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, DiningResultActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dining_result);
        // Registering here puts this screen in the set that finishAllActivity closes.
        AppManager.getAppManager().addActivity(this);
        actionBar();
        mTextView.setText("餐厅认证");
        title_right_text.setVisibility(View.VISIBLE);
        title_right_text.setText("关闭");
        title_right_text.setOnClickListener(this);
    }

    @Override
    protected void doReload() {

    }

    @Override
    public void finish(View view) {
        AppManager.getAppManager().finishAllActivity();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_text:
                AppManager.getAppManager().finishAllActivity();
                finish();
                break;
            default:
                break;
        }
    }
}
