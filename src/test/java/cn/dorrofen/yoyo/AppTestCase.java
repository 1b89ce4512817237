package cn.dorrofen.yoyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.dorrofen.yoyo.activity.AddressEditActivity;
import cn.dorrofen.yoyo.activity.AppApplication;
import cn.dorrofen.yoyo.activity.LoginByVerifyActivity;
import cn.dorrofen.yoyo.activity.MainActivity;
import cn.dorrofen.yoyo.activity.OrderEditActivity;
import cn.dorrofen.yoyo.activity.PayOrderActivity;
import cn.dorrofen.yoyo.activity.ServerChooseActivity;
import cn.dorrofen.yoyo.customview.dialog.DateTimePickerDialog;
import cn.dorrofen.yoyo.db.ConsumerDao;
import cn.dorrofen.yoyo.model.Consumer;
import cn.dorrofen.yoyo.model.Route;
import cn.dorrofen.yoyo.util.ApiError;
import cn.dorrofen.yoyo.util.HttpRequester;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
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
		AppApplication.serviceTypes.clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** 运行主线程的消息，直到条件成立 (最多 30 秒) */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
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
		// 先建好本地数据库 (应用里启动页早已建好)，免得下面的等待与请求线程同时建表
		new ConsumerDao(activity).queryLatest();
		type(activity, R.id.et_phoneCode, mobile);
		click(activity, R.id.btn_verify);
		waitUntil(() -> !activity.findViewById(R.id.btn_verify).isEnabled());
		type(activity, R.id.et_verifyCode, server.lastCode(mobile));
		click(activity, R.id.btn_login);
		waitUntil(() -> AppApplication.userInfo.getId() != 0
				&& new ConsumerDao(activity).queryLatest().getAccessToken() != null);
	}

	/** 已登录用户下一个订单：广州越秀的医院白天护理，明天 08:30 起 3 天，半自理，有传染病 */
	protected static String createOrder() {
		return post("/createOrder", "service_time_type", 1, "patient_situation_type", 2, "has_disease", 1,
				"service_method", 2, "order_start_date", LocalDate.now().plusDays(1), "order_time", 8.5, "order_days", 3,
				"patient_name", "Li", "patient_tel", "13900000000", "province_id", 3, "city_id", 3, "district_id", 8,
				"detailed_addr", "No.1");
	}

	/** 启动首页，等它加载好省市区和服务类型；之前界面启动的 Activity 不再关心 */
	protected static ActivityController<MainActivity> loadBaseInfo() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil(() -> !AppApplication.serviceTypes.isEmpty());
		shadowOf(main.get()).clearNextStartedActivities();
		return main;
	}

	/** 把 callee 用 setResult 交回的结果交给以 request 启动它的 caller */
	protected static void returnResult(Activity caller, Intent request, Activity callee) {
		shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	/** 在预约确认界面选第一个省市区，详细地址 人民路1号 */
	protected static void chooseAddress(OrderEditActivity edit) {
		click(edit, R.id.layout_serverAddress);
		Intent request = nextStarted(edit);
		AddressEditActivity address = start(AddressEditActivity.class, request);
		type(address, R.id.et_detailed, "人民路1号");
		click(address, R.id.btn_topTitleConfirm);
		returnResult(edit, request, address);
	}

	/** 在预约确认界面选第一个服务类型和第一个可选的开始时间 */
	protected static void chooseService(OrderEditActivity edit) {
		click(edit, R.id.layout_serverChoose);
		Intent request = nextStarted(edit);
		ServerChooseActivity choose = start(ServerChooseActivity.class, request);
		click(choose, R.id.layout_serverTime);
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DateTimePickerDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectComplete).performClick();
		waitUntil(() -> choose.findViewById(R.id.layout_orderMessage).getVisibility() == View.VISIBLE);
		click(choose, R.id.btn_chooseConfirm);
		returnResult(edit, request, choose);
	}

	/** 已登录并加载基础数据后，通过预约界面下一个居家护理订单，返回服务器生成的订单 */
	protected static Route book() {
		OrderEditActivity edit = start(OrderEditActivity.class, new Intent().putExtra("service_method", 1));
		type(edit, R.id.ed_serverUserName, "张三");
		chooseAddress(edit);
		chooseService(edit);
		click(edit, R.id.btn_submitOrder);
		waitUntil(() -> shadowOf(edit).peekNextStartedActivity() != null);
		Intent pay = nextStarted(edit);
		assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
		return (Route) pay.getSerializableExtra("serverOrder");
	}

	/** 界面上列表 listId 显示的第 position 行 */
	protected static View row(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** 等列表显示 count 行 */
	protected static void waitRows(Activity activity, int listId, int count) {
		waitUntil(() -> activity.findViewById(listId) != null && activity.findViewById(listId).isShown()
				&& ((ListView) activity.findViewById(listId)).getChildCount() == count);
	}

	/** 以登录用户的身份通过应用的 HttpRequester 提交 (键, 值, ...)，返回服务器的回答 */
	protected static String post(String path, Object... keyValues) {
		String[] answer = new String[1];
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put((String) keyValues[i], keyValues[i + 1]);
		}
		new HttpRequester(new HttpRequester.HttpCallback() {
			public void onSuccess(String url, String response) {
				answer[0] = response;
			}

			public void onFailure(String url, ApiError error) {
				answer[0] = error.name();
			}
		}).post(path, params, true, true);
		waitUntil(() -> answer[0] != null);
		return answer[0];
	}
}
