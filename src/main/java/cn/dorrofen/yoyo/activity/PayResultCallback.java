/*
 * Handler callback that receives the payment result status as a String in msg.obj. On success it
 * shows a toast, flags both the unpaid and the working order lists to scroll to top, and returns
 * to the main screen's order page. Any other status, null included, only shows a toast.
 */
package cn.dorrofen.yoyo.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.dorrofen.yoyo.activity.flag.UnpaidOrdersFragment;
import cn.dorrofen.yoyo.activity.flag.WorkingOrdersFragment;
import cn.dorrofen.yoyo.util.ToastUtil;

class PayResultCallback implements Handler.Callback {

	final PayOrderActivity activity;

	PayResultCallback(PayOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// 支付宝返回的 resultStatus，9000 为支付成功
		String resultStatus = (String) msg.obj;
		// Calling equals on the literal keeps a null status from throwing and sends it to the
		// unfinished branch.
		if ("9000".equals(resultStatus)) {
			ToastUtil.showToast("支付成功");
			UnpaidOrdersFragment.scrollToTopPending = true;
			WorkingOrdersFragment.scrollToTopPending = true;
			// 回到订单页的进行中列表
			Intent intent = new Intent();
			intent.setClass(activity, MainActivity.class);
			intent.putExtra("showMianPageFragment", 1);
			intent.putExtra("showOrderPageFragment", 1);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(intent);
			activity.finish();
		} else {
			// 未支付，订单仍为待支付
			ToastUtil.showToast("支付未完成");
		}
		// Returning true marks the message as handled, so the Handler's own handleMessage is not
		// called.
		return true;
	}
}
