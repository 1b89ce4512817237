/*
 * Signs a user in with a mobile number and an SMS code. Clicks go through onClick: the code button
 * calls requestVerifyCode and the login button calls login. Both post through one lazily created
 * HttpRequester, and replies come back to onSuccess or onFailure, which tell them apart by the
 * request path. A successful code request sets codeSent, locks the phone field and code button,
 * and starts a VerifyCountDownTimer whose onFinish unlocks them. A successful login writes the
 * number into the shared user record, then leaves for the caller or for MainActivity depending on
 * request_from.
 */
package cn.dorrofen.yoyo.activity;

import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.customview.ClearEditText;
import cn.dorrofen.yoyo.customview.dialog.LoadingDialog;
import cn.dorrofen.yoyo.db.ConsumerDao;
import cn.dorrofen.yoyo.util.ApiError;
import cn.dorrofen.yoyo.util.ErrorHandler;
import cn.dorrofen.yoyo.util.HttpRequester;
import cn.dorrofen.yoyo.util.ResponseParser;
import cn.dorrofen.yoyo.util.ToastUtil;

import com.baidu.mobstat.StatService;

public class LoginByVerifyActivity extends Activity implements OnClickListener, HttpRequester.HttpCallback {

	private ClearEditText phoneInput, codeInput;
	private Button verifyButton, loginButton;

	/**
	 * True from a successful code request until the countdown finishes. While it is true, onClick
	 * ignores the code button, so no second SMS can be requested during the countdown.
	 */
	private boolean codeSent;
	private String phone, verifyCode;
	/**
	 * Caller tag from the request_from extra, or null when the screen was opened without it. It is
	 * passed on to RegisterActivity and LoginByPwdActivity, and the value logout changes both
	 * where a successful login goes and what the back key does.
	 */
	private String requestFrom;

	/**
	 * These paths also serve as reply keys: onSuccess compares the returned url with them using
	 * equals, so editing one changes which branch handles its reply.
	 */
	private String verifyCodeUrl = "/getLoginVerifyCode";
	private String loginUrl = "/loginByMobile";

	private VerifyCountDownTimer countDownTimer;
	/**
	 * 60000 ms with the 1000 ms interval used in onSuccess gives about one label update per second
	 * for a minute.
	 */
	private int countdownMillis = 60000;

	private HttpRequester httpRequest;
	private LoadingDialog loadingDialog;
	private AppApplication app;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_loginbyverify);
		app = (AppApplication) getApplication();
		// Registers this activity in the application-wide list; onDestroy removes it, so the two
		// calls must stay paired.
		app.activities.add(this);
		intent = getIntent();
		requestFrom = intent.getStringExtra("request_from");
		initViews();
		super.onCreate(savedInstanceState);
	}

	private void initViews() {
		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
		// The back button gets a listener but is hidden, and onClick has no case for it, so it has
		// no effect here.
		findViewById(R.id.btn_topTitleBack).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_topTitle)).setText("快捷登录");
		// The title bar's confirm button is reused as the register link handled by the
		// btn_topTitleConfirm case.
		Button registerBut = (Button) findViewById(R.id.btn_topTitleConfirm);
		registerBut.setVisibility(View.VISIBLE);
		registerBut.setText("注 册");
		registerBut.setOnClickListener(this);
		findViewById(R.id.btn_loginByNameAndPwd).setOnClickListener(this);
		findViewById(R.id.btn_gonoRegister).setOnClickListener(this);
		phoneInput = (ClearEditText) findViewById(R.id.et_phoneCode);
		codeInput = (ClearEditText) findViewById(R.id.et_verifyCode);
		findViewById(R.id.btn_agreement).setOnClickListener(this);
		verifyButton = (Button) findViewById(R.id.btn_verify);
		verifyButton.setOnClickListener(this);
		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topTitleConfirm:
			// Each navigation case builds a new Intent over the one read in onCreate; requestFrom
			// was copied out earlier, so no extra is lost.
			intent = new Intent();
			if (requestFrom != null) {
				intent.putExtra("request_from", requestFrom);
			}
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_agreement:// 用户协议
			intent = new Intent();
			intent.setClass(this, AgreementActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_verify:// 请求验证码
			if (!codeSent) {
				requestVerifyCode();
			}
			break;

		case R.id.btn_loginByNameAndPwd:
			intent = new Intent();
			if (requestFrom != null) {
				intent.putExtra("request_from", requestFrom);
			}
			intent.setClass(this, LoginByPwdActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_login:// 登录
			login();
			break;

		default:
			break;

		}
	}

	/**
	 * Validates the phone field, then posts it as mobile to verifyCodeUrl. On a validation failure
	 * it shakes the field, shows a toast and returns before any dialog or request starts. The
	 * trimmed number is kept in phone, which login overwrites later.
	 */
	private void requestVerifyCode() {
		// 1. 验证手机号码
		if (TextUtils.isEmpty(phoneInput.getText())) {
			phoneInput.shake();
			ToastUtil.showToast("手机号码不能为空!");
			return;
		}
		// isEmpty tests the raw text, so a field holding only spaces gets past it and is trimmed
		// to an empty string before isMobileNumber sees it.
		phone = phoneInput.getText().toString().trim();
		if (!ErrorHandler.isMobileNumber(phone)) {
			phoneInput.shake();
			ToastUtil.showToast("手机号格式不正确!");
			return;
		}

		// 2. 提交验证码请求
		if (loadingDialog == null) {
			// One dialog is shared with login(), and onSuccess and onFailure dismiss it whichever
			// request returns.
			loadingDialog = new LoadingDialog(this, false);
		}
		loadingDialog.setMessage("正在获取验证码");
		loadingDialog.show();

		if (httpRequest == null) {
			httpRequest = new HttpRequester(this);
		}
		Map<String, String> requestParam = new ArrayMap<String, String>(1);
		requestParam.put("mobile", phone);
		httpRequest.post(verifyCodeUrl, requestParam, false, false);
	}

	/**
	 * Requires a non-empty phone and code, then posts both to loginUrl. It does not depend on
	 * codeSent, so a code already received can be submitted at any time.
	 */
	private void login() {
		// 1. 验证手机号码
		if (TextUtils.isEmpty(phoneInput.getText())) {
			phoneInput.shake();
			ToastUtil.showToast("手机号码不能为空!");
			return;
		}
		phone = phoneInput.getText().toString().trim();

		// 2. 验证验证码
		if (TextUtils.isEmpty(codeInput.getText())) {
			codeInput.shake();
			ToastUtil.showToast("验证码不能为空!");
			return;
		}
		verifyCode = codeInput.getText().toString().trim();

		// 3. 提交登录请求
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, false);
		}
		loadingDialog.setMessage("正在登录...");
		loadingDialog.show();

		if (httpRequest == null) {
			httpRequest = new HttpRequester(this);
		}

		Map<String, String> requestParam = new ArrayMap<String, String>(2); // 登录参数
		requestParam.put("mobile", phone);
		requestParam.put("verifyCode", verifyCode);
		httpRequest.post(loginUrl, requestParam, true, false);

	}

	/**
	 * Mirrors codeSent onto the phone field and the code button. Both stay disabled while a code
	 * is outstanding, so the number that received the SMS cannot be edited before the countdown
	 * ends.
	 */
	private void updateButtonState() {
		if (codeSent) {
			phoneInput.setEnabled(false);
			verifyButton.setEnabled(false);
		} else {
			phoneInput.setEnabled(true);
			verifyButton.setEnabled(true);
		}
	}

	@Override
	public void onSuccess(String requestUrl, String response) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// A result of 0 means success. Positive codes show the server's error message below, and
		// negative codes produce nothing in this method.
		int responseCode = ResponseParser.handleResponseCode(this, response);
		if (responseCode == 0) {
			if (requestUrl.equals(verifyCodeUrl)) {
				codeSent = true;
				ToastUtil.showToast("获取短信验证码成功,请留意短信提醒.");
				updateButtonState();
				// Any earlier timer is cancelled before a new one starts, so two timers never
				// write the button label at once.
				if (countDownTimer != null) {
					countDownTimer.cancel();
					countDownTimer = null;
				}
				countDownTimer = new VerifyCountDownTimer(countdownMillis, 1000);
				countDownTimer.start();
			} else if (requestUrl.equals(loginUrl)) {
				ToastUtil.showToast("登录成功");

				// 保存用户信息
				AppApplication.userInfo.setId(1);
				// Along with setId(1) just above, which other screens treat as signed in because
				// they test getId() == 0, the number and the auto-login flag go into the shared
				// record, which ConsumerDao then persists.
				AppApplication.userInfo.setMobile(phone);
				AppApplication.userInfo.setNeedAutoLogin(1);
				new ConsumerDao(this).save(AppApplication.userInfo);

				// With request_from set, this screen just closes and reveals its caller, except
				// for logout, which restarts MainActivity as the root of a cleared task. Without
				// request_from, MainActivity is opened with a zoom transition.
				if (requestFrom != null) {
					if ("logout".equals(requestFrom)) {
						intent = new Intent();
						intent.setClass(this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_SINGLE_TOP
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					}
					finish();
				} else {
					intent = new Intent();
					intent.setClass(this, MainActivity.class);
					startActivity(intent);
					finish();
					// Called right after finish so the zoom animations replace the default exit
					// transition.
					overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				}
			}
		} else if (responseCode > 0) {
			ToastUtil.showToast(ResponseParser.getErrorMessage(response));
		}

	}

	@Override
	public void onFailure(String requestUrl, ApiError error) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		ErrorHandler.handleError(error);
	}

	/*
	 * 计时器
	 */
	private class VerifyCountDownTimer extends CountDownTimer {

		public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// codeSent is cleared before updateButtonState, so the phone field and code button are
			// enabled again and another code can be requested.
			codeSent = false;
			verifyButton.setText("获取验证码");
			ToastUtil.showToast("如未收到验证码可以重新获取！");
			updateButtonState();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates: 59999 ms left shows 59, and 999 ms shows 0.
			verifyButton.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
		}

	}

	// 从注销进入时，返回键回到主页
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When arriving from logout, back opens MainActivity with CLEAR_TOP rather than the
		// CLEAR_TASK used after login. The key event is still passed on to super.onKeyDown.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && "logout".equals(requestFrom)) {
			intent = new Intent();
			intent.setClass(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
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
		// Cancelling the timer stops onTick and onFinish from touching the views of a destroyed
		// activity. The requester is then released before the activity leaves the application
		// list.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (httpRequest != null) {
			httpRequest.release(true);
			httpRequest = null;
		}
		app.activities.remove(this);
		super.onDestroy();
	}

}
