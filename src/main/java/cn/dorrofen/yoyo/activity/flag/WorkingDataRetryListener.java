/*
 * Retry handler for the working list's data-error view: it shows the loading layer, then requests
 * the list again.
 */
package cn.dorrofen.yoyo.activity.flag;

import android.view.View;

class WorkingDataRetryListener implements View.OnClickListener {
	
	final WorkingOrdersFragment owner;
	
	WorkingDataRetryListener(WorkingOrdersFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.stateLayout.showLoading();
		owner.requestHelper.get(owner.requestPath, true, true);
	}
}
