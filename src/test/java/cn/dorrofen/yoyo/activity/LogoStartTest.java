package cn.dorrofen.yoyo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.dorrofen.yoyo.AppTestCase;
import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.db.ConsumerDao;
import cn.dorrofen.yoyo.model.Consumer;
import cn.dorrofen.yoyo.model.Route;
import cn.dorrofen.yoyo.util.ApiError;
import cn.dorrofen.yoyo.util.HttpRequester;
import cn.dorrofen.yoyo.util.ResponseParser;

import java.time.Duration;
import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;

/** 启动页：推送入口打开订单详情；保存的登录在下次启动时恢复 */
public class LogoStartTest extends AppTestCase {

	/** 像应用一样向服务器下一个订单，返回解析出的订单 */
	private Route createOrder(String mobile) throws Exception {
		String[] answer = new String[1];
		HttpRequester requester = new HttpRequester(new HttpRequester.HttpCallback() {
			public void onSuccess(String url, String response) {
				answer[0] = response;
			}

			public void onFailure(String url, ApiError error) {
				answer[0] = error.name();
			}
		});
		ArrayMap<String, Object> params = new ArrayMap<String, Object>();
		String[] kv = { "service_time_type", "1", "patient_situation_type", "1", "has_disease", "0",
				"service_method", "1", "order_start_date", LocalDate.now().plusDays(1).toString(), "order_time", "9",
				"order_days", "2", "patient_name", "张三", "patient_tel", mobile, "province_id", "1",
				"city_id", "1", "district_id", "1", "detailed_addr", "东四北大街1号" };
		for (int i = 0; i < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1]);
		}
		requester.post("/createOrder", params, true, true);
		waitUntil(() -> answer[0] != null);
		return ResponseParser.parseOrder(new JSONObject(answer[0]).getJSONObject("order"));
	}

	@Test
	public void pushOrderOpensItsDetailsAndBackLeadsHome() throws Exception {
		login("13800000031");
		Route order = createOrder("13800000031");
		LogoActivity logo = start(LogoActivity.class, new Intent().putExtra("serverOrder", order));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = nextStarted(logo);
		assertEquals(OrderStateAndDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("LogoActivity", next.getStringExtra("into_from"));
		assertTrue(logo.isFinishing());

		server.markPaid(order.getId());
		OrderStateAndDetailsActivity details = start(OrderStateAndDetailsActivity.class, next);
		assertEquals("订单编号：" + order.getName(),
				((TextView) details.findViewById(R.id.tv_orderNumber)).getText().toString());
		waitUntil(() -> details.findViewById(R.id.layout_orderCancel).isShown());// 详情页取到服务器上已支付的订单
		details.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), nextStarted(details).getComponent().getClassName());
	}

	@Test
	public void savedLoginIsRestoredOnNextStart() {
		login("13800000032");
		String token = new ConsumerDao(AppApplication.context).queryLatest().getAccessToken();
		AppApplication.userInfo = new Consumer();// 应用重新启动

		start(LogoActivity.class, null);
		assertEquals(token, AppApplication.userInfo.getAccessToken());
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.relayout_me);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("13800000032", ((TextView) main.findViewById(R.id.tv_userMobile)).getText().toString());
	}
}
