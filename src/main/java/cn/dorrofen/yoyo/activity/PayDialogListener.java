/*
 * Handles the pay-later button of the payment screen's dialog. It flags the unpaid list to scroll
 * to its top, returns to the main screen with the tabs chosen by the extras, and closes the
 * payment screen.
 */
package cn.dorrofen.yoyo.activity;

import android.content.Intent;
import android.view.View;

import cn.dorrofen.yoyo.activity.flag.UnpaidOrdersFragment;
import cn.dorrofen.yoyo.customview.dialog.ConfirmCancelDialog;

class PayDialogListener implements View.OnClickListener {

	final PayOrderActivity activity;
	final ConfirmCancelDialog dialog;

	PayDialogListener(PayOrderActivity activity, ConfirmCancelDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// 暂不支付：回到订单页的待支付列表
		UnpaidOrdersFragment.scrollToTopPending = true;
		Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);
		intent.putExtra("showMianPageFragment", 1);
		intent.putExtra("showOrderPageFragment", 0);
		// CLEAR_TOP together with SINGLE_TOP reuses a running main screen and drops the screens
		// above it. The reused screen gets the extras through onNewIntent instead of being
		// recreated.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
		activity.finish();
	}
}
