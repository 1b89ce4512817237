// 代替支付宝 SDK 的 PayTask: 这里不能付款, 默认回答用户取消 (6001); 测试可自行设下一次的回答
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static final String CANCELLED = "resultStatus={6001};memo={操作已经取消。};result={}";
	private static String nextResult;

	public PayTask(Activity activity) {
		// 不显示支付界面, 不需要 activity
	}

	/** 测试用: 设置下一次 pay 的回答 (只用一次) */
	public static synchronized void setNextResult(String result) {
		nextResult = result;
	}

	/**
	 * Never contacts Alipay and ignores orderInfo, unlike the real SDK.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		synchronized (PayTask.class) {
			String result = nextResult != null ? nextResult : CANCELLED;
			nextResult = null;
			return result;
		}
	}
}
