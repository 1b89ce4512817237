/*
 * Pays for one order through WeChat or Alipay. The user picks a method (WeChat by default), and
 * the pay button asks the server for prepay data. onSuccess parses that data and hands it to
 * WxPayHelper or AlipayManager. A non-null wxApi or payHelper marks that a payment was started:
 * back then leaves at once instead of asking whether to leave unpaid. onDestroy releases whichever
 * payment object exists.
 */
package cn.dorrofen.yoyo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.customview.dialog.ConfirmCancelDialog;
import cn.dorrofen.yoyo.customview.dialog.LoadingDialog;
import cn.dorrofen.yoyo.model.Route;
import cn.dorrofen.yoyo.util.AlipayManager;
import cn.dorrofen.yoyo.util.ApiError;
import cn.dorrofen.yoyo.util.ErrorHandler;
import cn.dorrofen.yoyo.util.HttpRequester;
import cn.dorrofen.yoyo.util.ResponseParser;
import cn.dorrofen.yoyo.util.ToastUtil;
import cn.dorrofen.yoyo.util.WxPayHelper;

import com.baidu.mobstat.StatService;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class PayOrderActivity extends Activity implements View.OnClickListener,
		HttpRequester.HttpCallback {

	private LoadingDialog loadingDialog;
	private Route order;
	private HttpRequester requester;
	/**
	 * 0 selects WeChat and 1 selects Alipay. It stays at 0 until the Alipay row is tapped.
	 */
	private int payType = 0;
	private Button payButton;

	private final String weixinPrepayPath = "/getWeixinPrepayInfo";
	private final String alipayPrepayPath = "/getAlipayPrepayInfo";

	/**
	 * Non-null only while a WeChat payment has been handed off. It is reset to null when WeChat is
	 * missing or too old.
	 */
	private IWXAPI wxApi;
	AlipayManager payHelper;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_payorder);
		intent = getIntent();
		order = (Route) intent.getSerializableExtra("serverOrder");
		initViews();
		// initViews reads the price from order, so the extra must be read before it.
		super.onCreate(savedInstanceState);
	}

	private void initViews() {
		((TextView) findViewById(R.id.tv_topTitle)).setText("订单支付");
		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
		findViewById(R.id.layout_wechatPay).setOnClickListener(this);
		findViewById(R.id.layout_alipayPay).setOnClickListener(this);
		payButton = (Button) findViewById(R.id.btn_payOrder);
		payButton.setOnClickListener(this);
		DecimalFormat df = new DecimalFormat("0.00");
		// Same "0.00" format as the details screen. For example, 88 shows "立即支付88.00元".
		payButton.setText("立即支付" + df.format(order.getPrice()) + "元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_wechatPay:
			((ImageView) findViewById(R.id.iv_alipayPay))
					.setImageResource(R.drawable.icon_paytype_unselect);
			((ImageView) findViewById(R.id.iv_wechatPay))
					.setImageResource(R.drawable.icon_paytype_selected);
			payType = 0;
			break;
		case R.id.layout_alipayPay:
			((ImageView) findViewById(R.id.iv_alipayPay))
					.setImageResource(R.drawable.icon_paytype_selected);
			((ImageView) findViewById(R.id.iv_wechatPay))
					.setImageResource(R.drawable.icon_paytype_unselect);
			payType = 1;
			break;
		case R.id.btn_payOrder:
			// The requester and dialog are created on first use, so repeated taps reuse them.
			if (requester == null) {
				requester = new HttpRequester(this);
			}
			if (loadingDialog == null) {
				// The second argument is false in this call.
				loadingDialog = new LoadingDialog(this, false);
			}
			loadingDialog.setMessage("请稍后...");
			loadingDialog.show();
			if (payType == 0) {
				ArrayMap<String, Object> params = new ArrayMap<String, Object>(
						2);
				params.put("order_id", order.getId());
				params.put("order_fee", order.getPrice());
				requester.post(weixinPrepayPath, params, true, true);
			} else if (payType == 1) {
				ArrayMap<String, Object> params = new ArrayMap<String, Object>(
						2);
				params.put("order_id", order.getId());
				params.put("order_fee", order.getPrice());
				requester.post(alipayPrepayPath, params, true, true);
			}
			break;
		case R.id.btn_topTitleBack:
			// Unlike the back key, this checks only wxApi, not payHelper.
			if (wxApi == null) {
				showUnpaidDialog();
			} else {
				finish();
			}
			break;
		}
	}

	private void showUnpaidDialog() {
		final ConfirmCancelDialog dialog = new ConfirmCancelDialog(this, false);
		dialog.setMessage("你的订单尚未付款，返回可能会导致该订单失效，确定暂时不支付？");
		dialog.setConfirmText("暂不支付");
		dialog.setConfirmListener(new PayDialogListener(this, dialog));
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false after showing the dialog keeps the default back action from closing the
		// screen. Once either payment object exists, back passes straight through.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wxApi == null && payHelper == null) {
			showUnpaidDialog();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void payByWeixin(String prepayId) {
		wxApi = WXAPIFactory.createWXAPI(AppApplication.context, null);
		wxApi.registerApp(WxPayHelper.appId);

		boolean paySupported = wxApi.isWXAppInstalled()
				&& wxApi.isWXAppSupportAPI();

		if (!paySupported) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ToastUtil.showToast("未检测到微信或者微信版本过低不支持该功能！");
			// Cleared so back shows the leave-unpaid prompt again, and onDestroy does not
			// unregister an app that never paid.
			wxApi = null;
		} else {
			WxPayHelper helper = new WxPayHelper();
			helper.pay(wxApi, prepayId);
		}
	}

	private void payByAlipay(String subject, String body, String totalFee,
			String serialNumber) {
		// Created anew on each Alipay attempt. onDestroy releases only the last one.
		payHelper = new AlipayManager(this, new PayResultCallback(this));
		payHelper.pay(order, subject, body, totalFee, serialNumber);
	}

	@Override
	public void onSuccess(String url, String result) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		int code = ResponseParser.handleResponseCode(this, result);
		if(code == 0){
			if (weixinPrepayPath.equals(url)) {
				String prepayId = parsePrepayId(result);
				if (prepayId != null) {
					// The dialog was dismissed above, so it is shown again with new text while the
					// WeChat payment runs. It is non-null here because the pay button created it
					// before posting.
					loadingDialog.setMessage("等待支付...");
					loadingDialog.show();
					payByWeixin(prepayId);
				} else {
					ToastUtil.showToast("订单信息异常，请重试！");
				}
			} else if (alipayPrepayPath.equals(url)) {
				handleAlipayPrepay(result);

			}
		}else if(code > 0){
			ToastUtil.showToast(ResponseParser.getErrorMessage(result));
		}

	}

	@Override
	public void onFailure(String url, ApiError error) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		ErrorHandler.handleError(error);
	}

	/**
	 * Returns null when the reply is not JSON or has no "prepay_id", because getString throws and
	 * the exception is caught.
	 */
	private String parsePrepayId(String result) {
		String prepayId = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			prepayId = jsonObject.getString("prepay_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return prepayId;
	}

	/**
	 * Any missing field or bad JSON ends in the catch, which shows the retry toast instead of
	 * starting Alipay. The service_info text becomes the payment body, and the fixed subject is
	 * sent alongside it.
	 */
	private void handleAlipayPrepay(String result) {

		try {
			JSONObject jsonObject = new JSONObject(result);
			String serialNumber = jsonObject.getString("out_trade_no");
			String totalFee = jsonObject.getString("total_fee");
			String subject = "示例应用";
			String serviceInfo= jsonObject.getString("service_info");
			if (serialNumber != null && totalFee != null) {
				payByAlipay(subject, serviceInfo, totalFee,
						serialNumber);
			}
		} catch (Exception e) {
			ToastUtil.showToast("订单信息异常，请重试！");
		}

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
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed here first.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if (wxApi != null) {
			wxApi.unregisterApp();
			wxApi = null;
		}
		if(payHelper != null)
			payHelper.release();
		super.onDestroy();
	}
}
