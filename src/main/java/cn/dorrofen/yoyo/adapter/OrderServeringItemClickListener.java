/*
 * Click handler for the body of one OrderServeringAdapter row that sends action code 3 and its
 * position to the adapter's listener, when one is set.
 */
package cn.dorrofen.yoyo.adapter;

import android.view.View;

class OrderServeringItemClickListener implements View.OnClickListener {

	final OrderServeringAdapter adapter;
	final int position;
	OrderServeringItemClickListener(OrderServeringAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onAction(3, position);
		}
	}
}
