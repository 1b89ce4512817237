/*
 * Collects a feedback message and a contact string and posts them to the server. initViews wires
 * the back and submit buttons and, when the shared user record has a nonzero id, fills the contact
 * field with its mobile. submitIssue validates both fields, shows a loading dialog and posts the
 * pair through a lazily created HttpRequester. The result comes back through onSuccess or
 * onFailure, and both dismiss the dialog first. A zero response code on the issue path shows a
 * confirmation and closes the screen.
 */
package cn.dorrofen.yoyo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.customview.dialog.LoadingDialog;
import cn.dorrofen.yoyo.util.ApiError;
import cn.dorrofen.yoyo.util.ErrorHandler;
import cn.dorrofen.yoyo.util.HttpRequester;
import cn.dorrofen.yoyo.util.ResponseParser;
import cn.dorrofen.yoyo.util.ToastUtil;

/**
 * <pre>
 * Description: 问题反馈Activity
 * </pre>
 * 
 */
public class Problem_TicklingActivity extends Activity implements View.OnClickListener, HttpRequester.HttpCallback {
    private EditText contentEdit;
    private EditText contactEdit;
    private LoadingDialog loadingDialog;
    private HttpRequester apiClient;
    /**
     * Used both as the request path and to recognise its response in onSuccess, so the two uses
     * must stay the same string.
     */
    private String issuePath = "/postIssue";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_tickling);

        initViews();
    }

    private void initViews() {
        findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_topTitle)).setText("问题反馈");

        findViewById(R.id.btn_submit).setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.et_content);
        contactEdit = (EditText) findViewById(R.id.et_contact);

        // 如果已登录，初始化默认联系方式
        if (AppApplication.userInfo.getId() != 0) {
            // Runs only when the shared user id is nonzero; otherwise the contact field starts
            // empty and must be typed.
            contactEdit.setText(AppApplication.userInfo.getMobile());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_submit:
            submitIssue();
            break;
        case R.id.btn_topTitleBack:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * 提交问题/意见
     */
    private void submitIssue() {
        // Both checks use trimmed text, so input of only spaces counts as empty; content is
        // checked first, so with both fields empty only the content prompt appears.
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            ToastUtil.showToast("请输入问题或意见！");
        } else if (TextUtils.isEmpty(contactEdit.getText().toString().trim())) {
            ToastUtil.showToast("请输入联系方式！");
        } else {
            String content = contentEdit.getText().toString().trim();
            String contact = contactEdit.getText().toString().trim();

            // 显示进度
            if (loadingDialog == null) {
                // The dialog and the client are created on the first submit and reused for later
                // submits from this screen.
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.setMessage("提交中...");
            loadingDialog.show();

            ArrayMap<String, String> params = new ArrayMap<String, String>(2);
            params.put("contact", contact);
            params.put("content", content);

            // 创建请求器
            if (apiClient == null) {
                apiClient = new HttpRequester(this);
            }
            apiClient.post(issuePath, params, true, true);
        }
    }

    @Override
    public void onSuccess(String path, String body) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // 处理响应码
        int code = ResponseParser.handleResponseCode(this, body);
        // Nonzero codes stop here, and only positive codes get a toast with the server's message;
        // for negative codes nothing more is shown here.
        if (code != 0) {
            if (code > 0) {
                ToastUtil.showToast(ResponseParser.getErrorMessage(body));
            }
            return;
        }

        if (path.equals(issuePath)) {
            ToastUtil.showToast("提交成功！");
            finish();
        }
    }

    @Override
    public void onFailure(String path, ApiError error) {
        // The dialog is dismissed before the error is reported, so a failed request does not leave
        // it on screen.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        ErrorHandler.handleError(error);
    }
}
