/*
 * Lets a user report errors about the record identified by the "rid" extra. Two multi-select tag
 * groups each keep a comma-terminated string of codes: the first group uses codes 1–5 and the
 * second uses 6–7. The title-bar submit button joins the two strings. If the stored login status
 * is "false", it opens WxLoginActivity; otherwise it posts rid, the codes and the name to the
 * error-recovery endpoint. onEvent is registered with EventBus in onCreate and unregistered in
 * onDestroy; on "successLogin" it clears the loading dialog and the login popup.
 */
package com.pelvario.meetapps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hhl.library.FlowTagsLayout;
import com.hhl.library.OnTagsSelectListener;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.adapter.TagAdapter;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.CommonEvent;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.AppManager;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.widget.DataLoadingDialog;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 纠错
 */
public class CorrectErrorActivity extends BaseActivity implements View.OnClickListener {

  private FlowTagsLayout mFlowTagsLayout1;
  private FlowTagsLayout mFlowTagsLayout2;
  private TagAdapter<String> mTagAdapter1;
  private TagAdapter<String> mTagAdapter2;
  private List<String> tagList1Data;
  private List<String> tagList2Data;
  /**
   * rid and nameString start empty but are overwritten in initView by the intent extras, which are
   * null if the launcher did not supply them.
   */
  private String rid = "", nameString = "", tags1String, tags2Strig;
  private PopupWindow loginPopwindow;
  private View mView;
  private DataLoadingDialog mDataLoadingDialog;
  /**
   * sb holds the first group's codes and sb2 the second group's, each with a trailing comma, e.g.
   * "1,3,"; an empty builder means nothing is selected in that group.
   */
  private StringBuilder sb = new StringBuilder();
  private StringBuilder sb2 = new StringBuilder();

  /**
   * Set only at submit time as the concatenation of sb and sb2, so it is non-empty and ends with a
   * comma whenever doSubbmitData reads it.
   */
  private String errInfo = "";

  /**
   * Starts this screen with the two extras that initView reads back.
   */
  public static void open(Context context, String rid, String name) {
    Intent intent = new Intent(context, CorrectErrorActivity.class);
    intent.putExtra("rid", rid);
    intent.putExtra("name", name);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_correct_error);
    AppManager.getAppManager().addActivity(this);
    EventBus.getDefault().register(this);
    actionBar();
    mTextView.setText("纠错");
    title_right_text.setVisibility(View.VISIBLE);
    title_right_text.setText("提交");
    title_right_text.setOnClickListener(this);
    initView();
  }

  @Override
  protected void doReload() {

  }

  private void initView() {
    rid = getIntent().getStringExtra("rid");
    nameString = getIntent().getStringExtra("name");
    mDataLoadingDialog = new DataLoadingDialog(CorrectErrorActivity.this);
    tagList1Data = new ArrayList<>();
    tagList2Data = new ArrayList<>();
    // The order of this list fixes the codes: position + 1 is sent, so 名称错误 is 1 and 营业时间错误 is 5.
    tagList1Data.add("名称错误");
    tagList1Data.add("电话错误");
    tagList1Data.add("地址错误");
    tagList1Data.add("类型错误");
    tagList1Data.add("营业时间错误");
    // These two tags are mapped to codes 6 and 7 in the second listener so they never collide with
    // the first group's 1–5.
    tagList2Data.add("暂停营业");
    tagList2Data.add("已关闭");

    mFlowTagsLayout1 = (FlowTagsLayout) findViewById(R.id.tags_flow_layout1);
    mFlowTagsLayout2 = (FlowTagsLayout) findViewById(R.id.tags_flow_layout2);

    mTagAdapter1 = new TagAdapter<>(this);
    mFlowTagsLayout1.setTagCheckedMode(FlowTagsLayout.FLOW_TAG_CHECKED_MULTI);
    mFlowTagsLayout1.setAdapter(mTagAdapter1);
    mTagAdapter1.onlyAddAll(tagList1Data);

    mTagAdapter2 = new TagAdapter<>(this);
    mFlowTagsLayout2.setTagCheckedMode(FlowTagsLayout.FLOW_TAG_CHECKED_MULTI);
    mFlowTagsLayout2.setAdapter(mTagAdapter2);
    mTagAdapter2.onlyAddAll(tagList2Data);

    mFlowTagsLayout1.setOnTagSelectListener(new OnTagsSelectListener() {
      @Override
      public void onItemSelect(FlowTagsLayout parent, List<Integer> selectedList) {
        // Rebuilt from the selected positions on every callback, so a deselected tag drops out. A
        // null or empty list leaves sb empty, which counts as "no selection" on submit.
        sb = new StringBuilder();
        if (selectedList != null && selectedList.size() > 0) {
          for (int i :
                  selectedList) {
            sb.append(i + 1);
            sb.append(",");
          }
        }
      }
    });

    mFlowTagsLayout2.setOnTagSelectListener(new OnTagsSelectListener() {
      @Override
      public void onItemSelect(FlowTagsLayout parent, List<Integer> selectedList) {
        sb2 = new StringBuilder();
        if (selectedList != null && selectedList.size() > 0) {
          for (int i :
                  selectedList) {
            // Position 0 becomes 6 and position 1 becomes 7; with both selected, sb2 is "6,7,".
            if (i == 0) {
              sb2.append(6);
            } else if (i == 1) {
              sb2.append(7);
            }
            sb2.append(",");
          }
        }
      }
    });
  }

  @Override
  public void finish(View view) {
    finish();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.title_right_text:
        //提交
        if (TextUtils.isEmpty(sb.toString()) && TextUtils.isEmpty(sb2.toString())) {
          // Shown only when neither group has any selection.
          ToastUtils.showToast("请选择信息");
        } else {
          // e.g. "1,3," + "7," gives "1,3,7,".
          errInfo = sb.toString() + sb2.toString();
          // A missing preference defaults to "false" and so goes to the login screen rather than
          // submitting; only rid is forwarded to it.
          if ("false".equals(BaseApplication.getInstance().getSp().getString("LoginStatus","false"))) {
            Intent intent= new Intent(this, WxLoginActivity.class);
            intent.putExtra("rid",rid);
            startActivity(intent);
          } else {
            doSubbmitData();
          }
        }
        break;
    }
  }


  private void doSubbmitData() {
    mDataLoadingDialog.show();
    mDataLoadingDialog.setCancelable(false);//false不可以用“返回键”取消,true可以用“返回键”取消
    mDataLoadingDialog.setCanceledOnTouchOutside(false);
    // The dialog is already showing, so on the no-network path it is dismissed right away and no
    // request is made.
    if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
      ToastUtils.showToast(getResources().getString(R.string.common_no_network_tip));
      mDataLoadingDialog.dismiss();
    } else {
      RequestParams params = new RequestParams();
      params.put("rid", rid);
      // Drops the trailing comma, "1,3,7," becomes "1,3,7"; this relies on onClick having ensured
      // errInfo is non-empty.
      params.put("err-code", errInfo.substring(0, errInfo.length() - 1));
      params.put("name", nameString);
      HttpUtil.post(AppConfig.URL_ERRORRECOVER, params, new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
          mDataLoadingDialog.dismiss();
          ToastUtils.showToast(CorrectErrorActivity.this, "提交信息失败");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
          mDataLoadingDialog.dismiss();
          // Only a 200 response with a body is parsed. A code equal to BaseApplication.sucCode
          // shows the message and closes the screen; any other code shows the message and keeps
          // the form open.
          if (statusCode == 200 && responseString != null) {
            Gson gson = new Gson();
            BaseResult baseResult = gson.fromJson(responseString, BaseResult.class);
            if (BaseApplication.sucCode.equals(baseResult.getCode())) {
              ToastUtils.showToast(CorrectErrorActivity.this, baseResult.getMsg());
              finish();
            } else {
              ToastUtils.showToast(CorrectErrorActivity.this, baseResult.getMsg());
            }
          }
        }
      });
    }
  }


  /**
   * Shows a full-screen login popup over a background dimmed to half opacity. Tapping the image
   * starts a WeChat authorization request, and the loading dialog stays up until onEvent receives
   * "successLogin".
   */
  private void showLoginDialog() {
    backgroundAlpha(0.5f);
    mView = View.inflate(CorrectErrorActivity.this, R.layout.no_login_layout, null);
    loginPopwindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
    ImageView closeView = (ImageView) mView.findViewById(R.id.close_imageview);
    ImageView loginView = (ImageView) mView.findViewById(R.id.login_image);
    TextView ruleText = (TextView) mView.findViewById(R.id.rule_text);
    ruleText.setText(Html.fromHtml("<u>使用条款</u>"));
    ruleText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        UserRuleActivity.open(CorrectErrorActivity.this);
      }
    });
    closeView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        loginPopwindow.dismiss();
        backgroundAlpha(1f);
      }
    });

    loginView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mDataLoadingDialog.show();
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        MainTabActivity.api = WXAPIFactory.createWXAPI(CorrectErrorActivity.this,
          "YOUR_WX_APP_ID", true);

        // 将应用的appId注册到微信
        MainTabActivity.api.registerApp("YOUR_WX_APP_ID");

        // Without the WeChat client no request is sent, so the loading dialog must be dismissed
        // here.
        if (!MainTabActivity.api.isWXAppInstalled()) {
          ToastUtils.showToast("您还未安装微信客户端");
          mDataLoadingDialog.dismiss();
        } else {
          final SendAuth.Req req = new SendAuth.Req();
          //应用的作用域，获取个人信息
          req.scope = "snsapi_userinfo";
          req.state = "diandi_wx_login";
          MainTabActivity.api.sendReq(req);
        }
      }
    });
    loginPopwindow.showAtLocation(mView, Gravity.CENTER, 0, 0);//需要指定Gravity
    loginPopwindow.setTouchInterceptor(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return false;
      }
    });
    // With outside touches enabled, a tap outside the popup dismisses it, and the dismiss listener
    // below restores full opacity.
    loginPopwindow.setOutsideTouchable(true);
    loginPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        backgroundAlpha(1f);
      }
    });
    mView.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
      }
    });
  }

  /**
   * Runs when a CommonEvent is posted; only the "successLogin" message is acted on.
   */
  public void onEvent(CommonEvent commonEvent) {
    if (commonEvent.getMsg().equals("successLogin")) {
      ToastUtils.showToast("登录成功");
      mDataLoadingDialog.dismiss();
      // The popup exists only after showLoginDialog has run, hence the null check.
      if (loginPopwindow != null)
        loginPopwindow.dismiss();
      backgroundAlpha(1f);
    }
  }

}
