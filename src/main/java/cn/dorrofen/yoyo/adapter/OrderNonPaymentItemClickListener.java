/*
 * Click handler for the body of one OrderNonPaymentAdapter row that sends action code 3 and its
 * position to the adapter's listener. The click is ignored when no listener is set.
 */
package cn.dorrofen.yoyo.adapter;

import android.view.View;

class OrderNonPaymentItemClickListener implements View.OnClickListener {

    final OrderNonPaymentAdapter adapter;
    final int position;

    OrderNonPaymentItemClickListener(OrderNonPaymentAdapter adapter, int position) {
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
