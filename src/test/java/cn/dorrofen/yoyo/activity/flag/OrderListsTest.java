/*
 * Tests the three order lists on the order page. Orders in known states are booked on the test
 * server, and the test checks rows, row buttons, pull-to-refresh, the error views' retry buttons
 * and the confirm dialogs. The four arrays share one index: 0 unpaid, 1 in progress, 2 finished,
 * giving the tab button, list, pull layout and state layout of each. The helpers find rows, shown
 * texts and visible retry buttons, and they simulate a downward pull.
 */
package cn.dorrofen.yoyo.activity.flag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dorrofen.yoyo.AppTestCase;
import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.activity.MainActivity;
import cn.dorrofen.yoyo.activity.OrderStateAndDetailsActivity;
import cn.dorrofen.yoyo.activity.PayOrderActivity;
import cn.dorrofen.yoyo.customview.EasyLayerFrameLayout;
import cn.dorrofen.yoyo.model.Route;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OrderListsTest extends AppTestCase {

	private static final int[] TABS = {R.id.btn_orderNonPaymet, R.id.btn_orderServering, R.id.btn_orderFinish};
	private static final int[] LISTS = {R.id.lv_nonpayment, R.id.lv_servering, R.id.lv_orderFinish};
	private static final int[] PULLS = {R.id.pullLayout_nonPayment, R.id.pullLayout_servering, R.id.pullLayout_finish};
	/**
	 * These state layouts wrap each list and switch between loading, network-error, no-data and
	 * content views.
	 */
	private static final int[] STATES = {R.id.easyLayout_nonpay, R.id.easyLayout_orderServering, R.id.easyLayout_orderFinish};

	/** 下单：待支付、等待护工、服务中、已取消 各一单 */
	private Route[] fourOrders() {
		Route[] o = {book(), book(), book(), book()};
		// o[0] stays unpaid, o[1] is paid with no nurse, o[2] is paid with a nurse, and o[3] is
		// cancelled.
		server.markPaid(o[1].getId());
		server.markPaid(o[2].getId());
		server.assignNurse(o[2].getId(), "李护工", "从业五年", "13700000000");
		post("/cancelOrder", "order_id", o[3].getId());
		return o;
	}

	/** 点订单页的第 tab 个标签 (等订单页显示出来) */
	private static void tab(MainActivity main, int tab) {
		// The tab buttons exist only after the order fragment has been inflated.
		waitUntil(() -> main.findViewById(TABS[tab]) != null);
		click(main, TABS[tab]);
	}

	private static String rowText(MainActivity main, int list, int position, int id) {
		return ((TextView) row(main, list, position).findViewById(id)).getText().toString();
	}

	private static Route opened(MainActivity main) {
		Intent next = nextStarted(main);
		assertEquals(OrderStateAndDetailsActivity.class.getName(), next.getComponent().getClassName());
		return (Route) next.getSerializableExtra("serverOrder");
	}

	/** 界面上显示着这段文字 */
	private static boolean shows(MainActivity main, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the string, so only the isShown
		// filter tells a visible message from a hidden layer.
		main.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.stream().anyMatch(View::isShown);
	}

	/** 第 tab 个列表的错误界面里显示着的重新加载按钮 */
	private static View retry(MainActivity main, int tab, int id) {
		View state = main.findViewById(STATES[tab]);
		View button = state == null ? null : state.findViewById(id);
		// A button counts only when it is actually visible, so a hidden error layer does not pass
		// the wait.
		return button != null && button.isShown() ? button : null;
	}

	/** 手指把列表从顶部向下拉后松开 */
	private static void pull(MainActivity main, int tab) {
		View layout = main.findViewById(PULLS[tab]);
		long t = SystemClock.uptimeMillis();
		// All three events share one timestamp; down at y=10 and release at y=400 is a 390-pixel
		// drag, enough to trigger a refresh.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	private static void confirm(String message) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_dialogmessage)).getText().toString());
		dialog.findViewById(R.id.btn_dialogconfirm).performClick();
	}

	@Test
	public void eachTabShowsTheServerOrdersAndARowOpensIt() {
		login("13800000001");
		MainActivity main = loadBaseInfo().get();
		Route[] o = fourOrders();
		click(main, R.id.relayout_order);
		waitRows(main, LISTS[0], 1);
		assertEquals("订单编号：" + o[0].getOrderNo(), rowText(main, LISTS[0], 0, R.id.btn_orderNumber));
		// The list shows the price with one decimal, unlike the detail page's "150.00元".
		assertEquals("订单金额：150.0元", rowText(main, LISTS[0], 0, R.id.tv_orderPrice));
		assertEquals("护理服务：居家白天护理-1天", rowText(main, LISTS[0], 0, R.id.tv_serverMessage));
		row(main, LISTS[0], 0).findViewById(R.id.btn_paymentOrder).performClick();
		Intent pay = nextStarted(main);
		assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(o[0].getId(), ((Route) pay.getSerializableExtra("serverOrder")).getId());
		row(main, LISTS[0], 0).findViewById(R.id.layout_orderMessage).performClick();
		assertEquals(o[0].getId(), opened(main).getId());

		tab(main, 1);
		waitRows(main, LISTS[1], 2);
		// In the in-progress list the serving order o[2] is first and the nurse-pending o[1]
		// second; only the serving row offers confirm-complete.
		assertEquals("订单编号：" + o[2].getOrderNo(), rowText(main, LISTS[1], 0, R.id.btn_orderNumber));
		assertEquals("服务中", rowText(main, LISTS[1], 0, R.id.tv_orderStateMessage));
		assertEquals(View.VISIBLE, row(main, LISTS[1], 0).findViewById(R.id.btn_confirmComplete).getVisibility());
		assertEquals("安排护工中", rowText(main, LISTS[1], 1, R.id.tv_orderStateMessage));
		assertEquals(View.GONE, row(main, LISTS[1], 1).findViewById(R.id.btn_confirmComplete).getVisibility());
		row(main, LISTS[1], 1).findViewById(R.id.layout_orderMessage).performClick();
		assertEquals(o[1].getId(), opened(main).getId());

		tab(main, 2);
		waitRows(main, LISTS[2], 1);
		// A cancelled order lands in the finished list with the cancelled label.
		assertEquals("订单已取消", rowText(main, LISTS[2], 0, R.id.tv_serverOrderResult));
		row(main, LISTS[2], 0).findViewById(R.id.layout_orderMessage).performClick();
		assertEquals(o[3].getId(), opened(main).getId());
	}

	@Test
	public void pullingReloadsEachList() {
		login("13800000001");
		MainActivity main = loadBaseInfo().get();
		Route[] o = fourOrders();
		click(main, R.id.relayout_order);
		waitRows(main, LISTS[0], 1);
		tab(main, 1);
		waitRows(main, LISTS[1], 2);
		tab(main, 2);
		waitRows(main, LISTS[2], 1);
		// Server changes made after the lists loaded appear only after a pull.
		server.markPaid(o[0].getId());
		post("/finishOrder", "order_id", o[2].getId());

		tab(main, 0);
		pull(main, 0);
		// o[0] is now paid, so the unpaid list becomes empty.
		waitUntil(() -> shows(main, "暂无订单"));
		tab(main, 1);
		pull(main, 1);
		// The in-progress list now holds o[1] and o[0], with o[0] in row 1.
		waitUntil(() -> ("订单编号：" + o[0].getOrderNo()).equals(rowText(main, LISTS[1], 1, R.id.btn_orderNumber)));
		tab(main, 2);
		pull(main, 2);
		waitRows(main, LISTS[2], 2);
		// The finished list now holds the cancelled o[3] and, in row 1, the finished o[2].
		assertEquals("已服务", rowText(main, LISTS[2], 1, R.id.tv_serverOrderResult));
	}

	@Test
	public void theRetryButtonsOfTheErrorViewsReloadEachList() {
		login("13800000001");
		MainActivity main = loadBaseInfo().get();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		String url = server.baseUrl();
		for (int tab = 0; tab < 3; tab++) {
			final int t = tab;
			// Without an active network the list shows its network-error view.
			shadowOf(cm).setActiveNetworkInfo(null);
			if (tab == 0) {
				click(main, R.id.relayout_order);
			} else {
				tab(main, tab);
			}
			waitUntil(() -> retry(main, t, R.id.btn_netWorkErrorRefresh) != null);
			shadowOf(cm).setActiveNetworkInfo(network);
			// With the network back but the base URL pointed at an extra "/none" path, the retry
			// must end in the no-data view instead of the list.
			System.setProperty("yoyo.server", url + "/none");
			retry(main, t, R.id.btn_netWorkErrorRefresh).performClick();
			waitUntil(() -> retry(main, t, R.id.btn_noDataRefresh) != null);
			// Restoring the URL lets the no-data retry succeed; with nothing booked the list shows
			// the no-orders message.
			System.setProperty("yoyo.server", url);
			retry(main, t, R.id.btn_noDataRefresh).performClick();
			waitUntil(() -> shows(main, "暂无订单"));
		}
	}

	@Test
	public void aStateLayoutTakenOffAndPutBackShowsLoadingAgain() {
		login("13800000001");
		MainActivity main = loadBaseInfo().get();
		click(main, R.id.relayout_order);
		waitUntil(() -> shows(main, "暂无订单"));
		EasyLayerFrameLayout state = (EasyLayerFrameLayout) main.findViewById(STATES[0]);
		ViewGroup parent = (ViewGroup) state.getParent();
		int index = parent.indexOfChild(state);
		// Detaching and re-attaching the state layout at the same index must leave it able to show
		// its loading icon again.
		parent.removeView(state);
		parent.addView(state, index);
		state.showLoading();
		assertTrue(state.findViewById(R.id.iv_loadAction).isShown());
	}

	@Test
	public void cancelAnUnpaidOrder() {
		login("13800000001");
		MainActivity main = loadBaseInfo().get();
		book();
		click(main, R.id.relayout_order);
		waitRows(main, LISTS[0], 1);
		row(main, LISTS[0], 0).findViewById(R.id.btn_deleteOrder).performClick();
		// The cancel button asks for confirmation with this message before calling the server.
		confirm("确定取消该订单");
		waitToast("取消订单成功");
		// The cancelled order leaves the unpaid list and appears in the finished list with the
		// cancelled label.
		waitUntil(() -> shows(main, "暂无订单"));
		tab(main, 2);
		waitRows(main, LISTS[2], 1);
		assertEquals("订单已取消", rowText(main, LISTS[2], 0, R.id.tv_serverOrderResult));
	}

	@Test
	public void callServiceAndConfirmAServingOrderFinished() {
		login("13800000001");
		MainActivity main = loadBaseInfo().get();
		Route order = book();
		server.markPaid(order.getId());
		server.assignNurse(order.getId(), "李护工", "从业五年", "13700000000");
		click(main, R.id.relayout_order);
		tab(main, 1);
		waitRows(main, LISTS[1], 1);
		row(main, LISTS[1], 0).findViewById(R.id.btn_stopOrder).performClick();
		// The stop button only offers a phone call to customer service; confirming it starts an
		// ACTION_CALL intent.
		confirm("中断服务需要联系客服，是否立即拨打：\n 0000-00000000");
		assertEquals(Intent.ACTION_CALL, nextStarted(main).getAction());

		row(main, LISTS[1], 0).findViewById(R.id.btn_confirmComplete).performClick();
		// Confirming completion moves the order out of the in-progress list into the finished list
		// as served.
		confirm("点击确认后，平台会自动将您所付账款转入护工帐户。您是否要确认服务已完成？");
		waitToast("操作成功");
		waitUntil(() -> shows(main, "暂无订单"));
		tab(main, 2);
		waitRows(main, LISTS[2], 1);
		assertEquals("已服务", rowText(main, LISTS[2], 0, R.id.tv_serverOrderResult));
	}
}
