/*
 * Click handler for the order detail screen's confirm dialog. It closes the dialog and posts a
 * cancel request, carrying the current order's id, to the activity's cancel path.
 */
package cn.dorrofen.yoyo.activity;

import android.support.v4.util.ArrayMap;
import android.view.View;

import cn.dorrofen.yoyo.customview.dialog.ConfirmCancelDialog;

class OrderRequestListener implements View.OnClickListener {

	final OrderStateAndDetailsActivity activity;
	final ConfirmCancelDialog dialog;

	OrderRequestListener(OrderStateAndDetailsActivity activity, ConfirmCancelDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// 取消订单
		ArrayMap<String, Object> params = new ArrayMap<String, Object>(1);
		// The map is sized for its one entry. The id is read from activity.order when the click
		// happens, not when the listener is built.
		params.put("order_id", activity.order.getId());
		activity.requester.post(activity.cancelOrderPath, params, true, true);
	}
}
