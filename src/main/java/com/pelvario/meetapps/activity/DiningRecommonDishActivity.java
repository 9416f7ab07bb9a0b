/*
 * Lists a restaurant's recommended-dish albums in a pull-to-refresh grid, ten per page, and lets
 * the owning restaurant add albums. The restaurant id comes in through open. initView compares it
 * with the signed-in user's record to show or hide the add and edit controls, then getData fetches
 * a page. getData, the pull listeners, onResume and a successful add all share page and isRefresh,
 * and each of them sets page before calling getData. The title's right-hand text also serves as
 * the edit-mode state: its value decides the flag handed to the adapter with every list update.
 */
package com.pelvario.meetapps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.adapter.RecommonDishAdapter;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.AddAlbumInfo;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.DishListInfo;
import com.pelvario.meetapps.db.UserInfoManager;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.LogUtil;
import com.pelvario.meetapps.util.ToastUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.widget.DataLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * Registers itself in initView as the grid's refresh listener and as the adapter's rename
 * callback.
 */
public class DiningRecommonDishActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, RecommonDishAdapter.RenameAlumnCallBack {

    private PullToRefreshGridView dishGridView;
    private View contentView;
    private EditText dishEdittext;
    private PopupWindow headerPopupWindow;
    private DataLoadingDialog mDataLoadingDialog;
    private RecommonDishAdapter mAdapter;
    /**
     * Backing list for the grid. getData replaces this reference on page 1 and appends to it on
     * later pages, and after each change the list is given to the adapter again through setData.
     */
    private ArrayList<DishListInfo.ResultBean> mDataLists = new ArrayList<>();
    private ArrayList<AddAlbumInfo.ResultBean> addList = new ArrayList<>();
    /**
     * Restaurant id of the albums shown. It is sent with every list and add request and compared
     * with the user's is_restaurant value to decide ownership.
     */
    private String rid = "";
    /**
     * Blocks overlapping list requests. It is set when getData sends a request and cleared when
     * the request ends, whatever the answer.
     */
    private Boolean isRefresh = false;
    /**
     * Page number sent with each list request, starting at 1. It is reset to 1 for a full reload
     * and raised by one for each pull-up.
     */
    private int page = 1;

    /**
     * 开启该界面
     *
     * @param context c
     * @param rid     r id
     */
    public static void open(Context context, String rid) {
        // The id travels as the "rid" extra, which initView reads back.
        Intent intent = new Intent(context, DiningRecommonDishActivity.class);
        intent.putExtra("rid", rid);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dining_recommon_dish);
        actionBar();
        mTextView.setText("推荐菜");

        // These title controls are shown here without any check. initView hides them again when
        // the user does not own the restaurant.
        addLayout.setVisibility(View.VISIBLE);
        addLayout.setOnClickListener(this);
        title_right_text.setVisibility(View.VISIBLE);
        title_right_text.setText("编辑");
        title_right_text.setOnClickListener(this);
        initView();
    }

    private void initView() {
        mDataLoadingDialog = new DataLoadingDialog(this);
        rid = getIntent().getStringExtra("rid");
        // Ownership check: the controls stay only when the passed id equals the signed-in user's
        // is_restaurant value. For example, rid "12" with is_restaurant "12" keeps them, and any
        // other value hides them.
        if (rid.equals(UserInfoManager.getDbUserInfo().getIs_restaurant())) {
            addLayout.setVisibility(View.VISIBLE);
            title_right_text.setVisibility(View.VISIBLE);
            title_right_text.setText("编辑");
        } else {
            addLayout.setVisibility(View.GONE);
            title_right_text.setVisibility(View.GONE);
        }
        dishGridView = (PullToRefreshGridView) findViewById(R.id.gridview);
        // The adapter starts with the initial list object. Later list replacements reach it only
        // through setData.
        mAdapter = new RecommonDishAdapter(this, mDataLists, rid, this);
        mAdapter.setrenameAlumnCallBack(this);
        dishGridView.setAdapter(mAdapter);
        dishGridView.setOnRefreshListener(this);
        // BOTH mode enables pull-down, which reloads from page 1, and pull-up, which fetches the
        // next page. They are routed to the two OnRefreshListener2 methods below.
        dishGridView.setMode(PullToRefreshBase.Mode.BOTH);

        dishGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen with rid and the album id and name of the tapped item.
                // Position indexes mDataLists directly, so it matches the grid only while the
                // adapter has been given the current list.
                RecommonDishDetailActivity.open(DiningRecommonDishActivity.this, rid, mDataLists.get(position).getAid(), mDataLists.get(position).getAname());
            }
        });
        getData();


    }

    /**
     * Requests one page of albums and merges it into the grid. The request carries rid, page and a
     * fixed size of 10. When a page brings no albums or a non-success code, page is stepped back:
     * a pull-up from page 2 to 3 that returns nothing puts page back to 2.
     */
    private void getData() {
        isRefresh = true;
        RequestParams params = new RequestParams();
        params.put("rid", rid);
        params.put("page", page);
        params.put("num", 10);
        HttpUtil.post(AppConfig.URL_AlbumnList, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showToast(getResources().getString(R.string.common_on_failure_tip));
                mDataLoadingDialog.dismiss();
                isRefresh = false;
                // Rolls back the page the failed request asked for, never below 1. Failing on page
                // 3 leaves page 2, so the next pull-up asks for page 3 again.
                page = Math.max(1, page - 1);
                dishGridView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                mDataLoadingDialog.dismiss();
                isRefresh = false;
                // A non-200 status or an empty body only stops the refresh animation, and page
                // keeps the value that was sent.
                if (statusCode == 200 && responseString != null && !"".equals(responseString)) {
                    Gson gson = new Gson();
                    LogUtil.v("---------aaaa", responseString);
                    BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                    // The body is parsed twice: first as BaseResult just to read the code, then as
                    // DishListInfo for the list.
                    if (baseResult != null && baseResult.getCode().equals(BaseApplication.sucCode)) {
                        isRefresh = false;
                        dishGridView.onRefreshComplete();
                        DishListInfo dishListInfo = gson.fromJson(responseString, DishListInfo.class);
                        if (dishListInfo != null && dishListInfo.getResult() != null && dishListInfo.getResult().size() > 0) {
                            // Later pages append: with 10 albums shown, page 2 bringing 10 more
                            // gives 20. Page 1 replaces the whole list, dropping what was loaded
                            // before.
                            if (page > 1) {
                                mDataLists.addAll(dishListInfo.getResult());
                                // The edit flag passed to the adapter follows the title text. "编辑"
                                // means edit mode is off (false), and "完成" means it is on (true).
                                if (title_right_text.getText().toString().trim().equals("编辑")) {
                                    mAdapter.setData(mDataLists, false);
                                }
                                if (title_right_text.getText().toString().trim().equals("完成")) {
                                    mAdapter.setData(mDataLists, true);
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // mDataLists now refers to the server's list object, which differs
                                // from the list the adapter was created with, so setData passes
                                // the new reference on.
                                mDataLists = (ArrayList<DishListInfo.ResultBean>) (dishListInfo.getResult());
                                if (title_right_text.getText().toString().trim().equals("编辑")) {
                                    mAdapter.setData(mDataLists, false);
                                }
                                if (title_right_text.getText().toString().trim().equals("完成")) {
                                    mAdapter.setData(mDataLists, true);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Ending the refresh is posted 1000 ms later rather than done at once.
                            // A page that brought nothing is asked for again by the next pull-up.
                            page = Math.max(1, page - 1);
                            dishGridView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dishGridView.onRefreshComplete();
                                }
                            }, 1 * 1000);
                            ToastUtil.showShort("没有更多了");

                        }
                    } else {
                        // A non-success code is handled like an empty page: page is rolled back
                        // and the refresh ends after the same one-second delay.
                        page = Math.max(1, page - 1);
                        ToastUtil.showShort("没有更多了");
                        dishGridView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dishGridView.onRefreshComplete();
                            }
                        }, 1 * 1000);
                    }

                } else {
                    dishGridView.onRefreshComplete();
                }
            }
        });

    }

    @Override
    protected void doReload() {

    }

    @Override
    public void finish(View view) {
        // The BaseActivity hook simply closes this screen.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_layout:
                // Leaves edit mode before opening the add dialog, so the grid is back in normal
                // display while a name is entered.
                if (title_right_text.getText().toString().trim().equals("完成")) {

                    mAdapter.setData(mDataLists, false);
                    title_right_text.setText("编辑");
                    mAdapter.notifyDataSetChanged();
                }
                // Passes 0.5 to backgroundAlpha while the popup is up. Every way of closing it,
                // including the popup's dismiss listener, passes 1 again.
                backgroundAlpha(0.5f);
                showHeaderPopupWindow(addLayout);
                break;
            case R.id.title_right_text:
                // Toggles edit mode by swapping the title text between "编辑" and "完成" and giving
                // the adapter the matching flag. The text is read once before it changes, so the
                // second check cannot undo the first.
                String rightString = title_right_text.getText().toString().trim();
                if (rightString.equals("编辑")) {
                    mAdapter.setData(mDataLists, true);
                    title_right_text.setText("完成");
                }
                if (rightString.equals("完成")) {
                    title_right_text.setText("编辑");
                    mAdapter.setData(mDataLists, false);
                }
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void renameAlumnCallBack(String flag) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // While a request is running the pull is ignored, so the page stays the one it asked for.
        if (!isRefresh) {
            page = 1;
            getData();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is advanced only when its request is sent, not while another one is running.
        if (!isRefresh) {
            page++;
            getData();
        }
    }

    /**
     * 弹出新增推荐菜的输入框
     */

    private void showHeaderPopupWindow(View parent) {
        // Builds a new full-screen popup on every call, so dishEdittext and headerPopupWindow
        // refer to the latest dialog.
        contentView = View.inflate(this, R.layout.layout_add_dish_dialog, null);
        dishEdittext = (EditText) contentView.findViewById(R.id.dish_edittext);
        TextView cancelText = (TextView) contentView.findViewById(R.id.cancel_text);
        TextView yesText = (TextView) contentView.findViewById(R.id.yes_text);
        // The last argument makes the popup focusable, which lets the EditText take keyboard
        // input.
        headerPopupWindow = new PopupWindow(contentView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        headerPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        // This call replaces the mode set on the line before, so the popup opens with
        // adjust-resize.
        headerPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        headerPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        // Returning false lets every touch go on to the popup's normal handling.
        headerPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        headerPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        headerPopupWindow.setOutsideTouchable(true);
        headerPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        /**
         *取消按钮点击事件
         */
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        /**
         *确认按钮点击事件
         */
        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so a name made only of spaces counts as empty and keeps the
                // dialog open with a prompt.
                String editString = dishEdittext.getText().toString().trim();
                if (TextUtils.isEmpty(editString)) {
                    ToastUtil.showShort("请输入推荐菜名称");
                } else {
                    // The request is sent before the popup closes. Its result arrives later
                    // through doSubmitData's handlers.
                    doSubmitData(editString);
                    headerPopupWindow.dismiss();
                    backgroundAlpha(1f);
                }
            }
        });

        //按键按下时关闭弹窗
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both paths return false, so the key is not consumed and still reaches other
                // handlers.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == event.getKeyCode()) {
                        headerPopupWindow.dismiss();
                        backgroundAlpha(1f);
                        return false;
                    }
                }
                return false;
            }
        });

    }

    /**
     * Sends the new album name with rid to the add endpoint under a non-cancellable loading
     * dialog. Failure shows a toast. A reply with the success code reloads the list, and any other
     * reply just closes the dialog with no message.
     */
    private void doSubmitData(String editString) {
        mDataLoadingDialog.show();
        mDataLoadingDialog.setCancelable(false);
        RequestParams params = new RequestParams();
        params.put("rid", rid);
        params.put("aname", editString);
        HttpUtil.post(AppConfig.URL_ADDALUMN, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mDataLoadingDialog.dismiss();
                ToastUtils.showToast("新增失败");

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                mDataLoadingDialog.dismiss();
                if (statusCode == 200 && responseString != null) {
                    LogUtil.v("---------aaaa", responseString);
                    Gson gson = new Gson();
                    BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                    if (baseResult != null && baseResult.getCode().equals(BaseApplication.sucCode)) {
                        // Reloads from page 1 so the new album appears.
                        page = 1;
                        getData();
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, and also right after onCreate, which has
        // already called getData. It does not check isRefresh. It reloads from page 1.
        page = 1;
        getData();
    }
}
