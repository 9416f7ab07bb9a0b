/*
 * Runs the launch screen. It reads the isFirstIn and isFirstLogin flags and the stored token, then
 * schedules one delayed message that mHandler turns into a switch to the guide or to
 * MainTabActivity. A relaunch that only brings an existing task to the front finishes at once and
 * schedules nothing. onDestroy drops pending messages, so leaving during the two-second wait
 * cancels the switch. A guest login request stores the returned user id and session id in the
 * shared preferences.
 */
package com.pelvario.meetapps.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.LoginInfo;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.CommonUtil;
import com.pelvario.meetapps.util.HttpUtil;
import com.pelvario.meetapps.util.LogUtil;
import com.pelvario.meetapps.util.ToastUtils;

import cz.msebera.android.httpclient.Header;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity{
    /** 延迟时间，可根据情况而定 */
    private static final long SPLASH_DELAY_MILLIS = 2000;
	/**
	 * Values for Message.what; handleMessage dispatches GO_HOME, GO_FIRST_GUIDE and GO_LOGIN.
	 */
	private static final int GO_HOME = 1000;

	private static final int GO_FIRST_GUIDE = 1001;
	private static final int GO_LOGIN = 1002;

	private static final int REQUEST_CODE = 1;
	/**
	 * Static, so its value outlives a single instance within the process; initStart reloads it
	 * from preferences on each launch.
	 */
	private static boolean isFirstIn = false;
	private boolean isFirstLogin = false;

	private static final int GO_FIRST_GUIDESPLASH = 1005;

	private double latitude;
	private double longitude;
	private LocationManager locationManager;
	private String provider;
	Location netLocation;
	private ImageView imageView1;

	@Override
	@TargetApi(21)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A launch that only brought the running task forward closes the splash, so it does not
		// start the navigation again.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else {
			setContentView(R.layout.activity_splash);
			imageView1 =  (ImageView) findViewById(R.id.splash_imageview1);
			// 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
			initStart();
			// initStart has just loaded isFirstIn, so the start image is set only on later
			// launches; a first launch keeps the layout's default.
			if (!isFirstIn){
				if (imageView1!=null){
					imageView1.setBackground(getResources().getDrawable(R.mipmap.start_page));
				}
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

				// The first child of the content frame is the root view of activity_splash.
				ViewGroup rootView = (ViewGroup) ((ViewGroup) this
						.findViewById(android.R.id.content)).getChildAt(0);
				ViewCompat.setFitsSystemWindows(rootView, false);
				rootView.setClipToPadding(true);
				Window window = getWindow();
				// Clears the translucent flags, then uses a fullscreen, stable layout so content
				// draws under the status bar, which is painted transparent.
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.TRANSPARENT);
			}
			if ("".equals(BaseApplication.getInstance().getSp().getString("sid",""))){
			}
		}

	}

	/**
	 * Posts a guest login with login_type "1", empty profile fields, and device details taken from
	 * Build and CommonUtil.
	 */
	private void getGuestInfo() {
		if (!BaseApplication.getInstance().isNetworkAvailable(this)) {
			ToastUtils.showToast(getResources().getString(
					R.string.common_no_network_tip));
			return;
		}
		RequestParams params = new RequestParams();
		params.put("login_type", "1");
		params.put("wx_id", "");
		params.put("nickname", "");
		params.put("sex", "");
		params.put("headimgurl", "");
		params.put("igetui_cid", "");
		params.put("mac", CommonUtil.getMac());
		params.put("phonebrand", Build.BRAND);
		params.put("phonemodel", Build.MODEL);
		params.put("os", Build.VERSION.RELEASE);
		params.put("app_version", BaseApplication.getInstance().verName + "");
		params.put("platform", "1");
		HttpUtil.guestPost(AppConfig.URL_LOGIN, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				ToastUtils.showToast(getResources().getString(
						R.string.common_on_failure_tip));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				LogUtil.v("--------ss",responseString);
				Gson gson = new Gson();

				BaseResult baseResult = null;
				baseResult = gson.fromJson(
						responseString, BaseResult.class);
				if (baseResult != null
						&& BaseApplication.sucCode.equals(baseResult.getCode())) {
					// Parses the same body twice: first as BaseResult to test the code, then as
					// LoginInfo to read uid and sid.
					LoginInfo loginInfo = gson.fromJson(responseString,
							LoginInfo.class);
					// 登录成功
					BaseApplication.getInstance().getSp().edit().putString("userId", loginInfo.getResult().getUid()).commit();
					BaseApplication.getInstance().getSp().edit().putBoolean("isFirstLogin", false).commit();
					BaseApplication.getInstance().getSp().edit().putString("sid",loginInfo.getResult().getSid()).commit();
					BaseApplication.getInstance().getSp().edit().putBoolean("isFirstIn", false).commit();
				}
			}
		});
	}

    @Override
    protected void onDestroy() {
	// A null token removes every pending message, so a splash closed during the delay does not
	// launch another screen.
	mHandler.removeCallbacksAndMessages(null);
	super.onDestroy();
    }

    /**
	 * 根据首次启动和登录状态，延迟跳转到引导页、主页或登录后的页面
	 */
	private void initStart() {
		// Both flags default to true when absent, so a fresh install goes to the guide.
		isFirstIn = BaseApplication.getInstance().getSp().getBoolean(
				"isFirstIn", true);
		isFirstLogin = BaseApplication.getInstance().getSp().getBoolean(
				"isFirstLogin", true);
		if (isFirstIn) {
			mHandler.sendEmptyMessageDelayed(GO_FIRST_GUIDE,
					SPLASH_DELAY_MILLIS);
			// Cleared at once, before the delayed message runs, so the next launch skips the guide
			// even if the user leaves this one early.
			BaseApplication.getInstance().getSp().edit()
					.putBoolean("isFirstIn", false).commit();
		} else if (isFirstLogin
				|| TextUtils.isEmpty(BaseApplication.getInstance().getSp()
						.getString("token", ""))) {
			// Reached when login is not yet recorded or no token is stored; e.g. isFirstLogin
			// false with token "" still takes this branch.
			mHandler.sendEmptyMessageDelayed(GO_LOGIN, SPLASH_DELAY_MILLIS);
		} else {
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		}
	}

	private void goHome() {
		Intent intent = new Intent();
		intent.setClass(SplashActivity.this, MainTabActivity.class);
		startActivity(intent);
		finish();
	}

	private void goGuide() {
		Intent intent = new Intent(SplashActivity.this, WelcomeActivity.class);
		startActivity(intent);
		finish();
	}

	private void goLogin() {
		Intent intent = new Intent(SplashActivity.this, MainTabActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Any result for request code 1 goes to the home tab, whatever its resultCode.
		case REQUEST_CODE:
			goHome();
			break;
		default:
			break;
		}
	}

	/**
	 * Created on the main thread while the activity is constructed, so messages are handled there.
	 * The leak lint is suppressed, and onDestroy clears pending messages.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_FIRST_GUIDE:
				goGuide();
				break;
			case GO_LOGIN:
				goLogin();
				break;
			}
			super.handleMessage(msg);
		}
	};



    @Override
    protected void doReload() {

    }

	@Override
	public void finish(View view) {
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
