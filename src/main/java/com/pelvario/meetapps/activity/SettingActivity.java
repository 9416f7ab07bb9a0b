/*
 * Provides the settings screen: it shows the cache size and app version, and routes taps to
 * feedback, an upgrade check, cache clearing and logout. onCreate measures the cache before
 * initView so that the size label can be filled in. One click handler serves the rows, the exit
 * text and the logout popup's buttons. Clearing runs in ClearCacheTask behind a loading dialog.
 * Logout posts to the server and, on a success code, wipes the stored session keys, broadcasts a
 * logout event and closes the screen.
 */
package com.pelvario.meetapps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.CommonEvent;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.DataCleanManager;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.LogUtil;
import com.pelvario.meetapps.util.ToastUtils;
import com.pelvario.meetapps.widget.DataLoadingDialog;
import com.tencent.bugly.beta.Beta;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * ClearCacheTask disables this row while a clear runs, so a second tap cannot start another
	 * task.
	 */
	private RelativeLayout clearLayout;
	private RelativeLayout toScoreLayout;
	private RelativeLayout suggestLayout;
	private RelativeLayout  checkVersionLayout;

	/**
	 * Shared by the cache task and logout, and shown while either one is working.
	 */
	private DataLoadingDialog mDataLoadingDialog;

	private TextView memoryText;
	private TextView exitText;
	/**
	 * Set in onCreate before initView reads it; if measuring throws, the label gets this initial
	 * value.
	 */
	private String memorySize = "";
	private TextView versionText;
	/**
	 * Both popups are kept in fields so that the click handlers and network callbacks can dismiss
	 * them later.
	 */
	private PopupWindow deletePopwindow;
	private PopupWindow exitPopwindow;
	/**
	 * Root of the popup inflated most recently; each dialog overwrites it.
	 */
	private View mView;

	/**
	 * Entry point for other screens; it starts settings from the given context.
	 */
	public static void open(Context context) {
		Intent intent = new Intent(context, SettingActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		actionBar();
		mTextView.setText("设置");
		// The cache size must be measured before initView copies it into memoryText; any exception
		// is swallowed so the screen still opens.
		try {
			memorySize = DataCleanManager.getTotalCacheSize(this);
		} catch (Exception e) {
		}
		initView();
	}

	private void initView() {
		mDataLoadingDialog = new DataLoadingDialog(this);
		clearLayout = (RelativeLayout) findViewById(R.id.setting_clear_layout);
		toScoreLayout = (RelativeLayout) findViewById(R.id.setting_toscore_layout);
		suggestLayout = (RelativeLayout) findViewById(R.id.setting_suggest_layout);

		clearLayout.setOnClickListener(this);
		toScoreLayout.setOnClickListener(this);
		suggestLayout.setOnClickListener(this);

		memoryText = (TextView) findViewById(R.id.memory_text);
		 exitText = (TextView) findViewById(R.id.exit_text);
		exitText.setOnClickListener(this);;
		memoryText.setText(memorySize);
		checkVersionLayout = (RelativeLayout) findViewById(R.id.setting_check_version_layout);
		checkVersionLayout.setOnClickListener(this);
		versionText = (TextView) findViewById(R.id.verson_text);

		// Shows the application's version name with a V prefix, e.g. a verName of "2.1" gives
		// "V2.1".
		versionText.setText("V"+BaseApplication.getInstance().verName);
	}

	@Override
	public void onClick(View v) {
		// The no and yes buttons reach this switch only from the logout popup, which registers
		// this activity as their listener. The clear-cache popup gives the same button ids their
		// own listeners.
		switch (v.getId()) {
		case R.id.setting_suggest_layout:
			SuggestActivity.open(this);
			break;
			case R.id.exit_text:
				exitDialog();
				break;
			case R.id.setting_clear_layout:
				clearCacheDialog();
				break;
			case R.id.setting_check_version_layout:
				Beta.checkUpgrade();
				break;
			// Cancels logout by closing the popup and restoring full window alpha.
			case R.id.tip_no_btn:
				exitPopwindow.dismiss();
				backgroundAlpha(1f);
				break;
			// The popup stays open during the request; doExit's callbacks close it.
			case R.id.tip_yes_btn:
				doExit();
				break;
		}
	}

	/**
	 * 清除缓存的对话框
	 */
	private void clearCacheDialog() {
		// 设置弹窗背景为遮罩效果
		backgroundAlpha(0.5f);
		// Both dialogs inflate the same confirmation layout. The match_parent popup is created
		// focusable, so it covers the screen and takes touches and the back key.
		mView = View.inflate(this,
				R.layout.layout_exit, null);
		deletePopwindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		deletePopwindow.setTouchable(true);
		mView.setFocusable(true);
		mView.setFocusableInTouchMode(true);
		deletePopwindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.transparent));
		deletePopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		deletePopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		deletePopwindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
		// 关闭时（含返回键）恢复背景透明度
		deletePopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

		TextView tipText = (TextView) mView.findViewById(R.id.tip_content_textviews);
		tipText.setText("确定要清除缓存吗？");
		Button yesbtn = (Button) mView.findViewById(R.id.tip_yes_btn);
		// The yes button is highlighted here, while the logout popup highlights no instead.
		yesbtn.setTextColor(getResources().getColor(R.color.common_d95530));
		Button nobtn = (Button) mView.findViewById(R.id.tip_no_btn);

		yesbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ClearCacheTask task = new ClearCacheTask();
				// The activity is passed as the task's parameter, but doInBackground uses the
				// outer instance.
				task.execute(SettingActivity.this);
				// 还原背景
				backgroundAlpha(1f);
				deletePopwindow.dismiss();

			}
		});
		nobtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				deletePopwindow.dismiss();
				backgroundAlpha(1f);
			}
		});
	}

	/**
	 * An inner class, so it can reach the activity's views. onPreExecute and onPostExecute run on
	 * the UI thread; doInBackground runs on a worker.
	 */
	public class ClearCacheTask extends AsyncTask<Context, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
		    super.onPreExecute();
		    clearLayout.setEnabled(false);
		    mDataLoadingDialog.show();
		}

		@Override
		protected Boolean doInBackground(Context... params) {
			// Deletes the caches off the main thread. The result is always true, so the completion
			// branch always runs.
			DataCleanManager.clearAllCache(SettingActivity.this);
		    return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
		    super.onPostExecute(result);
		    if (result) {
			Toast.makeText(SettingActivity.this, "清除完成", Toast.LENGTH_SHORT)
				.show();
			// The label is set to a fixed zero value rather than measured again.
			memoryText.setText("0.00KB");
		    }
		    // Dismissing and re-enabling sit outside the if, so the screen recovers whatever the
		    // result.
		    mDataLoadingDialog.dismiss();
		    clearLayout.setEnabled(true);
		}
	}


	@Override
	protected void doReload() {

	}

	/**
	 * Closes this screen when BaseActivity's view-based finish hook fires.
	 */
	@Override
	public void finish(View view) {
		finish();
	}

	/**
	 * 退出登录的确认弹窗
	 */
	private void exitDialog() {
		// Dims the window; the dismiss listener below restores it however the popup closes.
		backgroundAlpha(0.5f);
		mView = View.inflate(this,
				R.layout.layout_exit, null);

		exitPopwindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		exitPopwindow.setTouchable(true);
		mView.setFocusable(true);
		mView.setFocusableInTouchMode(true);
		exitPopwindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.transparent));
		exitPopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		exitPopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		exitPopwindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
		// 关闭时（含返回键、退出失败）恢复背景透明度
		exitPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

		Button noBtn = (Button) mView.findViewById(R.id.tip_no_btn);
		noBtn.setTextColor(getResources().getColor(R.color.common_d95530));
		Button yesBtn = (Button) mView.findViewById(R.id.tip_yes_btn);
		// Both buttons are routed to onClick, which matches them by the ids tip_no_btn and
		// tip_yes_btn.
		noBtn.setOnClickListener(this);
		yesBtn.setOnClickListener(this);
	}

	/**
	 * 退出
	 */
	private void doExit() {
		// Non-cancelable so the user cannot act again while logout is in flight; every path out
		// closes it.
		mDataLoadingDialog.show();
		mDataLoadingDialog.setCancelable(false);
		// With no network the request is skipped, and the popup stays open for another try.
		if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
			ToastUtils.showToast(getResources().getString(
					R.string.common_no_network_tip));
			mDataLoadingDialog.dismiss();
			return;
		}
		// Logout sends an empty parameter set; any session data must come from HttpUtil.
		RequestParams params = new RequestParams();
		HttpUtil.post(AppConfig.URL_LOGOUT, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A transport failure closes both the loading dialog and the popup, then shows the
				// generic error text.
				mDataLoadingDialog.dismiss();
				ToastUtils.showToast(getResources().getString(
						R.string.common_on_failure_tip));
				if (exitPopwindow!=null){
					exitPopwindow.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				mDataLoadingDialog.dismiss();
				if (exitPopwindow!=null){
					exitPopwindow.dismiss();
				}
				Gson gson = new Gson();
				BaseResult baseResult = null;
				// An empty body makes Gson return null, and a body that is not JSON leaves it null;
				// both are treated like a failed logout.
				try {
					baseResult = gson.fromJson(
							responseString, BaseResult.class);
				} catch (JsonSyntaxException e) {
				}
				LogUtil.v("shuju-------",responseString);
				// Success requires the server code to equal BaseApplication.sucCode. Anything else
				// shows the server's msg, or the generic error when nothing could be parsed.
				if (baseResult != null
						&& BaseApplication.sucCode.equals(baseResult.getCode())) {
					// Each key is written with its own synchronous commit. LoginStatus is stored
					// as the string "false", so readers must use getString. Subscribers to
					// "LOGINOUT" are notified before the screen closes.
					BaseApplication.getInstance().getSp().edit().putString("LoginStatus", "false").commit();
					BaseApplication.getInstance().getSp().edit().putString("userId", "").commit();
					BaseApplication.getInstance().getSp().edit().putString("sid","").commit();
					EventBus.getDefault().post(new CommonEvent("LOGINOUT"));
					finish();
				} else {
					ToastUtils.showToast(baseResult != null ? baseResult.getMsg() : getResources().getString(
							R.string.common_on_failure_tip));
				}
			}
		});
	}
}
