/*
 * Runs one shared scenario against both nurse-detail pages: toggling the content and notes panels,
 * and the arrange button asking for login first, then opening the order form with the page's
 * service method. It also checks the booked-people count, first from the server and then from its
 * cache once the server is gone.
 */
package cn.dorrofen.yoyo.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.dorrofen.yoyo.AppTestCase;
import cn.dorrofen.yoyo.R;

import org.junit.Test;

/** 居家护理 / 医院护理详情：服务内容与注意事项切换，立即安排先要求登录，再打开订单表单；已预约人数及其缓存 */
public class NurseDetailedTest extends AppTestCase {

	private static String count(Activity page) {
		// Keeps only the digits of the message, e.g. a count label of 1 person becomes "1".
		return ((TextView) page.findViewById(R.id.tv_orderMessage)).getText().toString().replaceAll("\\D", "");
	}

	private void switchesAndArranges(Class<? extends Activity> type, int content, int careful, int method) {
		Activity page = start(type, null);
		click(page, R.id.btn_takeCare);
		assertEquals(View.GONE, page.findViewById(content).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(careful).getVisibility());
		click(page, R.id.btn_serverContent);
		assertEquals(View.VISIBLE, page.findViewById(content).getVisibility());
		assertEquals(View.GONE, page.findViewById(careful).getVisibility());

		click(page, R.id.btn_arrange);
		assertEquals(LoginByVerifyActivity.class.getName(), nextStarted(page).getComponent().getClassName());
		// The second arrange click, now logged in, must open OrderEditActivity instead of login.
		login("13800000011");
		click(page, R.id.btn_arrange);
		Intent form = nextStarted(page);
		assertEquals(OrderEditActivity.class.getName(), form.getComponent().getClassName());
		// The form gets this page's service method: 1 for home care, 2 for hospital care.
		assertEquals(method, form.getIntExtra("service_method", 0));

		// Booking one order makes the next opened page count exactly one.
		createOrder();
		Activity counted = start(type, null);
		waitUntil(() -> count(counted).equals("1"));
		server.stop();
		Activity again = start(type, null);
		// With the server down the page shows the network-failure toast, yet still shows the count
		// of 1 it remembered from the previous load.
		waitToast("网络连接失败，请检查网络设置！");
		assertEquals("1", count(again));
	}

	@Test
	public void familyNurse() {
		switchesAndArranges(NurseDetailed_FamilyActiviy.class, R.id.familyLayout_serverContent,
				R.id.familyLayout_serverCareful, 1);
	}

	@Test
	public void hospitalNurse() {
		switchesAndArranges(NurseDetailed_HospitalActiviy.class, R.id.hospitalLayout_serverContent,
				R.id.hospitalLayout_serverCareful, 2);
	}
}
