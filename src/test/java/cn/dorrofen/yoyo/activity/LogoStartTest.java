/*
 * Covers two ways the splash screen starts. A pushed order passed as the "serverOrder" extra opens
 * its detail page, and Back from there returns home. A login saved in the database is loaded back
 * into the shared user after the in-memory one is wiped.
 */
package cn.dorrofen.yoyo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.dorrofen.yoyo.AppTestCase;
import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.db.ConsumerDao;
import cn.dorrofen.yoyo.model.Consumer;
import cn.dorrofen.yoyo.model.Route;
import cn.dorrofen.yoyo.util.ResponseParser;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;

/** 启动页：推送入口打开订单详情；保存的登录在下次启动时恢复 */
public class LogoStartTest extends AppTestCase {

	@Test
	public void pushOrderOpensItsDetailsAndBackLeadsHome() throws Exception {
		login("13800000031");
		// The order goes through the same parser the app uses, so the extra carries a real Route,
		// as a push message would.
		Route order = ResponseParser.parseOrder(new JSONObject(createOrder()).getJSONObject("order"));
		LogoActivity logo = start(LogoActivity.class, new Intent().putExtra("serverOrder", order));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = nextStarted(logo);
		assertEquals(OrderStateAndDetailsActivity.class.getName(), next.getComponent().getClassName());
		// The detail page is told it came from the splash screen; the Back test below relies on
		// that tag.
		assertEquals("LogoActivity", next.getStringExtra("into_from"));
		assertTrue(logo.isFinishing());

		// The order is marked paid before the detail page opens, so seeing the cancel section
		// later proves the page fetched fresh state and did not just trust the extra.
		server.markPaid(order.getId());
		OrderStateAndDetailsActivity details = start(OrderStateAndDetailsActivity.class, next);
		assertEquals("订单编号：" + order.getOrderNo(),
				((TextView) details.findViewById(R.id.tv_orderNumber)).getText().toString());
		waitUntil(() -> details.findViewById(R.id.layout_orderCancel).isShown());// 详情页取到服务器上已支付的订单
		// Because this page was entered from the splash screen, Back starts MainActivity instead
		// of only closing.
		details.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), nextStarted(details).getComponent().getClassName());
	}

	@Test
	public void savedLoginIsRestoredOnNextStart() {
		login("13800000032");
		// The token is read from the database row written by login, not from memory, because
		// memory is about to be reset.
		String token = new ConsumerDao(AppApplication.context).queryLatest().getAccessToken();
		AppApplication.userInfo = new Consumer();// 应用重新启动

		start(LogoActivity.class, null);
		// Starting the splash screen alone must restore the saved token into the shared user.
		assertEquals(token, AppApplication.userInfo.getAccessToken());
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.relayout_me);
		// Idling lets the "me" fragment finish its transaction before its mobile label is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("13800000032", ((TextView) main.findViewById(R.id.tv_userMobile)).getText().toString());
	}
}
