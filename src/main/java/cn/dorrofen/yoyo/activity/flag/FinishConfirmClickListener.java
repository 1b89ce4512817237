/*
 * Confirm handler for the finish-service dialog: it closes the dialog, shows the owner's loading
 * dialog and posts the order id to the owner's finish path. The owner dismisses the loading dialog
 * in onSuccess or onFailure.
 */
package cn.dorrofen.yoyo.activity.flag;

import android.support.v4.util.ArrayMap;
import android.view.View;

import cn.dorrofen.yoyo.customview.dialog.ConfirmCancelDialog;
import cn.dorrofen.yoyo.customview.dialog.LoadingDialog;
import cn.dorrofen.yoyo.model.Route;

class FinishConfirmClickListener implements View.OnClickListener {
	
	final WorkingOrdersFragment owner;
	final ConfirmCancelDialog dialog;
	final Route order;
	
	FinishConfirmClickListener(WorkingOrdersFragment owner, ConfirmCancelDialog dialog, Route order) {
		this.owner = owner;
		this.dialog = dialog;
		this.order = order;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// Created once and stored on the owner, so later confirms reuse the same dialog.
		if (owner.loadingDialog == null) {
			owner.loadingDialog = new LoadingDialog(owner.rootView.getContext());
		}
		owner.loadingDialog.setMessage("请稍后...");
		owner.loadingDialog.show();
		ArrayMap<String, Object> params = new ArrayMap<String, Object>(1);
		params.put("order_id", order.getId());
		owner.requestHelper.post(owner.finishPath, params, true, true);
	}
}
