/*
 * Registers a new account from a phone number, an SMS verification code and a password, then signs
 * in with the same credentials. The verify button posts the number to the code endpoint; on
 * success codeSent locks the phone field and the button, and a 60-second VerifyCountDownTimer
 * counts down on the button until onFinish unlocks them. The register button validates all fields
 * and posts them; a successful register response posts a login request at once. A successful login
 * marks the shared user record as logged in, saves it and closes screens according to the
 * request_from extra. All three requests share one HttpRequester and come back through onSuccess,
 * which branches on the request path.
 */
package cn.dorrofen.yoyo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import cn.dorrofen.yoyo.util.ResponseParser;
import cn.dorrofen.yoyo.util.ToastUtil;

import com.baidu.mobstat.StatService;

/**
 * <pre>
 * Description: 注册Activity
 * </pre>
 * 
 */
public class RegisterActivity extends Activity implements View.OnClickListener, HttpRequester.HttpCallback {
    private ClearEditText phoneEdit;
    private ClearEditText verifyCodeEdit;
    private ClearEditText passwordEdit;
    private ClearEditText rePasswordEdit;
    private Button verifyBtn;
    private Button registerBtn;
    private LoadingDialog loadingDialog;
    private VerifyCountDownTimer countDownTimer;
    private String mobile;
    private String verifyCode;
    private String password;
    private HttpRequester apiClient;
    /**
     * True from a successful code request until the countdown ends, and set again after
     * registration succeeds; while it is true the verify click is ignored and refreshButtons
     * disables the phone field and the button.
     */
    private boolean codeSent;
    private String verifyCodePath = "/getRegVerifyCode";
    private String registerPath = "/register";
    private String loginPath = "/loginByPwd";
    /**
     * Countdown length: 1000 * 60 = 60,000 ms, which the timer shows on the verify button as
     * seconds.
     */
    private int countDownMillis = 1000 * 60;
    private Intent intent;
    /**
     * Read from the launching intent; null, "logout" and any other value lead to different exits
     * in onLoginSuccess.
     */
    private String requestFrom;
    private AppApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
        intent = getIntent();
        requestFrom = intent.getStringExtra("request_from");

        app = (AppApplication) getApplication();
        // Adds this screen to the application's activity list so finishAllActivities can close it;
        // onDestroy removes it again.
        app.activities.add(this);

        initViews();

        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_topTitle)).setText("注册");
        findViewById(R.id.btn_agreement).setOnClickListener(this);
        phoneEdit = (ClearEditText) findViewById(R.id.et_phoneCode);
        verifyCodeEdit = (ClearEditText) findViewById(R.id.et_verifyCode);
        passwordEdit = (ClearEditText) findViewById(R.id.et_password);
        rePasswordEdit = (ClearEditText) findViewById(R.id.et_rePassword);

        verifyBtn = (Button) findViewById(R.id.btn_verify);
        verifyBtn.setOnClickListener(this);
        registerBtn = (Button) findViewById(R.id.btn_registerSubmit);
        registerBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_topTitleBack:
            finish();
            break;
        case R.id.btn_agreement:
            intent = new Intent();
            intent.setClass(this, AgreementActivity.class);
            startActivity(intent);
            break;
        case R.id.btn_verify:
            // Skips the request while a code is outstanding, on top of the button being disabled
            // by refreshButtons.
            if (!codeSent) {
                requestVerifyCode();
            }
            break;
        case R.id.btn_registerSubmit:
            register();
            break;
        default:
            break;
        }
    }

    /**
     * 获取验证码
     */
    private void requestVerifyCode() {

        if (TextUtils.isEmpty(phoneEdit.getText())) {
            phoneEdit.shake();
            ToastUtil.showToast("手机号码不能为空!");
        } else {
            // The emptiness check above uses the raw text, while the number kept in mobile and
            // passed to the format check is trimmed.
            mobile = phoneEdit.getText().toString().trim();
            boolean isMobile = ErrorHandler.isMobileNumber(mobile);
            if (isMobile) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(this, false);
                }
                loadingDialog.setMessage("正在获取验证码");
                loadingDialog.show();
                // 创建请求器
                if (apiClient == null) {
                    apiClient = new HttpRequester(this);
                }
                ArrayMap<String, String> pairs = new ArrayMap<String, String>(1);
                pairs.put("mobile", mobile);
                apiClient.post(verifyCodePath, pairs, false, false);
            } else {
                phoneEdit.shake();
                ToastUtil.showToast("手机号格式不正确!");
            }
        }
    }

    /**
     * 注册请求
     */
    private void register() {

        if (TextUtils.isEmpty(phoneEdit.getText())) {
            phoneEdit.shake();
            ToastUtil.showToast("手机号码不能为空!");
        } else {
            mobile = phoneEdit.getText().toString().trim();
            // Fields are checked in screen order and the first failure stops the chain; empty
            // fields also shake, while the length and mismatch errors only show a toast.
            if (TextUtils.isEmpty(verifyCodeEdit.getText())) {
                verifyCodeEdit.shake();
                ToastUtil.showToast("验证码不能为空!");
            } else {
                verifyCode = verifyCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(passwordEdit.getText())) {
                    passwordEdit.shake();
                    ToastUtil.showToast("密码不能为空!");
                } else {
                    password = passwordEdit.getText().toString().trim();
                    // Length is measured after trimming, so "  abc12 " counts as 5 characters and
                    // is rejected.
                    if (password.length() < 6) {
                        ToastUtil.showToast("密码不足6位,请输入6-16位密码!");
                    } else if (TextUtils.isEmpty(rePasswordEdit.getText())) {
                        rePasswordEdit.shake();
                        ToastUtil.showToast("确认密码不能为空!");
                    } else if (!password.equals(rePasswordEdit.getText().toString().trim())) {
                        ToastUtil.showToast("两次输入的密码不一致!");
                    } else {
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(this, false);
                        }
                        loadingDialog.setMessage("请稍后...");
                        loadingDialog.show();
                        // 创建请求器
                        if (apiClient == null) {
                            apiClient = new HttpRequester(this);
                        }
                        ArrayMap<String, String> pairs = new ArrayMap<String, String>(1);
                        pairs.put("mobile", mobile);
                        pairs.put("verifyCode", verifyCode);
                        pairs.put("password", password);
                        // againPassword repeats password because the confirmation field has just
                        // been checked to match it.
                        pairs.put("againPassword", password);
                        apiClient.post(registerPath, pairs, false, false);
                    }
                }
            }
        }
    }

    private void refreshButtons() {
        // Keeps the phone field and the verify button enabled exactly when codeSent is false, so
        // the number a code was sent to cannot be edited during the countdown.
        if (codeSent) {
            phoneEdit.setEnabled(false);
            verifyBtn.setEnabled(false);
        } else {
            phoneEdit.setEnabled(true);
            verifyBtn.setEnabled(true);
        }
    }

    @Override
    public void onSuccess(String path, String body) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        int code = ResponseParser.handleResponseCode(this, body);
        // Nonzero codes stop here, and only positive codes toast the server's message; a failed
        // step leaves codeSent and the countdown as they were.
        if (code != 0) {
            if (code > 0) {
                ToastUtil.showToast(ResponseParser.getErrorMessage(body));
            }
            return;
        }

        if (path.equals(verifyCodePath)) {
            codeSent = true;
            ToastUtil.showToast("获取短信验证码成功");
            refreshButtons();
            // Cancels any earlier timer so that only one countdown writes to the button.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            countDownTimer = new VerifyCountDownTimer(countDownMillis, 1000);
            countDownTimer.start();
        } else if (path.equals(registerPath)) {
            // Keeps the phone field and the verify button locked while the automatic login runs.
            codeSent = true;
            refreshButtons();
            // Reuses the dialog and client that register() created before posting; the login sends
            // the trimmed mobile and password, the password under the key passwd.
            loadingDialog.setMessage("注册成功,自动登录中...");
            loadingDialog.show();// 显示进度对话框

            ArrayMap<String, String> pairs = new ArrayMap<String, String>(2);
            pairs.put("mobile", mobile);
            pairs.put("passwd", password);
            apiClient.post(loginPath, pairs, true, false);
        } else if (path.equals(loginPath)) {
            ToastUtil.showToast("登录成功");

            // 更新软件状态
            onLoginSuccess();

        }
    }

    /**
     * 执行登录后的操作
     */
    private void onLoginSuccess() {

        // A nonzero id is what the feedback screen treats as logged in; the id, mobile and
        // auto-login flag are set and then saved through ConsumerDao.
        AppApplication.userInfo.setId(1);
        AppApplication.userInfo.setMobile(mobile);
        AppApplication.userInfo.setNeedAutoLogin(1);
        new ConsumerDao(RegisterActivity.this).save(AppApplication.userInfo);

        if (requestFrom != null) {
            // Coming from logout, MainActivity starts with NEW_TASK and CLEAR_TASK, so it becomes
            // the only activity in a fresh task; any other non-null origin closes the tracked
            // activities instead.
            if ("logout".equals(requestFrom)) {
                intent = new Intent();
                intent.setClass(RegisterActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } else {
                app.finishAllActivities();
            }
            finish();
        } else {
            // With no origin, all tracked activities close and a zoom transition plays as this
            // screen finishes.
            app.finishAllActivities();
            finish();
            // 切换界面动画
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        }
    }

    @Override
    public void onFailure(String path, ApiError error) {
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
        // Cancelling the timer stops onTick and onFinish from touching views after destruction;
        // the client is then released and the screen leaves the activity list it joined in
        // onCreate.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (apiClient != null) {
            apiClient.release(true);
            apiClient = null;
        }
        app.activities.remove(this);

        super.onDestroy();
    }

    private class VerifyCountDownTimer extends CountDownTimer {
        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Expiry clears codeSent, restores the button label and re-enables the phone field and
            // the button, so a new code can be requested.
            codeSent = false;
            verifyBtn.setText("获取验证码");
            ToastUtil.showToast("验证码已过期，请重新获取！");
            refreshButtons();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left through integer division; for example, 45,300 ms remaining
            // shows 45.
            verifyBtn.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
        }
    }

}
