/*
 * Lets the user pick one tag from a server-supplied list, either by tapping it in the full list or
 * by typing a keyword and tapping a match. The pick is returned as the "data" extra with RESULT_OK
 * and the screen closes. onCreate builds the views, then getDataList fills dataLists and its
 * adapter. Each edit of searchBox calls searchResult, which filters dataLists by substring into
 * resultLists and chooses which of the full list, the result list and emptyView is visible. The
 * current tag comes from the currentFlag extra and is shown unless it is empty or equals 未设置.
 */
package com.pelvario.meetapps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.adapter.PersonalTagAdapter;
import com.pelvario.meetapps.adapter.TagSearchResultAdapter;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.SignListInfo;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.widget.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class PersonalTagActivity extends BaseActivity implements View.OnClickListener {
    private ListView mListView,mResultListView;
    /**
     * Filled by getDataList. The full-list adapter and its click handler both index this list, and
     * searchResult filters it.
     */
    private ArrayList<String> dataLists;
    /**
     * Rebuilt on each non-empty keyword by searchResult; the result-list click handler indexes it
     * against the adapter built from it.
     */
    private ArrayList<String> resultLists;
    private PersonalTagAdapter mPersonalTagAdapter;
    private TagSearchResultAdapter mResultAdapter;
    private ViewGroup emptyView;
    private ImageView clearBtn;
    private EditText searchBox;
    private TextView currentTag;
    /**
     * Null when the extra is missing; TextUtils.isEmpty covers both null and empty, and then
     * currentTag keeps its layout visibility.
     */
    private String currentTagString="";
    private DataLoadingDialog mDataLoadingDialog;

    public static void open(Context context) {
        Intent intent = new Intent(context, PersonalTagActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_tag);
        actionBar();
        mTextView.setText("个人标签");
        initView();
        getDataList();
    }

    /**
     * 初始化界面元素
     */
    private void initView() {
        mDataLoadingDialog=new DataLoadingDialog(this);
        currentTagString=getIntent().getStringExtra("currentFlag");
        dataLists = new ArrayList<>();
        currentTag= (TextView) findViewById(R.id.current_tag);
        //初始化当前标签数据
        if (!TextUtils.isEmpty(currentTagString)){
            if ("未设置".equals(currentTagString)){
                currentTag.setVisibility(View.GONE);
            }else {
                currentTag.setVisibility(View.VISIBLE);
                currentTag.setText("当前标签："+currentTagString);
            }
        }
        //获取全部标签列表ListView并设置Adapter
        mListView = (ListView) findViewById(R.id.listview_all);
        mPersonalTagAdapter=new PersonalTagAdapter(this,dataLists);
        mListView.setAdapter(mPersonalTagAdapter);

        emptyView = (ViewGroup) findViewById(R.id.empty_view);

        //初始化搜索Listview并创建Adapter
        mResultListView = (ListView) findViewById(R.id.listview_search_result);
        mResultAdapter = new TagSearchResultAdapter(this, null);
        mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                // resultLists backs the adapter attached by the last searchResult, so the position
                // indexes it directly.
                intent.putExtra("data",resultLists.get(position));
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent();
                // The plain ListView has no header rows, so i indexes dataLists directly.
                intent.putExtra("data",dataLists.get(i));
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        //搜索框输入文字后进行过滤
        clearBtn = (ImageView) findViewById(R.id.iv_search_clear);
        clearBtn.setOnClickListener(this);

        searchBox = (EditText) findViewById(R.id.et_search);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit passes through here, including the one made by setText("") in
                // onClick.
                String keyword = s.toString();
                // An empty box restores the full list and hides the clear button, the result list
                // and the empty view.
                if (TextUtils.isEmpty(keyword)) {//空字符串
                    clearBtn.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    mResultListView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                } else {//非空字符串
                    clearBtn.setVisibility(View.VISIBLE);

                    mResultListView.setVisibility(View.VISIBLE);
                    //根据关键字进行过滤

                    searchResult(keyword);
                }
            }
        });
    }
    /**
     * 按关键字过滤标签并显示搜索结果
     */
    public void searchResult(String string) {
        // Matching is a case-sensitive substring test kept in list order: keyword "art" keeps
        // "party" and "cart" and drops "Art".
        resultLists = new ArrayList<String>();
        resultLists.clear();
        for (int i = 0; i < dataLists.size(); i++) {
            if (dataLists.get(i).contains(string)) {
                resultLists.add(dataLists.get(i));
            }
        }

        if (resultLists == null) {
            mListView.setVisibility(View.VISIBLE);
        } else if (resultLists.size() == 0) {
            mListView.setVisibility(View.GONE);
            mResultListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

        } else if (resultLists.size() > 0) {
            mResultListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            // Each non-empty result gets a fresh adapter rather than an update to the previous
            // one.
            mResultListView.setAdapter(new TagSearchResultAdapter(this, resultLists));
        }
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
        switch (view.getId()){
            case R.id.iv_search_clear:
                // Clearing the text also triggers afterTextChanged, which applies the empty-box
                // layout and hides the clear button.
                searchBox.setText("");
                mListView.setVisibility(View.VISIBLE);
                mResultListView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 获取标签数据列表
     */
    private void getDataList(){
        mDataLoadingDialog.show();
        // Without a network no request is sent; the dialog closes and the tag list stays as it
        // was.
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
            mDataLoadingDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            HttpUtil.post(AppConfig.URL_SIGNLIST, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // On failure only the dialog closes; no message is shown and the list keeps
                    // its rows.
                    mDataLoadingDialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (responseString != null) {
                        Gson gson = new Gson();
                        mDataLoadingDialog.dismiss();
                        BaseResult baseResult=gson.fromJson(responseString,BaseResult.class);
                        if (baseResult!=null&&BaseApplication.sucCode.equals(baseResult.getCode())){
                            SignListInfo mSignListInfo=gson.fromJson(responseString,SignListInfo.class);
                            // The list is cleared only after a success code, and the adapter is
                            // notified only when rows came back.
                            dataLists.clear();
                            if (mSignListInfo!=null&&mSignListInfo.getResult()!=null&&mSignListInfo.getResult().size()>0){
                                for (int i = 0; i < mSignListInfo.getResult().size(); i++) {
                                    // Rows are copied into dataLists rather than replacing it, so
                                    // the adapter built with this list and the click handler keep
                                    // sharing one list.
                                    dataLists.add(mSignListInfo.getResult().get(i));
                                }
                                mPersonalTagAdapter.setData(dataLists);
                                mPersonalTagAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
        }
    }
}
