/*
 * Shows the system notice screen: onCreate sets the action bar title, finds the pull-to-refresh
 * list, then calls getDetailData.
 */
package com.pelvario.meetapps.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.base.BaseActivity;

public class SystemNoticeActivity extends BaseActivity {

    private PullToRefreshListView mPullToRefreshListView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_notice);
        actionBar();
        mTextView.setText("系统通知");
        initView();
        // Runs after initView so the list view is already looked up.
        getDetailData();
    }

    private void initView() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
    }

    private void getDetailData() {

    }

    @Override
    protected void doReload() {

    }

    /**
     * The title bar's back handler closes the screen.
     */
    @Override
    public void finish(View view) {
        finish();
    }
}
