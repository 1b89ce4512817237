/*
 * Runs ResponseParser on bodies from the test backend, fetched through AppTestCase's post, login
 * and createOrder helpers. handleResponseCode gives 0 on success and passes business codes through
 * without a toast. It gives -1 with a toast for an unreadable body or an expired login, and the
 * expired case also opens the verify-code login screen in a new task.
 */
package cn.dorrofen.yoyo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.dorrofen.yoyo.AppTestCase;
import cn.dorrofen.yoyo.activity.AppApplication;
import cn.dorrofen.yoyo.activity.LoginByVerifyActivity;
import cn.dorrofen.yoyo.db.ConsumerDao;
import cn.dorrofen.yoyo.model.Metrics;
import cn.dorrofen.yoyo.model.Route;

import java.time.LocalDate;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ResponseParserTest extends AppTestCase {

	private static void assertDate(LocalDate date, int hour, int minute, Metrics m) {
		// Both sides are joined unpadded as year-month-day hour:minute, so 8:30 stays 8:30 and a
		// single mismatch shows every field at once.
		assertEquals(date.getYear() + "-" + date.getMonthValue() + "-" + date.getDayOfMonth() + " " + hour + ":" + minute,
				m.getYear() + "-" + m.getMonth() + "-" + m.getDay() + " " + m.getHour() + ":" + m.getMinute());
	}

	@Test
	public void handlesSuccessServerErrorsUnreadableBodiesAndAnExpiredLogin() throws Exception {
		assertEquals(0, ResponseParser.handleResponseCode(AppApplication.context, post("/getActiveUserCount")));
		String unknown = post("/loginByPwd", "mobile", "13300133000", "passwd", "secret1");
		// The number has no account, so the body carries 2006 and its message, and no toast is
		// shown for it.
		assertEquals(2006, ResponseParser.handleResponseCode(AppApplication.context, unknown));
		assertEquals("该手机号未注册", ResponseParser.getErrorMessage(unknown));
		assertNull(ShadowToast.getTextOfLatestToast());

		// A body that is not JSON, such as an HTML error page, gives -1 and the generic
		// server-data toast.
		assertEquals(-1, ResponseParser.handleResponseCode(AppApplication.context, "<html>502</html>"));
		assertEquals("服务器数据异常，请稍后重试！", ShadowToast.getTextOfLatestToast());

		login("13300133000");
		server.expireTokens();
		assertEquals(-1, ResponseParser.handleResponseCode(AppApplication.context, post("/getUnpayedOrders")));
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf((Application) AppApplication.context).getNextStartedActivity();
		assertEquals(LoginByVerifyActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// After the expired login, the latest stored consumer has id 0.
		assertEquals(0, new ConsumerDao(AppApplication.context).queryLatest().getId());
	}

	@Test
	public void parsesTheServersOrdersWithDatesAndStatus() throws Exception {
		login("13300133000");
		Route order = ResponseParser.parseOrder(new JSONObject(createOrder()).getJSONObject("order"));
		LocalDate start = LocalDate.now().plusDays(1);
		assertTrue(order.getOrderNo().endsWith("000001"));
		// Price is a double, so it is compared within 0.001.
		assertEquals(750, order.getPrice(), 0.001);
		assertEquals(0, order.getPayStatus());
		assertEquals(1, order.getOrderStatus());
		assertEquals(2, order.getServiceMethod());
		assertEquals(3, order.getOrderDays());
		assertEquals("白天护理", order.getServiceType().getName());
		assertDate(start, 8, 30, order.getStartDateTime());
		// Three days starting tomorrow at 8:30 end two days after tomorrow at 20:00, because the
		// start day counts as the first day.
		assertDate(start.plusDays(2), 20, 0, order.getEndDateTime());
		assertEquals("广东省", order.getProvince().getName());
		assertEquals("广州市", order.getCity().getName());
		assertEquals("No.1", order.getAddress());
		assertEquals("13900000000", order.getPatientTel());
		// Until a nurse is assigned, the name is an empty string, not null.
		assertEquals("", order.getCareworkerName());

		server.markPaid(order.getId());
		server.assignNurse(order.getId(), "王芳", "护龄5年", "13700000001");
		// Once paid and given a nurse, the order appears once among working orders with pay status
		// 1, order status 3 and the nurse's details, and it does not appear among finished ones.
		ArrayList<Route> working = ResponseParser.parseOrderList(post("/getWorkingOrders"));
		assertEquals(1, working.size());
		assertEquals(1, working.get(0).getPayStatus());
		assertEquals(3, working.get(0).getOrderStatus());
		assertEquals("王芳", working.get(0).getCareworkerName());
		assertEquals("护龄5年", working.get(0).getCareworkerInfo());
		assertEquals("13700000001", working.get(0).getCareworkerTel());
		assertTrue(ResponseParser.parseOrderList(post("/getFinishedOrders")).isEmpty());
	}
}
