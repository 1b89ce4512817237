/*
 * Click handler for one OrderNonPaymentAdapter row that reports action code 2 and its position to
 * the adapter's listener. The listener is read at click time, and the click is dropped when it is
 * null.
 */
package cn.dorrofen.yoyo.adapter;

import android.view.View;

class OrderDeleteClickListener implements View.OnClickListener {

    final OrderNonPaymentAdapter adapter;
    final int position;

    OrderDeleteClickListener(OrderNonPaymentAdapter adapter, int position) {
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
