/*
 * Walks through paying for a booked order, driving the pay page's choices and answers from the
 * payment SDK. The default WeChat option fails, and an Alipay answer with no preset result counts
 * as unfinished. A preset "9000" answer counts as paid, and an order the server has cancelled is
 * refused. Each exit is followed back into the main screen to check which order list it lands on.
 */
package cn.dorrofen.yoyo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.dorrofen.yoyo.AppTestCase;
import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.customview.dialog.ConfirmCancelDialog;
import cn.dorrofen.yoyo.model.Route;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PaymentTest extends AppTestCase {

	private static String orderNumber(MainActivity main, int listId) {
		// Reads the order number label of the first row in the given list.
		return ((TextView) row(main, listId, 0).findViewById(R.id.btn_orderNumber)).getText().toString();
	}

	@Test
	public void unpaidAnswersKeepTheOrderAndBackLeadsToTheUnpaidList() {
		login("13800000001");
		ActivityController<MainActivity> main = loadBaseInfo();
		Route order = book();
		PayOrderActivity pay = start(PayOrderActivity.class, new Intent().putExtra("serverOrder", order));
		assertEquals("立即支付150.00元", ((TextView) pay.findViewById(R.id.btn_payOrder)).getText().toString());
		// Back on the pay page only asks for confirmation; cancelling that dialog keeps the page
		// open.
		pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmCancelDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialogcancel).performClick();

		click(pay, R.id.btn_payOrder);
		// The pay button starts with WeChat selected, which fails here because no WeChat app is
		// present.
		waitToast("未检测到微信或者微信版本过低不支持该功能！");
		click(pay, R.id.layout_alipayPay);
		click(pay, R.id.btn_payOrder);
		// Without a preset result the Alipay call is treated as not completed, and the page stays
		// open.
		waitToast("支付未完成");
		assertFalse(pay.isFinishing());

		click(pay, R.id.btn_topTitleBack);
		ConfirmCancelDialog dialog = (ConfirmCancelDialog) ShadowDialog.getLatestDialog();
		// On the back dialog the confirm button means "don't pay now", so pressing it leaves the
		// page.
		assertEquals("暂不支付", ((TextView) dialog.findViewById(R.id.btn_dialogconfirm)).getText().toString());
		dialog.findViewById(R.id.btn_dialogconfirm).performClick();
		assertTrue(pay.isFinishing());
		Intent next = nextStarted(pay);
		// These extras send the main screen to its order tab, list 0 (unpaid).
		assertEquals(1, next.getIntExtra("showMianPageFragment", -1));
		assertEquals(0, next.getIntExtra("showOrderPageFragment", -1));

		// 待支付列表里仍是这个订单
		main.pause().newIntent(next).resume();
		waitRows(main.get(), R.id.lv_nonpayment, 1);
		assertEquals("订单编号：" + order.getOrderNo(), orderNumber(main.get(), R.id.lv_nonpayment));
	}

	@Test
	public void paidAnswerLeadsToTheWorkingList() {
		login("13800000001");
		ActivityController<MainActivity> main = loadBaseInfo();
		Route order = book();
		PayOrderActivity pay = start(PayOrderActivity.class, new Intent().putExtra("serverOrder", order));

		// A preset resultStatus of 9000 is the answer the page treats as success.
		PayTask.setNextResult("resultStatus={9000};memo={};result={}");
		click(pay, R.id.layout_alipayPay);
		click(pay, R.id.btn_payOrder);
		waitToast("支付成功");
		// The server is marked paid only now, since the pay page does not report payment to it;
		// the serving list below depends on this.
		server.markPaid(order.getId());
		assertTrue(pay.isFinishing());
		Intent next = nextStarted(pay);
		// A paid order lands on list 1, the in-progress list, where it waits for a nurse.
		assertEquals(1, next.getIntExtra("showOrderPageFragment", -1));

		main.pause().newIntent(next).resume();
		waitRows(main.get(), R.id.lv_servering, 1);
		assertEquals("订单编号：" + order.getOrderNo(), orderNumber(main.get(), R.id.lv_servering));
		assertEquals("安排护工中", ((TextView) row(main.get(), R.id.lv_servering, 0)
				.findViewById(R.id.tv_orderStateMessage)).getText().toString());
	}

	@Test
	public void anOrderTheServerNoLongerTakesIsNotPaid() {
		login("13800000001");
		loadBaseInfo();
		Route order = book();
		// The order is cancelled on the server before paying, so the pay page must reject it with
		// the "order cancelled" toast.
		post("/cancelOrder", "order_id", order.getId());
		PayOrderActivity pay = start(PayOrderActivity.class, new Intent().putExtra("serverOrder", order));
		click(pay, R.id.layout_alipayPay);
		click(pay, R.id.btn_payOrder);
		waitToast("订单已取消");
	}
}
