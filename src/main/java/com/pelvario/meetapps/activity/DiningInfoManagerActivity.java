/*
 * Lets the restaurant owner edit the stored restaurant profile and send it to the server. initView
 * fills the form from the record in RestInfoManager and builds the picker lists. The type row
 * opens an options picker, and the time row opens a popup with four wheel pickers. The wheels
 * write their picks into shared string fields until confirm writes "HH:mm-HH:mm" into the time
 * label. The submit button checks the fields, then doSubbmitData posts them with the type label
 * turned back into its code. On a success code it copies the server's returned values into the
 * local record and closes the screen.
 */
package com.pelvario.meetapps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.pelvario.meetapps.bean.DBRestauInfo;
import com.pelvario.meetapps.bean.UpdateRestauInfo;
import com.pelvario.meetapps.db.RestInfoManager;
import com.pelvario.meetapps.util.AppConfig;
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
 * 店铺信息管理
 */
public class DiningInfoManagerActivity extends BaseActivity implements View.OnClickListener ,TextWatcher{

    /**
     * Starts this screen with a plain intent and passes no extras, because the screen reads all
     * its data from RestInfoManager.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, DiningInfoManagerActivity.class);
        context.startActivity(intent);
    }

    private EditText mEditText;//简介输入框
    private TextView numText;

    private EditText restNameText, restAddressText, restPhoneText,restMoneyText;
    private TextView restTypeText,restTimeText;
    /**
     * Hold the trimmed field values taken when submit is pressed, and doSubbmitData reads them.
     * doSubbmitData overwrites typeString with the numeric type code before posting.
     */
    private String nameString = "",addressString = "",phoneString = "",typeString = "",moneyString= "",timeString="",suggestString = "";
    /**
     * Hold the wheel picks of the open time popup. An empty value means that wheel was not moved,
     * and confirm then uses that wheel's default.
     */
    private String startHourString = "", startMitString = "" , endHourString = "", endMitString = "";

    private RelativeLayout restTypeLayout,restuTimeLayout;

    /**
     * Type labels in picker order, so the row index the options picker returns indexes this list.
     * The labels must match the strings compared in initView and doSubbmitData.
     */
    private ArrayList<String> goods;
    private OptionsPickerView pvOptions;

    private DataLoadingDialog mDataLoadingDialog;

    private PickerView start_hour_pv,start_mit_pv;
    private EndPickerView end_hour_pv,end_mit_pv;
    /**
     * Choices for the start and end wheels. initView builds them once, and each new popup is given
     * the same lists again.
     */
    private List<String> hourData = new ArrayList<>();
    private List<String> mitData = new ArrayList<>();
    private List<String> endHourData = new ArrayList<>();
    private List<String> endMitData = new ArrayList<>();

    /**
     * 选择时间
     **/
    private View mView;
    /**
     * Replaced by a new popup each time the time row is tapped.
     */
    private PopupWindow shareTopPopwindow;
    private RelativeLayout sharePopLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dining_info_manager);
        actionBar();
        mTextView.setText("店铺信息管理");

        title_right_text.setVisibility(View.VISIBLE);
        title_right_text.setText("提交");
        title_right_text.setOnClickListener(this);

        initView();
    }

    private void initView() {
        mDataLoadingDialog = new DataLoadingDialog(this);
        mEditText = (EditText) findViewById(R.id.suggest_text);
        numText = (TextView) findViewById(R.id.num_text);

        restNameText = (EditText) findViewById(R.id.restu_name_text);
        restAddressText = (EditText) findViewById(R.id.restu_address_text);
        restPhoneText = (EditText) findViewById(R.id.restu_phone_text);
        restTypeText = (TextView) findViewById(R.id.restu_type_text);
        restMoneyText = (EditText) findViewById(R.id.restu_money_text);
        restTimeText = (TextView) findViewById(R.id.restu_time_text);

        restTypeLayout = (RelativeLayout) findViewById(R.id.type_layout);
        restTypeLayout.setOnClickListener(this);

        restuTimeLayout = (RelativeLayout) findViewById(R.id.restu_time_layout);
        restuTimeLayout.setOnClickListener(this);

        // Start hours run from "00" to "12" and are zero-padded, so they match the "09" default
        // chosen in the popup.
        for (int i = 0; i < 13; i++) {
            if (i < 10) {
                hourData.add("0" + i);
            } else {
                hourData.add(i + "");
            }
        }

        // Both minute lists get "00" and "30", so the chosen times step by half hours.
        for (int i = 0; i < 1; i++) {
            mitData.add("00");
            mitData.add("30");
            endMitData.add("00");
            endMitData.add("30");
        }

        // End hours run from "12" to "24" without padding, since every value already has two
        // digits.
        for (int i = 12; i < 25; i++) {
            endHourData.add(i + "");
        }

        goods = new ArrayList<>();
        goods.add("净素(不含五辛)");
        goods.add("纯素(含五辛)");
        goods.add("蛋奶素");

        // Fills the form from the stored record. The type code "0", "1" or "2" is shown as its
        // matching label, and an empty or unknown code leaves the type label as the layout sets
        // it.
        DBRestauInfo dbRestauInfo = RestInfoManager.getDbRestauInfo();

        restNameText.setText(dbRestauInfo.getName());
        restAddressText.setText(dbRestauInfo.getAddress());
        restPhoneText.setText(dbRestauInfo.getTelephone());
        mEditText.setText(dbRestauInfo.getSummary());

        if (!TextUtils.isEmpty(dbRestauInfo.getVegan_type())) {
            if ("0".equals(dbRestauInfo.getVegan_type())) {
                restTypeText.setText("蛋奶素");
            } else if ("1".equals(dbRestauInfo.getVegan_type())) {
                restTypeText.setText("纯素(含五辛)");
            } else if ("2".equals(dbRestauInfo.getVegan_type())) {
                restTypeText.setText("净素(不含五辛)");
            }
        }
        restTimeText.setText(dbRestauInfo.getOpening_time());

        if (!TextUtils.isEmpty(dbRestauInfo.getCppi())) {
            restMoneyText.setText(dbRestauInfo.getCppi());
        }

        if (!TextUtils.isEmpty(dbRestauInfo.getSummary())) {
            // Shows how many of 150 characters remain; a 40-character summary shows 110. It is set
            // here because the watcher is attached only after the prefill.
            numText.setText("剩余" + (150 - dbRestauInfo.getSummary().length()) + "字");
        }

        // Attached after the setText calls above, so the prefill does not fire afterTextChanged.
        // From here on, every edit updates the count.
        mEditText.addTextChangedListener(this);
    }

    /**
     * Builds a new picker on each tap and starts it on row 0. It then moves to the row whose label
     * equals the current type text, so the wheel opens on the saved type when there is one.
     */
    public void selectGoods() {
        pvOptions = new OptionsPickerView(this);
        pvOptions.setPicker(goods, null, null, true);
        pvOptions.setSelectOptions(0,
                0, 0);
        pvOptions.setCyclic(false);//是否循环

        pvOptions.setTitle("请选择餐厅类型");

        if (restTypeText.getText() != null) {
            for (int i=0;i<goods.size();i++){
                if (goods.get(i).equals(restTypeText.getText().toString())){
                    pvOptions.setSelectOptions(i);
                }
            }
        }

        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 is the row index into goods. The view keeps the label, not the code,
                // until submit converts it.
                restTypeText.setText(goods.get(options1));
                restTypeText.setTextColor(getResources().getColor(R.color.common_585858));
            }
        });
        pvOptions.show();//显示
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
            // Checks name, address, phone, type, time and cost in that order. The first empty
            // field shows its toast and stops the submit. The summary may be empty.
            case R.id.title_right_text://提交
                nameString = restNameText.getText().toString().trim();
                addressString = restAddressText.getText().toString().trim();
                phoneString = restPhoneText.getText().toString().trim();
                typeString = restTypeText.getText().toString().trim();
                moneyString = restMoneyText.getText().toString().trim();
                timeString = restTimeText.getText().toString().trim();

                suggestString = mEditText.getText().toString().trim();

                if (TextUtils.isEmpty(nameString)) {
                    ToastUtils.showToast("请输入餐厅名称");
                    return;
                }

                if (TextUtils.isEmpty(addressString)) {
                    ToastUtils.showToast("请输入餐厅地址");
                    return;
                }

                if (TextUtils.isEmpty(phoneString)) {
                    ToastUtils.showToast("请输入餐厅电话");
                    return;
                }

                if (TextUtils.isEmpty(typeString)) {
                    ToastUtils.showToast("请选择餐厅类型");
                    return;
                }

                if (TextUtils.isEmpty(timeString)) {
                    ToastUtils.showToast("请输入营业时间");
                    return;
                }

                if (TextUtils.isEmpty(moneyString)) {
                    ToastUtils.showToast("请输入人均消费");
                    return;
                }

                doSubbmitData();
                break;
            case R.id.type_layout:
                //餐厅类型
                selectGoods();
                break;
            case R.id.restu_time_layout:
                //营业时间
                backgroundAlpha(0.5f);
                // backgroundAlpha is called with 0.5f just before the popup opens. Each way of
                // closing it (confirm, tapping the root layout, the dismiss listener) calls it
                // with 1.0f.
                showTimeSelectDialog();
                break;
        }
    }

    private void showTimeSelectDialog() {
        // A new view and popup are built on each open. The picker data lists are shared between
        // openings.
        // Picks of a popup closed without confirming are dropped, so the defaults shown count.
        startHourString = startMitString = endHourString = endMitString = "";
        mView = View.inflate(this, R.layout.select_time_layout, null);
        // The popup fills the screen and takes focus, so taps outside the picker content land on
        // share_pop_root, whose listener closes the popup.
        shareTopPopwindow = new PopupWindow(mView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
        shareTopPopwindow.setTouchable(true);
        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);
        shareTopPopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        shareTopPopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        shareTopPopwindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
        sharePopLayout = (RelativeLayout) mView.findViewById(R.id.share_pop_root);
        mView.findViewById(R.id.sure_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Untouched wheels fall back to 09:00-22:30. If only the start hour was moved to
                // "10", the label becomes "10:00-22:30".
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
                restTimeText.setText(startHourString + ":" + startMitString + "-" + endHourString + ":" + endMitString);

                // Dismissing also fires the dismiss listener set below, which resets the alpha as
                // well.
                shareTopPopwindow.dismiss();
                startHourString = "";
                startMitString = "";
                endHourString = "";
                endMitString = "";
                backgroundAlpha(1.0f);
            }
        });
        sharePopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTopPopwindow.dismiss();
                backgroundAlpha(1.0f);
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
        // These preselected values match the defaults that confirm falls back to for untouched
        // wheels, so what the user sees is what gets saved.
        start_hour_pv.setSelected("09");
        start_mit_pv.setSelected("00");

//end time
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

        shareTopPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
    }

    /**
     * Shows a loading dialog that the back key cannot cancel. With no network it shows a toast and
     * closes the dialog. Otherwise it posts the form to URL_MODIFYRESTINFO, using the rid from the
     * stored record.
     */
    private void doSubbmitData() {
        mDataLoadingDialog.show();
        mDataLoadingDialog.setCancelable(false);
        if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
            ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
            mDataLoadingDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            params.put("rid", RestInfoManager.getDbRestauInfo().getRid());
            params.put("name", nameString);
            params.put("address", addressString);
            params.put("telephone", phoneString);
            // Reverses the mapping in initView, turning the label into "2", "1" or "0". Text that
            // matches no label is sent unchanged.
            if (!TextUtils.isEmpty(typeString)) {
                if ("净素(不含五辛)".equals(typeString)) {
                    typeString = "2";
                } else if ("纯素(含五辛)".equals(typeString)) {
                    typeString = "1";
                } else if ("蛋奶素".equals(typeString)) {
                    typeString = "0";
                }
            }
            params.put("vegan_type", typeString);
            params.put("opening_time", timeString);
            params.put("cppi", moneyString);
            params.put("summary", suggestString);
            HttpUtil.post(AppConfig.URL_MODIFYRESTINFO, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A failed request closes the dialog and leaves the form open, so the user can
                    // submit again.
                    mDataLoadingDialog.dismiss();
                    ToastUtils.showToast("提交失败");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (statusCode == 200) {
                        mDataLoadingDialog.dismiss();
                        if (responseString != null) {
                            Gson gson = new Gson();
                            LogUtil.v("------sssd", responseString);
                            // The response is parsed twice: BaseResult for the code and message,
                            // then UpdateRestauInfo for the returned restaurant data.
                            BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
                            if (baseResult != null) {
                                if (BaseApplication.sucCode.equals(baseResult.getCode())) {
                                    //成功
                                    UpdateRestauInfo restUserInfo = gson.fromJson(responseString, UpdateRestauInfo.class);

                                    if (restUserInfo != null && restUserInfo.getResult() != null) {
                                        // Stores the values the server returned, not the form's
                                        // values. Both name and tname come from the server's
                                        // tname, and the vegan type comes from its chunsu field.
                                        DBRestauInfo dnRestauInfo = RestInfoManager.getDbRestauInfo();
                                        dnRestauInfo.setName(restUserInfo.getResult().getTname());
                                        dnRestauInfo.setTname(restUserInfo.getResult().getTname());
                                        dnRestauInfo.setAddress(restUserInfo.getResult().getAddress());
                                        dnRestauInfo.setTelephone(restUserInfo.getResult().getTelephone());
                                        dnRestauInfo.setVegan_type(restUserInfo.getResult().getChunsu());
                                        dnRestauInfo.setOpening_time(restUserInfo.getResult().getOpening_time());
                                        dnRestauInfo.setCppi(restUserInfo.getResult().getCppi());
                                        dnRestauInfo.setSummary(restUserInfo.getResult().getSummary());

                                        // Updates the existing local record, or saves a new one if
                                        // none exists.
                                        if (RestInfoManager.isExists()) {
                                            RestInfoManager.modifyDBUserInfo(dnRestauInfo);
                                        } else {
                                            RestInfoManager.saveOrUpdate(dnRestauInfo);
                                        }
                                    }

                                    // On a success code the message is shown and the screen
                                    // closes, even when the payload has no result. Any other code
                                    // closes the dialog and leaves the form open.
                                    ToastUtils.showToast(baseResult.getMsg());
                                    finish();
                                }
                            }
                        }
                    }
                }
            });
        }
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Recounts from the whole current text after every edit, counting characters of the
        // trimmed-free raw text.
        numText.setText("剩余" + (150 - mEditText.getText().toString().length()) + "字");
    }
}
