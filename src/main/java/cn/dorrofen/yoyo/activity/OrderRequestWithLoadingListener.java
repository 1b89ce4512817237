/*
 * Click handler that closes the confirm dialog and shows the activity's loading dialog with a wait
 * message. It then posts a finish-service request for the order given at construction. The loading
 * dialog is shown before the post, so it is already visible while the request runs.
 */
package cn.dorrofen.yoyo.activity;

import android.support.v4.util.ArrayMap;
import android.view.View;

import cn.dorrofen.yoyo.customview.dialog.ConfirmCancelDialog;
import cn.dorrofen.yoyo.model.Route;

class OrderRequestWithLoadingListener implements View.OnClickListener {

	final OrderStateAndDetailsActivity activity;
	final ConfirmCancelDialog dialog;
	/**
	 * The order is fixed when the listener is made, so the request uses this order even if the
	 * activity later holds another.
	 */
	final Route order;

	OrderRequestWithLoadingListener(OrderStateAndDetailsActivity activity, ConfirmCancelDialog dialog, Route order) {
		this.activity = activity;
		this.dialog = dialog;
		this.order = order;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.loadingDialog.setMessage("请稍后...");
		activity.loadingDialog.show();
		// 确认服务完成
		ArrayMap<String, Object> params = new ArrayMap<String, Object>(1);
		params.put("order_id", order.getId());
		activity.requester.post(activity.finishOrderPath, params, true, true);
	}
}
