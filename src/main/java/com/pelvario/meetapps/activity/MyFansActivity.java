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

/**
 * My fans: the twin of MyFollowActivity (the same screen under its own title). Like it, its list
 * stays empty: no endpoint of the server serves it.
 */
public class MyFansActivity extends BaseActivity {

    private FollowAdapter mFollowAdapter;

    private MySwipeRefreshLayout swipeRefreshLayout;

    public static void open(Context context) {
        Intent intent = new Intent(context, MyFansActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follow);
        actionBar();
        mTextView.setText("我的粉丝");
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
