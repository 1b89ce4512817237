/*
 * Fills a list with orders that are being arranged or served, using recycled rows with stop and
 * confirm buttons. getView binds the same order texts as the other order lists, adds a state line
 * from the order status, and shows the confirm button only for status 3. Three position-bound
 * listeners report codes through the shared OrderActionListener field: the row body sends 3,
 * confirm sends 1 and stop sends 2.
 */
package cn.dorrofen.yoyo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.model.Route;

import java.util.ArrayList;

public class OrderServeringAdapter extends BaseAdapter {
    private ArrayList<Route> orders;
    private Context context;
    OrderActionListener listener;

    public OrderServeringAdapter(ArrayList<Route> orders, Context context, OrderActionListener listener) {
        this.orders = orders;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return this.orders.size();
    }

    @Override
    public Object getItem(int position) {
        return this.orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder caches child views, including the stop and confirm buttons, so recycled rows
        // skip the lookups.
        OrderServeringViewHolder holder = null;
        if (convertView == null) {
            holder = new OrderServeringViewHolder();
            // A row is inflated only when convertView is null, and its holder is stored as the
            // tag.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.itemview_order_servering, null);

			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_orderMessage);
            holder.stopButton = (Button) convertView.findViewById(R.id.btn_stopOrder);
            holder.confirmButton = (Button) convertView.findViewById(R.id.btn_confirmComplete);
            holder.orderNumber = (TextView) convertView.findViewById(R.id.btn_orderNumber);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_orderPrice);
            holder.serverMessageView = (TextView) convertView.findViewById(R.id.tv_serverMessage);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_orderTime);
            holder.serverPhoto = (ImageView) convertView.findViewById(R.id.iv_serverPhoto);
            holder.stateMessageView = (TextView) convertView.findViewById(R.id.tv_orderStateMessage);

            convertView.setTag(holder);
        } else {
            holder = (OrderServeringViewHolder) convertView.getTag();
        }

        // Confirm is hidden before binding so that a recycled row that last showed a status-3
        // order does not keep the button visible; only the status-3 branch turns it back on.
        holder.confirmButton.setVisibility(View.GONE);

        holder.orderNumber.setText(String.format("订单编号：%s", this.orders.get(position).getOrderNo()));
        holder.priceView.setText(String.format("订单金额：%s元", this.orders.get(position).getPrice()));

        // Example: serviceMethod 1, type name "N", 2 days, unit 1 gives "护理服务：居家N-2天".
        StringBuffer sb = new StringBuffer();
        if (orders.get(position).getServiceMethod() == 1) {
            sb.append("护理服务：居家");
        } else {
            sb.append("护理服务：医院");
        }

        sb.append(orders.get(position).getServiceType().getName()).append("-").append(this.orders.get(position).getOrderDays());
        // Unit 1 appends the day suffix, and any other value appends the month suffix.
        if (orders.get(position).getServiceType().getUnit() == 1) {
            sb.append("天");
        } else {
            sb.append("月");
        }
        holder.serverMessageView.setText(sb.toString());
        holder.timeView.setText(String.format("下单时间：%s", this.orders.get(position).getOrderTime()));

        // Statuses 1 and 2 share the caregiver-arranging text. Statuses other than 1, 2 and 3
        // leave the state text as it was.
        if (this.orders.get(position).getOrderStatus() == 2 || this.orders.get(position).getOrderStatus() == 1 ) {
            holder.stateMessageView.setText("安排护工中");
        } else if (this.orders.get(position).getOrderStatus() == 3) {//服务中
            holder.stateMessageView.setText("服务中");//订单已经在服务中了
            holder.confirmButton.setVisibility(View.VISIBLE);
        }

		// The listeners are rebuilt on every bind, so each one holds this row's current position.
		holder.layout.setOnClickListener(new OrderServeringItemClickListener(this, position));
		holder.confirmButton.setOnClickListener(new OrderServeringConfirmClickListener(this, position));
        holder.stopButton.setOnClickListener(new OrderServeringStopClickListener(this, position));

        return convertView;
    }

    class OrderServeringViewHolder {
		private RelativeLayout layout;
        private Button stopButton;
        private Button confirmButton;
        private TextView orderNumber;
        private TextView priceView;
        private TextView serverMessageView;
        private TextView timeView;
        private ImageView serverPhoto;
        private TextView stateMessageView;
    }
}
