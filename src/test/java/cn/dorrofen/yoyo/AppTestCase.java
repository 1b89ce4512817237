package cn.dorrofen.yoyo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.dorrofen.yoyo.activity.AppApplication;
import cn.dorrofen.yoyo.activity.LoginByVerifyActivity;
import cn.dorrofen.yoyo.db.ConsumerDao;
import cn.dorrofen.yoyo.model.Consumer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ApiServer;

/**
 * 测试基类：每个测试一个新的替身服务器，应用的 yoyo.server 指向它，应用的静态数据清空
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = ApiServer.start(0);
		System.setProperty("yoyo.server", server.baseUrl());
		AppApplication.userInfo = new Consumer();
		AppApplication.provinces.clear();
		AppApplication.cities.clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** 运行主线程的消息，直到条件成立 (最多 10 秒) */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("等待超时", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** 等待指定文字的提示 */
	protected static void waitToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue(view.performClick());
	}

	/** 启动 Activity (create/start/resume/visible) */
	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type)
				: Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	/** 下一个被启动的界面 */
	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** 通过快捷登录界面登录 (短信验证码由服务器发出) */
	protected void login(String mobile) {
		LoginByVerifyActivity activity = start(LoginByVerifyActivity.class, null);
		type(activity, R.id.et_phoneCode, mobile);
		click(activity, R.id.btn_verify);
		waitUntil(() -> !activity.findViewById(R.id.btn_verify).isEnabled());
		type(activity, R.id.et_verifyCode, server.lastCode(mobile));
		click(activity, R.id.btn_login);
		waitUntil(() -> AppApplication.userInfo.getId() != 0
				&& new ConsumerDao(activity).queryLatest().getAccessToken() != null);
	}

	/** 直接向服务器提交表单 (带已登录用户的令牌)，返回服务器的回答 */
	protected String post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		if (AppApplication.userInfo.getAccessToken() != null) {
			c.setRequestProperty("access-token", AppApplication.userInfo.getAccessToken());
		}
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** 已登录用户下一个订单：广州越秀的医院白天护理，明天 08:30 起 3 天，半自理，有传染病 */
	protected String createOrder() throws Exception {
		return post("/createOrder", "service_time_type=1&patient_situation_type=2&has_disease=1&service_method=2"
				+ "&order_start_date=" + LocalDate.now().plusDays(1) + "&order_time=8.5&order_days=3"
				+ "&patient_name=Li&patient_tel=13900000000&province_id=3&city_id=3&district_id=8&detailed_addr=No.1");
	}
}
