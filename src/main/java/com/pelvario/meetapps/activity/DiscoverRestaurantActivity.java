/*
 * Collects a new restaurant's name, address, phone, vegetarian type, per-person cost and opening
 * hours, and posts them to AppConfig.URL_SUBMITREST. The type comes from an OptionsPickerView
 * built in selectGoods. The hours come from a full-screen popup with four wheels whose choices sit
 * in string fields until its confirm button writes them into timeText. Tapping "提交" in the title
 * bar reads every input, checks the three required ones and maps the type label to a code. It then
 * calls doSubbmitData, which opens GoToAuthActivity with the restaurant name and the returned fid
 * when the server reports success.
 */
package com.pelvario.meetapps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.DiscoverRestuInfo;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.AppManager;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.LogUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.widget.DataLoadingDialog;
import com.pelvario.meetapps.widget.EndPickerView;
import com.pelvario.meetapps.widget.PickerView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现餐厅
 */
public class DiscoverRestaurantActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEdittext;
    private EditText addressEdittext;
    private EditText phoneEdittext;
    private TextView typeEdittext;

    private RelativeLayout typeLayout;
    private RelativeLayout moneyLayout;
    private RelativeLayout timeLayout;
    private EditText moneyText;
    private TextView timeText;

    /**
     * goods holds the type picker labels; onClick matches these exact strings to pick the code
     * that is sent.
     */
    private ArrayList<String> goods;
    private ArrayList<String> moneyLists;

    private OptionsPickerView pvOptions;

    /**
     * Trimmed input values, captured when submit is tapped. doSubbmitData reads them, and
     * restuName is also passed on to GoToAuthActivity.
     */
    private String restuName = "";
    private String restuAddress = "";
    private String restuPhone = "";
    private String restuType = "";
    private String restuTime = "";
    private String restuCostMoney = "";

    public static void open(Context mContext) {
        Intent intent = new Intent(mContext, DiscoverRestaurantActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_restaurant);
        AppManager.getAppManager().addActivity(this);
        actionBar();
        mTextView.setText("发现餐厅");
        // The right-hand title text becomes the submit button; its id, title_right_text, is the
        // case in onClick that starts validation.
        title_right_text.setVisibility(View.VISIBLE);
        title_right_text.setText("提交");
        title_right_text.setTextColor(getResources().getColor(R.color.common_d95530));
        title_right_text.setOnClickListener(this);
        initView();
    }

    private void initView() {
        mDataLoadingDialog = new DataLoadingDialog(this);
        moneyLayout = (RelativeLayout) findViewById(R.id.restu_money_layout);
        timeLayout = (RelativeLayout) findViewById(R.id.restu_time_layout);
        moneyLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        moneyText = (EditText) findViewById(R.id.restu_money_text);
        timeText = (TextView) findViewById(R.id.restu_time_text);
        typeEdittext = (TextView) findViewById(R.id.restu_type_text);
        phoneEdittext = (EditText) findViewById(R.id.restu_phone_text);
        addressEdittext = (EditText) findViewById(R.id.restu_address_text);
        nameEdittext = (EditText) findViewById(R.id.restu_name_text);
        typeLayout = (RelativeLayout) findViewById(R.id.type_layout);
        typeLayout.setOnClickListener(this);
        // Labels for the vegetarian-type picker. They are shown in this order, and onClick maps
        // them back to codes by their text, so a label changed here must also change there.
        goods = new ArrayList<>();
        goods.add("净素(不含五辛)");
        goods.add("纯素(含五辛)");
        goods.add("蛋奶素");

        // Start hours "00" to "12". Values under 10 get a leading zero, so i = 9 gives "09", which
        // matches the "09" preselected in the popup.
        for (int i = 0; i < 13; i++) {
            if (i < 10) {
                hourData.add("0" + i);
            } else {
                hourData.add("" + i);
            }
        }

        // The loop body runs once, giving both minute lists the two entries "00" and "30".
        for (int i = 0; i < 1; i++) {
            mitData.add("00");
            mitData.add("30");
            endMitData.add("00");
            endMitData.add("30");
        }

        // End hours "12" to "24", 13 values. All have two digits, so no padding is needed.
        for (int i = 12; i < 25; i++) {
            endHourData.add("" + i);
        }

    }

    /**
     * Builds a new one-column picker on each call, starting at index 0. It then moves the
     * selection to the entry whose text equals typeEdittext, so reopening shows the current
     * choice. Placeholder text matches no entry and leaves index 0.
     */
    public void selectGoods() {
        pvOptions = new OptionsPickerView(this);
        pvOptions.setPicker(goods, null, null, true);
        pvOptions.setSelectOptions(0, 0, 0);
        pvOptions.setCyclic(false);
        pvOptions.setTitle("请选择素食偏好");
        if (typeEdittext.getText() != null) {
            for (int i = 0; i < goods.size(); i++) {
                if (goods.get(i).equals(typeEdittext.getText().toString())) {
                    pvOptions.setSelectOptions(i);
                }
            }
        }

        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                typeEdittext.setText(goods.get(options1));
                // Writes the picked label and switches to the filled-in text colour; onClick later
                // maps this label to its code.
                typeEdittext.setTextColor(getResources().getColor(R.color.common_585858));
            }
        });
        pvOptions.show();
    }

    @Override
    protected void doReload() {

    }

    @Override
    public void finish(View view) {
        // The title bar's back action just closes this form.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type_layout:
                selectGoods();
                break;
            case R.id.restu_time_layout:
                showTimeSelectDialog();
                break;
            case R.id.title_right_text:
                // Reads all six inputs at submit time. Name, address and phone must be non-empty
                // after trimming; the first empty one shows a toast and stops the submit before
                // any network call.
                restuName = nameEdittext.getText().toString().trim();
                restuAddress = addressEdittext.getText().toString().trim();
                restuPhone = phoneEdittext.getText().toString().trim();
                restuType = typeEdittext.getText().toString().trim();
                restuTime = timeText.getText().toString().trim();
                restuCostMoney = moneyText.getText().toString().trim();
                if (TextUtils.isEmpty(restuName)) {
                    ToastUtils.showToast("请填写餐厅名称");
                    return;
                }
                if (TextUtils.isEmpty(restuAddress)) {
                    ToastUtils.showToast("请填写餐厅地址");
                    return;
                }
                if (TextUtils.isEmpty(restuPhone)) {
                    ToastUtils.showToast("请填写餐厅电话");
                    return;
                }

                // Maps the label to the value sent as chunsu: "净素(不含五辛)" to "3", "纯素(含五辛)" to "2",
                // "蛋奶素" to "1". An empty value, the "选填" placeholder or any other text is passed
                // on unchanged.
                if (!TextUtils.isEmpty(restuType) && !"选填".equals(restuType)) {
                    if ("净素(不含五辛)".equals(restuType)) {
                        restuType = "3";
                    } else if ("纯素(含五辛)".equals(restuType)) {
                        restuType = "2";
                    } else if ("蛋奶素".equals(restuType)) {
                        restuType = "1";
                    }
                }
                doSubbmitData();
                break;
        }
    }

    private void doSubbmitData() {
        // The loading dialog is shown before the network check, so each branch must dismiss it:
        // the no-network branch, onFailure and a 200 response each do.
        mDataLoadingDialog.show();
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
            mDataLoadingDialog.dismiss();
        } else {
            // Form fields sent to the server; cost and opening time go out exactly as typed or
            // displayed.
            RequestParams params = new RequestParams();
            params.put("name", restuName);
            params.put("telphone", restuPhone);
            params.put("address", restuAddress);
            params.put("chunsu", restuType);
            params.put("cpp", restuCostMoney);
            params.put("opening_time", restuTime);
            HttpUtil.post(AppConfig.URL_SUBMITREST, params, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtils.showToast(getResources().getString(R.string.common_on_failure_tip));
                    mDataLoadingDialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (statusCode == 200) {
                        mDataLoadingDialog.dismiss();
                        LogUtil.v("返回数据-----", responseString);
                        if (responseString != null) {
                            Gson gson = new Gson();
                            // The body is parsed twice with one Gson: first as BaseResult for code
                            // and message, then as DiscoverRestuInfo to reach result.fid. The
                            // server message is toasted whether or not the code equals
                            // BaseApplication.sucCode.
                            BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                            if (BaseApplication.sucCode.equals(baseResult.getCode())) {
                                ToastUtils.showToast(baseResult.getMsg());
                                DiscoverRestuInfo discoverRestuInfo = gson.fromJson(responseString, DiscoverRestuInfo.class);
                                // The next screen opens only when a non-empty fid comes back;
                                // otherwise the user stays on the form after the toast.
                                if (discoverRestuInfo != null && discoverRestuInfo.getResult() != null
                                        && !TextUtils.isEmpty(discoverRestuInfo.getResult().getFid())) {
                                    GoToAuthActivity.open(DiscoverRestaurantActivity.this, restuName, discoverRestuInfo.getResult().getFid());
                                }
                            } else {
                                ToastUtils.showToast(baseResult.getMsg());

                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Current wheel choices for the time popup. The picker callbacks set them and each confirm
     * clears them, so an empty string means that wheel has not reported a choice since the last
     * confirm.
     */
    private String startHourString = "";
    private String startMitString = "";
    private String endHourString = "";
    private String endMitString = "";

    private View mView;
    private PopupWindow timePopwindow;
    private RelativeLayout sharePopLayout;

    /**
     * Shows a full-screen, focusable popup from select_time_layout at the bottom and wires its
     * confirm button and outside tap. It then fills the four wheels and preselects 09:00 to 22:30.
     * Each call creates a new popup and new wheel views.
     */
    private void showTimeSelectDialog() {
        mView = View.inflate(this, R.layout.select_time_layout, null);
        timePopwindow = new PopupWindow(mView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        timePopwindow.setTouchable(true);
        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);
        timePopwindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        timePopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        timePopwindow.showAtLocation(mView,
                Gravity.BOTTOM, 0, 0);
        sharePopLayout = (RelativeLayout) mView.findViewById(R.id.share_pop_root);
        mView.findViewById(R.id.sure_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A wheel that reported no choice still has an empty string, so it falls back to
                // the same default it was preselected to. Example: moving only the start hour to
                // 10 gives "10:00-22:30".
                if (TextUtils.isEmpty(startHourString)) {
                    startHourString = "09";
                }
                if (TextUtils.isEmpty(startMitString)) {
                    startMitString = "00";
                }
                if (TextUtils.isEmpty(endHourString)) {
                    endHourString = "22";
                }
                if (TextUtils.isEmpty(endMitString)) {
                    endMitString = "30";
                }
                timeText.setText(startHourString + ":" + startMitString + "-" + endHourString + ":" + endMitString);
                timeText.setTextColor(getResources().getColor(R.color.common_585858));
                timePopwindow.dismiss();
                // Clearing the strings lets the next popup, which again starts at the defaults,
                // fall back correctly for wheels the user leaves alone.
                startHourString = "";
                startMitString = "";
                endHourString = "";
                endMitString = "";
                backgroundAlpha(1f);
            }
        });
        // Tapping the popup's root area closes it without changing timeText.
        sharePopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePopwindow.dismiss();
                backgroundAlpha(1f);
            }
        });

        start_hour_pv = (PickerView) mView.findViewById(R.id.start_hour_pv);
        start_mit_pv = (PickerView) mView.findViewById(R.id.start_mit_pv);
        end_hour_pv = (EndPickerView) mView.findViewById(R.id.end_hour_pv);
        end_mit_pv = (EndPickerView) mView.findViewById(R.id.end_mit_pv);

        start_hour_pv.setData(hourData);
        start_hour_pv.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                startHourString = text;
            }
        });

        start_mit_pv.setData(mitData);
        start_mit_pv.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                startMitString = text;
            }
        });

        // These defaults match the fallbacks in the confirm handler, so an untouched wheel yields
        // the value it shows.
        start_hour_pv.setSelected("09");
        start_mit_pv.setSelected("00");

        end_hour_pv.setData(endHourData);
        end_hour_pv.setOnSelectListener(new EndPickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                endHourString = text;
            }
        });

        end_mit_pv.setData(endMitData);
        end_mit_pv.setOnSelectListener(new EndPickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                endMitString = text;
            }
        });

        end_hour_pv.setSelected("22");
        end_mit_pv.setSelected("30");
    }

    /**
     * Wheel views are rebound on every popup. The hour and minute lists are filled once in
     * initView and shared by every popup.
     */
    private PickerView start_hour_pv;
    private PickerView start_mit_pv;
    private EndPickerView end_hour_pv;
    private EndPickerView end_mit_pv;
    private DataLoadingDialog mDataLoadingDialog;
    private List<String> hourData = new ArrayList<>();
    private List<String> mitData = new ArrayList<>();
    private List<String> endHourData = new ArrayList<>();
    private List<String> endMitData = new ArrayList<>();

}
