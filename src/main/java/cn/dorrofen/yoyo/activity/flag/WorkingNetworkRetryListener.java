/*
 * Retry handler for the working list's network-error view; it requests the list again without
 * switching to the loading layer.
 */
package cn.dorrofen.yoyo.activity.flag;

import android.view.View;

class WorkingNetworkRetryListener implements View.OnClickListener {
	
	final WorkingOrdersFragment owner;
	
	WorkingNetworkRetryListener(WorkingOrdersFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.requestHelper.get(owner.requestPath, true, true);
	}
}
