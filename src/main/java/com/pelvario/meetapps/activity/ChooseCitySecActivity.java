/*
 * Lists the city names received in the "list" extra under the title from "city". A tapped name
 * returns as "cityback" with RESULT_OK, which ChooseCityActivity's request-code-0 handler forwards
 * to its own caller.
 */
package com.pelvario.meetapps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvario.meetapps.R;
import com.pelvario.meetapps.adapter.CitySecAdapter;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.util.AppManager;

import java.util.List;

public class ChooseCitySecActivity extends BaseActivity{
    private ListView mListView;
    private CitySecAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_citysec);
        actionBar();
        AppManager.getAppManager().addActivity(this);
        initView();
    }

    private void initView() {
        Intent intent=getIntent();
       // The list arrives as a Serializable and is cast unchecked. It is final so the click
       // listener can capture it.
       final  List<String> mylist= (List<String>) intent.getSerializableExtra("list");
       final String city=intent.getStringExtra("city");
        // Without a "city" extra, the title falls back to the generic heading.
        if (!TextUtils.isEmpty(city)) {
            mTextView.setText(city);
        } else {
            mTextView.setText("选择城市");
        }
        mListView=(ListView) findViewById(R.id.listview_all_city);
        mAdapter=new CitySecAdapter(this,mylist);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                // Position indexes mylist directly, the list given to the adapter.
                intent.putExtra("cityback",mylist.get(position));
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    protected void doReload() {

    }

    @Override
    public void finish(View v) {
        // Closing here sets no result, so the first screen sees no RESULT_OK and stays open.
        finish();
    }
}
