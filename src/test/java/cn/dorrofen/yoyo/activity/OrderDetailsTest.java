/*
 * Exercises the order detail page against the test server's order states. Orders are booked and
 * then changed on the server (paid, nurse assigned, finished, cancelled), and each time a fresh
 * page is opened. details opens the page and waits for its loading dialog to close; shownParts
 * turns the four action areas into a 0/1 string for compact checks. Confirm buttons in the latest
 * dialog are pressed directly, and the final status is read back from the server.
 */
package cn.dorrofen.yoyo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.dorrofen.yoyo.AppTestCase;
import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.model.Route;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OrderDetailsTest extends AppTestCase {

	/**
	 * The digit order in shownParts follows this array: payment, cancel, assign-nurse info, stop.
	 */
	private static final int[] PARTS = {R.id.layout_orderPayment, R.id.layout_orderCancel,
			R.id.layout_orderMateNurse, R.id.layout_orderStop};

	/** 打开订单详情 (带着下单时的订单)，等它取回服务器上的订单 */
	private static OrderStateAndDetailsActivity details(Route order) {
		OrderStateAndDetailsActivity a = start(OrderStateAndDetailsActivity.class,
				new Intent().putExtra("serverOrder", order));
		// Assumes the page shows a dialog while it loads; the wait ends when that dialog closes,
		// i.e. the server order has arrived.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	/** 四个操作区各自是否显示，如 "1000" */
	private static String shownParts(OrderStateAndDetailsActivity a) {
		StringBuilder sb = new StringBuilder();
		for (int id : PARTS) {
			// An unpaid order gives "1000": only the payment section is visible.
			sb.append(a.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0);
		}
		return sb.toString();
	}

	private static String text(OrderStateAndDetailsActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_dialogconfirm).performClick();
	}

	private static int serverStatus(Route order) throws Exception {
		String answer = post("/getOrderById", "order_id", order.getId());
		// Reads the raw order_status from the server, independent of what the page shows.
		return new JSONObject(answer).getJSONObject("order").getInt("order_status");
	}

	@Test
	public void showsTheFourStatesOfTheServerOrder() {
		login("13800000001");
		loadBaseInfo();
		Route order = book();
		OrderStateAndDetailsActivity a = details(order);
		assertEquals("1000", shownParts(a));
		assertEquals("订单编号：" + order.getOrderNo(), text(a, R.id.tv_orderNumber));
		// The detail page prints the price with two decimals; the order list in OrderListsTest
		// shows the same 150 as "150.0元".
		assertEquals("150.00元", text(a, R.id.tv_orderPrice));
		assertEquals("护理服务：居家白天护理-1天", text(a, R.id.tv_order_serverMessage));
		assertEquals("北京市人民路1号", text(a, R.id.tv_serverAddress));
		assertEquals("13800000001", text(a, R.id.tv_contactPhone));

		server.markPaid(order.getId());
		// Paid but without a nurse, only the cancel section shows.
		assertEquals("0100", shownParts(details(order)));

		server.assignNurse(order.getId(), "李护工", "从业五年", "13700000000");
		a = details(order);
		// With a nurse assigned, the nurse info and stop sections show together.
		assertEquals("0011", shownParts(a));
		assertEquals("李护工 从业五年 13700000000", text(a, R.id.tv_nurseName) + " "
				+ text(a, R.id.tv_nurseMessage) + " " + text(a, R.id.tv_nursePhone));

		post("/finishOrder", "order_id", order.getId());
		a = details(order);
		// Once finished, only the nurse info remains, and the completed step label turns green.
		assertEquals("0010", shownParts(a));
		assertEquals(a.getResources().getColor(R.color.text_mgreen_5dc215),
				((TextView) a.findViewById(R.id.tv_state_complete)).getCurrentTextColor());
	}

	@Test
	public void payAndCancelAnUnpaidOrder() throws Exception {
		login("13800000001");
		loadBaseInfo();
		Route order = book();
		OrderStateAndDetailsActivity a = details(order);
		click(a, R.id.btn_payment);
		Intent pay = nextStarted(a);
		assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
		// The pay page receives the same order, matched by id because the extra is a deserialized
		// copy.
		assertEquals(order.getId(), ((Route) pay.getSerializableExtra("serverOrder")).getId());

		click(a, R.id.btn_deleteOrder);
		confirm();
		waitToast("取消订单成功");
		assertTrue(a.isFinishing());
		// After cancellation the server status is 0.
		assertEquals(0, serverStatus(order));
	}

	@Test
	public void callServiceAndFinishAServingOrder() throws Exception {
		login("13800000001");
		loadBaseInfo();
		Route order = book();
		server.markPaid(order.getId());
		server.assignNurse(order.getId(), "李护工", "从业五年", "13700000000");
		OrderStateAndDetailsActivity a = details(order);
		click(a, R.id.btn_stopOrder);
		confirm();
		Intent call = nextStarted(a);
		// The stop button, after confirmation, only starts a phone call; the order stays open for
		// the completion check below.
		assertEquals(Intent.ACTION_CALL, call.getAction());

		click(a, R.id.btn_completeOrder);
		confirm();
		waitToast("操作成功");
		assertTrue(a.isFinishing());
		// Confirming completion sets the server status to 4.
		assertEquals(4, serverStatus(order));
	}
}
