/*
 * Password login screen. It checks the phone and password, posts them to /loginByPwd through
 * HttpRequester while a loading dialog shows, and handles the reply in onSuccess or onFailure. On
 * response code 0 it stores the user in AppApplication and saves it through ConsumerDao. It then
 * either restarts MainActivity in a fresh task, when it was opened with request_from "logout", or
 * finishes every tracked activity. The screen adds itself to the application's activity list in
 * onCreate, and in onDestroy it removes itself and releases the HTTP client.
 */
package cn.dorrofen.yoyo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.customview.ClearEditText;
import cn.dorrofen.yoyo.customview.dialog.LoadingDialog;
import cn.dorrofen.yoyo.db.ConsumerDao;
import cn.dorrofen.yoyo.util.ApiError;
import cn.dorrofen.yoyo.util.ErrorHandler;
import cn.dorrofen.yoyo.util.HttpRequester;
import cn.dorrofen.yoyo.util.Logger;
import cn.dorrofen.yoyo.util.ResponseParser;
import cn.dorrofen.yoyo.util.ToastUtil;

import com.baidu.mobstat.StatService;

/**
 * 通过密码登录
 */
public class LoginByPwdActivity extends Activity implements View.OnClickListener,HttpRequester.HttpCallback{
	
	private ClearEditText phoneEdit;
	private ClearEditText passwordEdit;
	private Button loginButton;
	private Intent intent;
	/**
	 * Also compared with the uri passed to onSuccess, to tell which request answered.
	 */
	private String loginPath = "/loginByPwd";
	private String phone;
	private String password;
	private HttpRequester httpClient;
	private LoadingDialog loadingDialog;
	
	/**
	 * Value of the request_from extra, null when absent. It is passed on to the registration
	 * screen.
	 */
	private String requestFrom;
	private AppApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_loginbypwd);
		app = (AppApplication)getApplication();
		// Registering here lets finishAllActivities close this screen too; onDestroy removes it
		// again.
		app.activities.add(this);
		intent = getIntent();
		requestFrom =  intent.getStringExtra("request_from");
		initViews();
		super.onCreate(savedInstanceState);
	}
	
	private void initViews(){
		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
		findViewById(R.id.btn_topTitleBack).setVisibility(View.GONE);
		((TextView)(findViewById(R.id.tv_topTitle))).setText("登录");
		findViewById(R.id.btn_topTitleBack).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
		findViewById(R.id.btn_gonoRegister).setOnClickListener(this);
		
		phoneEdit = (ClearEditText) findViewById(R.id.et_phoneCode);
		passwordEdit = (ClearEditText) findViewById(R.id.et_pwd);
		findViewById(R.id.btn_agreement).setOnClickListener(this);
		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_login:
			login();
			break;
		case R.id.btn_agreement:
			intent = new Intent();
			intent.setClass(this, AgreementActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_topTitleBack:
			finish();
			break;
		case R.id.btn_gonoRegister:
			intent = new Intent();
			if (requestFrom != null) {
				intent.putExtra("request_from", requestFrom);
			}
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			break;
		}
	}
	/**
	 * Checks the phone first and stops at the first empty field, shaking it and showing a toast.
	 * Emptiness is checked on the raw text, and the stored values are trimmed afterwards.
	 */
	private void login(){
		if(TextUtils.isEmpty(phoneEdit.getText())){
			phoneEdit.shake();
			ToastUtil.showToast("手机号码不能为空!");
		}else{
			phone = phoneEdit.getText().toString().trim();
			if(TextUtils.isEmpty(passwordEdit.getText())){
				passwordEdit.shake();
				ToastUtil.showToast("密码不能为空!");
			}else{
				password = passwordEdit.getText().toString().trim();
				// The dialog and the HTTP client are created once and reused on later attempts.
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(this, false);
				}
				loadingDialog.setMessage("正在登录...");
				loadingDialog.show();
				if (httpClient == null) {
					httpClient = new HttpRequester(this);
				}
				ArrayMap<String, Object> params = new ArrayMap<String, Object>(2);
				params.put("mobile", phone);
				params.put("passwd", password);
				httpClient.post(loginPath, params, true,false);
			}
		}
	}
	@Override
	public void onSuccess(String uri, String responseString) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// ResponseParser reduces the body to a code. Code 0 means success, a positive code shows
		// the server's error message, and a negative code shows nothing here.
		int code = ResponseParser.handleResponseCode(this, responseString);
		switch (code) {
		case 0:
			if (uri.equals(loginPath)) {
				ToastUtil.showToast("登录成功");
				// Sets the user id to 1 and turns auto-login on before the profile is saved.
				AppApplication.userInfo.setId(1);
				AppApplication.userInfo.setMobile(phone);
				AppApplication.userInfo.setNeedAutoLogin(1);
				new ConsumerDao(this).save(AppApplication.userInfo);
				if(requestFrom != null){
					Logger.log("request_from=" + requestFrom);
					if("logout".equals(requestFrom)){
						intent = new Intent();
						intent.setClass(this, MainActivity.class);
						// NEW_TASK together with CLEAR_TASK clears the existing task, so
						// MainActivity starts as its only activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					}else{
						app.finishAllActivities();
					}
					finish();
				}else{
					// Without request_from, all tracked activities, this one included, are closed
					// and a zoom transition is played.
					app.finishAllActivities();
					finish();
					overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				}
				
			}
			break;
		default:
			if (code > 0) {
				ToastUtil.showToast(ResponseParser.getErrorMessage(responseString));
			}
			break;
		}
	}

	/**
	 * Dismisses the dialog and leaves reporting of the error to ErrorHandler.
	 */
	@Override
	public void onFailure(String uri, ApiError error) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		ErrorHandler.handleError(error);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);

	}
	@Override
	protected void onDestroy() {
		// The client only exists if a login was attempted, because it is created lazily in login.
		if (httpClient != null) {
			httpClient.release(true);
			httpClient = null;
		}
		app.activities.remove(this);
		super.onDestroy();
	}
}
