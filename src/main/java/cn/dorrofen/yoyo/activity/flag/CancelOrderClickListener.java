/*
 * Confirm handler for the cancel-order dialog: it closes the dialog and posts the chosen order's
 * id to the owning fragment's cancel path. The reply comes back through that fragment's onSuccess
 * or onFailure.
 */
package cn.dorrofen.yoyo.activity.flag;

import android.support.v4.util.ArrayMap;
import android.view.View;

import cn.dorrofen.yoyo.customview.dialog.ConfirmCancelDialog;
import cn.dorrofen.yoyo.model.Route;

class CancelOrderClickListener implements View.OnClickListener {
	
	final UnpaidOrdersFragment owner;
	final ConfirmCancelDialog dialog;
	final Route order;
	
	CancelOrderClickListener(UnpaidOrdersFragment owner, ConfirmCancelDialog dialog, Route order) {
		this.owner = owner;
		this.dialog = dialog;
		this.order = order;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		ArrayMap<String, Object> params = new ArrayMap<String, Object>(1);
		params.put("order_id", order.getId());
		owner.requestHelper.post(owner.cancelPath, params, true, true);
	}
}
