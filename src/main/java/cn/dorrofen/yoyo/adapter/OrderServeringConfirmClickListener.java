/*
 * Click handler for an in-service order's confirm button that sends action code 1 and the row
 * position to the adapter's listener. It does nothing if the listener is null.
 */
package cn.dorrofen.yoyo.adapter;

import android.view.View;

class OrderServeringConfirmClickListener implements View.OnClickListener {

	final OrderServeringAdapter adapter;
	final int position;

	OrderServeringConfirmClickListener(OrderServeringAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onAction(1, position);
		}
	}
}
