/*
 * Retry handler for the unpaid list's network-error view; it requests the list again without
 * showing the loading layer.
 */
package cn.dorrofen.yoyo.activity.flag;

import android.view.View;

class UnpaidNetworkRetryListener implements View.OnClickListener {
	
	final UnpaidOrdersFragment owner;
	
	UnpaidNetworkRetryListener(UnpaidOrdersFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.requestHelper.get(owner.requestPath, true, true);
	}
}
