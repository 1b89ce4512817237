/*
 * Builds an Alipay order string from fixed merchant fields and the values passed to pay, then runs
 * the blocking PayTask call on AppApplication.threadPool. The raw result is reduced to its
 * resultStatus and posted to the caller's Handler.Callback on the main looper. pay stores
 * orderInfo in a field that run later reads, so one instance carries one payment at a time.
 * release detaches the handler so that a result arriving later is dropped.
 */
package cn.dorrofen.yoyo.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.dorrofen.yoyo.activity.AppApplication;
import cn.dorrofen.yoyo.model.Route;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：在后台线程调用PayTask，在主线程把resultStatus交给回调（"9000"为支付成功）
 */
public class AlipayManager implements Runnable {

	/** 合作者身份id */
	private static final String PARTNER = "2088000000000000";
	/** 收款支付宝账号 */
	private static final String SELLER = "pay@example.com";

	final Activity activity;
	private Handler handler;
	private String orderInfo;

	public AlipayManager(Activity activity, Handler.Callback callback) {
		this.activity = activity;
		// Bound to the main looper so the callback runs on the UI thread even though run executes
		// on a pool thread.
		this.handler = new Handler(Looper.getMainLooper(), callback);
	}

	/**
	 * 调起支付宝支付
	 * @param order ：订单
	 * @param subject ：商品名称
	 * @param body ：商品详情
	 * @param totalFee ：金额
	 * @param serialNumber ：商户订单号
	 */
	public void pay(Route order, String subject, String body, String totalFee, String serialNumber) {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append(PARTNER).append("\"");
		sb.append("&seller_id=\"").append(SELLER).append("\"");
		sb.append("&out_trade_no=\"").append(serialNumber).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(body).append("\"");
		sb.append("&total_fee=\"").append(totalFee).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		sb.append("&it_b_pay=\"30m\"");
		// Set before the task is queued, because run reads the field rather than taking a
		// parameter.
		orderInfo = sb.toString();
		AppApplication.threadPool.execute(this);
	}

	@Override
	public void run() {
		String result = new PayTask(activity).pay(orderInfo, true);
		// Reads the field once into a local so that a release() between the null check and the
		// send cannot cause a NullPointerException.
		Handler h = handler;
		if (h != null) {
			Message message = h.obtainMessage();
			// obj is the status string, or null; what stays at its default of 0.
			message.obj = parseResultStatus(result);
			h.sendMessage(message);
		}
	}

	/**
	 * 从形似resultStatus={9000};memo={};result={}的结果中取出resultStatus
	 */
	private String parseResultStatus(String result) {
		String status = null;
		if (result != null) {
			for (String part : result.split(";")) {
				if (part.startsWith("resultStatus=")) {
					// For "resultStatus={9000}", "{" is at 13 and the last "}" is at 18, so
					// substring(14, 18) gives "9000"; if several parts match, the last one wins.
					status = part.substring(part.indexOf("{") + 1, part.lastIndexOf("}"));
				}
			}
		}
		// Null when result is null or no part starts with "resultStatus=".
		return status;
	}

	/**
	 * 释放回调，丢弃未处理的结果
	 */
	public void release() {
		if (handler != null) {
			// Clears queued messages as well, so a result already posted but not yet handled never
			// reaches the callback.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}
}
