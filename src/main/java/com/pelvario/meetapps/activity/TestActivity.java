/*
 * Fills a MyListView with a fixed list of place names through AddressAdapter, using the home
 * fragment layout. The class declares the pull-to-refresh callbacks, but their bodies are empty.
 */
package com.pelvario.meetapps.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.adapter.AddressAdapter;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.widget.MyListView;

import java.util.ArrayList;

public class TestActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2{

    private MyListView mListView;
    private AddressAdapter mAddressAdapter;

    private ArrayList<String> nearAddressList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_home_new_layout);
        initView();
    }

    private void initView() {
        mListView = (MyListView) findViewById(R.id.listview);
        nearAddressList = new ArrayList<String>();
        // Each of the 20 passes adds the same five names in the same order, giving 100 entries
        // that repeat every five rows.
        for (int i = 0;i<20;i++){
            nearAddressList.add("清河");
            nearAddressList.add("西三旗");
            nearAddressList.add("马甸");
            nearAddressList.add("国贸");
            nearAddressList.add("三里屯");
        }
        // The list is fully built before the adapter is created.
        mAddressAdapter = new AddressAdapter(this,nearAddressList);
        mListView.setAdapter(mAddressAdapter);
        mAddressAdapter.notifyDataSetChanged();
    }

    @Override
    protected void doReload() {

    }

    @Override
    public void finish(View view) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }
}
