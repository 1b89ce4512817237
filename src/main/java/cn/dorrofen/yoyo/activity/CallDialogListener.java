/*
 * Click handler for a confirm dialog on the order detail screen: it closes the dialog and then
 * starts a phone call to the number in the tel URI.
 */
package cn.dorrofen.yoyo.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.dorrofen.yoyo.customview.dialog.ConfirmCancelDialog;

class CallDialogListener implements View.OnClickListener {

	final OrderStateAndDetailsActivity activity;
	final ConfirmCancelDialog dialog;

	CallDialogListener(OrderStateAndDetailsActivity activity, ConfirmCancelDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// 拨打客服电话
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:00000000000"));
		// ACTION_CALL places the call directly instead of opening the dialer, and it needs the
		// CALL_PHONE permission to be granted.
		activity.startActivity(intent);
	}
}
