/*
 * Shows a list of addresses and returns the tapped one to the calling screen under the "address"
 * extra with RESULT_OK. The title's address text opens ChooseCityActivity with request code 0. A
 * non-empty "city" it returns replaces that title text.
 */
package com.pelvario.meetapps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.pelvario.meetapps.R;
import com.pelvario.meetapps.adapter.AddressAdapter;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.util.AppManager;
import com.pelvario.meetapps.util.LogUtil;
import com.pelvario.meetapps.widget.MyListView;

import java.util.ArrayList;

/**
 * 选择地址
 */
public class ChooseAddressActivity extends BaseActivity implements View.OnClickListener {

    private AddressAdapter mAddressAdapter;
    private MyListView mListView;
    private ArrayList<String> nearAddressList;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_address);
        actionBar();
        // Swaps the plain title for the tappable address title, which onClick handles.
        mTextView.setVisibility(View.GONE);
        mAddressTextView.setVisibility(View.VISIBLE);
        AppManager.getAppManager().addActivity(this);
        initView();
    }

    private void initView() {
        mAddressTextView.setOnClickListener(this);
        nearAddressList =new ArrayList<>();
        // Five passes of five names give 25 rows, each name repeated five times.
        for (int i=0;i<5;i++){
            nearAddressList.add("清河");
            nearAddressList.add("西三旗");
            nearAddressList.add("马甸");
            nearAddressList.add("国贸");
            nearAddressList.add("三里屯");
        }
        mListView=(MyListView)findViewById(R.id.address_list);

        mAddressAdapter=new AddressAdapter(this,nearAddressList);
        mListView.setAdapter(mAddressAdapter);
        mAddressAdapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.v("------address",nearAddressList.get(position));
                Intent intent = new Intent();
                intent.putExtra("address", nearAddressList.get(position));
                // Hands the chosen address back through setResult before finish closes the screen.
                setResult(RESULT_OK, intent);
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //切换城市
            case R.id.title_center_textview_address:
                Intent intent = new Intent(this, ChooseCityActivity.class);
                // Request code 0 is the value onActivityResult checks for.
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    //通知页面更新
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (0 == requestCode) {
            // No data or an empty city leaves the title text unchanged.
            if (null != data && !TextUtils.isEmpty(data.getStringExtra("city"))) {
                mAddressTextView.setText(data.getStringExtra("city"));
            }
        }
    }

}
