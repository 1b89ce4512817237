/*
 * Retry handler for the finished list's network-error view; it requests the list again without
 * switching to the loading layer.
 */
package cn.dorrofen.yoyo.activity.flag;

import android.view.View;

class FinishedNetworkRetryListener implements View.OnClickListener {
	
	final FinishedOrdersFragment owner;
	
	FinishedNetworkRetryListener(FinishedOrdersFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.requestHelper.get(owner.requestPath, true, true);
	}
}
