/*
 * Click handler for one OrderFinishAdapter row that sends action code 3 and its position to the
 * adapter's listener. Nothing is sent while that listener is null.
 */
package cn.dorrofen.yoyo.adapter;

import android.view.View;

class OrderFinishClickListener implements View.OnClickListener {

    final OrderFinishAdapter adapter;
    final int position;

    OrderFinishClickListener(OrderFinishAdapter adapter, int position) {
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
