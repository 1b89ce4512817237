/*
 * Click handler for an in-service order's stop button that sends action code 2 and the row
 * position to the adapter's listener, when one is set.
 */
package cn.dorrofen.yoyo.adapter;

import android.view.View;

class OrderServeringStopClickListener implements View.OnClickListener {

	final OrderServeringAdapter adapter;
	final int position;

	OrderServeringStopClickListener(OrderServeringAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onAction(2, position);
		}
	}
}
