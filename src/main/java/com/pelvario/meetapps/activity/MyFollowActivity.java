/*
 * Shows a screen built from the activity_my_follow layout with a "我的关注" title, started through the
 * static open helper from any Context. Its view-taking finish override simply closes the activity.
 */
package com.pelvario.meetapps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.pelvario.meetapps.R;
import com.pelvario.meetapps.adapter.FollowAdapter;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.widget.MySwipeRefreshLayout;

public class MyFollowActivity extends BaseActivity {

    private FollowAdapter mFollowAdapter;

    private MySwipeRefreshLayout swipeRefreshLayout;

    public static void open(Context context) {
        Intent intent = new Intent(context, MyFollowActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follow);
        // Runs the inherited actionBar() setup before the title text is set on the inherited
        // mTextView.
        actionBar();
        mTextView.setText("我的关注");
        initView();
    }

    private void initView() {
    }

    @Override
    protected void doReload() {

    }

    @Override
    public void finish(View view) {
        finish();
    }

}
