/*
 * Shows the "待点评" list from a fixed list of nine image URLs, fed to WaitReviewAdapter inside a
 * pull-to-refresh list. After the adapter is set, the size of the list decides whether the list or
 * the empty-state layout is visible. A "to home" text closes the screen.
 */
package com.pelvario.meetapps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.adapter.WaitReviewAdapter;
import com.pelvario.meetapps.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WaitReviewActivity extends BaseActivity {
    private PullToRefreshListView mListView;
    private TextView toHomeText;
    private LinearLayout noDataLayout;
    private List<String> bigImageList;
    private WaitReviewAdapter mAdapter;


    /**
     * Starts this screen with a plain intent that carries no extras.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context,WaitReviewActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_review);
        actionBar();
        mTextView.setText("待点评");
        initView();
    }

    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.review_listview);
        toHomeText = (TextView) findViewById(R.id.to_home_textview);
        // Nine entries: the same three URLs repeated three times in order.
        bigImageList = new ArrayList<>();
        bigImageList.add("http://p3.so.qhmsg.com/bdr/_240_/t01530591c4a0e6c033.jpg");
        bigImageList.add("http://p2.so.qhmsg.com/bdr/_240_/t01ab43c649e752002c.jpg");
        bigImageList.add("http://p2.so.qhmsg.com/bdr/_240_/t01dce1c2b41d8e272c.jpg");
        bigImageList.add("http://p3.so.qhmsg.com/bdr/_240_/t01530591c4a0e6c033.jpg");
        bigImageList.add("http://p2.so.qhmsg.com/bdr/_240_/t01ab43c649e752002c.jpg");
        bigImageList.add("http://p2.so.qhmsg.com/bdr/_240_/t01dce1c2b41d8e272c.jpg");
        bigImageList.add("http://p3.so.qhmsg.com/bdr/_240_/t01530591c4a0e6c033.jpg");
        bigImageList.add("http://p2.so.qhmsg.com/bdr/_240_/t01ab43c649e752002c.jpg");
        bigImageList.add("http://p2.so.qhmsg.com/bdr/_240_/t01dce1c2b41d8e272c.jpg");
        mAdapter = new WaitReviewAdapter(this,bigImageList);
        mListView.setAdapter(mAdapter);
        noDataLayout = (LinearLayout) findViewById(R.id.nodata_layout);
        // The list is filled just above, so its size here is 9 and the list branch is taken; the
        // empty-state layout shows only when the list holds no entries.
        if(bigImageList.size()==0){
            noDataLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }else {
            noDataLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        // "To home" just finishes this activity, returning to whatever screen is below it.
        toHomeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void doReload() {

    }

    @Override
    public void finish(View view) {
        finish();
    }
}
