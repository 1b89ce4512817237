package cn.dorrofen.yoyo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.dorrofen.yoyo.AppTestCase;
import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.customview.dialog.DateTimePickerDialog;
import cn.dorrofen.yoyo.customview.dialog.DayNumPickerDialog;
import cn.dorrofen.yoyo.customview.dialog.SexPickerDialog;
import cn.dorrofen.yoyo.customview.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BookingTest extends AppTestCase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 滚轮正中 (选中) 的文字 */
	private static String centre(View parent, int id) {
		WheelView wheel = (WheelView) parent.findViewById(id);
		// The middle child is taken as the selected row. With 5 children that is index 5 / 2 = 2.
		return ((TextView) wheel.getChildAt(wheel.getChildCount() / 2)).getText().toString();
	}

	/** 手指在滚轮上拖过 items 项 (正数向后)，还未松开；返回手指的位置 */
	private static float drag(WheelView wheel, int items) {
		// Moving the finger up by items × row height scrolls forward. With 40-high rows and items
		// = 2, the finger goes from 500 to 420. The row height comes from the first child's layout
		// params.
		float y = 500, to = y - items * wheel.getChildAt(0).getLayoutParams().height;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
		// No ACTION_UP is sent, so the wheel is still held when this returns.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, to, 0));
		return to;
	}

	/** 手指在滚轮上拖过 items 项 (正数向后) 后松开 */
	private static void scroll(WheelView wheel, int items) {
		float to = drag(wheel, items);
		long t = SystemClock.uptimeMillis();
		// Released exactly where the drag stopped, so the release adds no extra movement.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, to, 0));
	}

	private static OrderEditActivity orderEdit() {
		// Service method 1 is what the family-nurse page passes to this form. The hospital page
		// passes 2.
		return start(OrderEditActivity.class, new Intent().putExtra("service_method", 1));
	}

	/** 点开一个对话框里的按钮前，先等它出现 */
	private static Dialog waitDialog(Class<? extends Dialog> type) {
		// Waits until the newest dialog is of the wanted type, then idles the main looper so its
		// posted work has run before any button in it is clicked.
		waitUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()));
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void addressWheelsReloadAndReturnTheJoinedAddress() {
		// Base info must be loaded first. Without it these choice screens close at once, as
		// choiceScreensCloseWithoutBaseInfo shows.
		loadBaseInfo();
		OrderEditActivity edit = orderEdit();
		click(edit, R.id.layout_serverAddress);
		Intent request = nextStarted(edit);
		AddressEditActivity address = start(AddressEditActivity.class, request);
		View root = address.getWindow().getDecorView();
		assertEquals("北京市 北京市 东城区", centre(root, R.id.select_provinces) + " "
				+ centre(root, R.id.select_cities) + " " + centre(root, R.id.select_districts));

		// Changing the province reloads the city and district wheels at the first entry of the new
		// province.
		scroll((WheelView) address.findViewById(R.id.select_provinces), 2);
		assertEquals("广东省 广州市 越秀区", centre(root, R.id.select_provinces) + " "
				+ centre(root, R.id.select_cities) + " " + centre(root, R.id.select_districts));
		scroll((WheelView) address.findViewById(R.id.select_cities), 1);
		assertEquals("深圳市 罗湖区", centre(root, R.id.select_cities) + " " + centre(root, R.id.select_districts));

		// Confirming without a detailed address is refused with a toast.
		click(address, R.id.btn_topTitleConfirm);
		waitToast("请输入详细地址！");
		type(address, R.id.et_detailed, "深南大道1号");
		click(address, R.id.btn_topTitleConfirm);
		returnResult(edit, request, address);
		// Province, city, district and detail are joined with no separators.
		assertEquals("广东省深圳市罗湖区深南大道1号", text(edit, R.id.tv_serverAddress));
	}

	@Test
	public void choiceScreensCloseWithoutBaseInfo() {
		// With no base info loaded, both screens are already finishing when start returns.
		assertTrue(start(AddressEditActivity.class, null).isFinishing());
		waitToast("获取城市信息失败！");
		assertTrue(start(ServerChooseActivity.class, null).isFinishing());
		waitToast("获取服务信息失败！");
	}

	@Test
	public void addressStartsOnThePassedPlaceAndLeavesOutAMunicipalityCity() {
		loadBaseInfo();
		OrderEditActivity edit = orderEdit();
		click(edit, R.id.layout_serverAddress);
		Intent request = nextStarted(edit);
		AddressEditActivity address = start(AddressEditActivity.class, request);
		scroll((WheelView) address.findViewById(R.id.select_provinces), 2);
		scroll((WheelView) address.findViewById(R.id.select_cities), 1);
		scroll((WheelView) address.findViewById(R.id.select_districts), 2);
		type(address, R.id.et_detailed, "深南大道1号");
		click(address, R.id.btn_topTitleConfirm);
		returnResult(edit, request, address);
		assertEquals("广东省深圳市南山区深南大道1号", text(edit, R.id.tv_serverAddress));
		// A service is chosen now so the later address change can be seen to re-price it.
		chooseService(edit);

		// 再次打开：从上次选的地方开始
		click(edit, R.id.layout_serverAddress);
		request = nextStarted(edit);
		address = start(AddressEditActivity.class, request);
		View root = address.getWindow().getDecorView();
		assertEquals("广东省 深圳市 南山区", centre(root, R.id.select_provinces) + " "
				+ centre(root, R.id.select_cities) + " " + centre(root, R.id.select_districts));
		assertEquals("深南大道1号", text(address, R.id.et_detailed));
		WheelView provinces = (WheelView) root.findViewById(R.id.select_provinces);
		// Child 2 is the selected row and child 1 is the row above it.
		assertTrue("选中的省份大字显示", ((TextView) provinces.getChildAt(2)).getTextSize()
				> ((TextView) provinces.getChildAt(1)).getTextSize());

		// 拖动中 (未松开) 仍是已选的省份大字显示；直辖市不写城市名；已选的服务按新地址重新计算
		float to = drag(provinces, -1);
		assertTrue("拖动中已选的省份大字显示", ((TextView) provinces.getChildAt(3)).getTextSize()
				> ((TextView) provinces.getChildAt(2)).getTextSize());
		long t = SystemClock.uptimeMillis();
		provinces.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, to, 0));
		click(address, R.id.btn_topTitleConfirm);
		returnResult(edit, request, address);
		// For this municipality the city name is left out. The detailed address typed earlier is
		// kept.
		assertEquals("上海市黄浦区深南大道1号", text(edit, R.id.tv_serverAddress));
		// The price area is hidden on return and comes back only once the price for the new
		// address has arrived.
		assertEquals(View.GONE, edit.findViewById(R.id.layout_orderMessage).getVisibility());
		waitUntil(() -> edit.findViewById(R.id.layout_orderMessage).getVisibility() == View.VISIBLE);
		// 150.00 is the one-day price of the service that chooseService picks, the same amount the
		// submit test pays.
		assertEquals("150.00", text(edit, R.id.tv_allPriceNum));
	}

	@Test
	public void serviceChoiceGivesPriceAndDatesBackToTheOrder() {
		loadBaseInfo();
		OrderEditActivity edit = orderEdit();
		chooseAddress(edit);
		click(edit, R.id.layout_serverChoose);
		Intent request = nextStarted(edit);
		ServerChooseActivity choose = start(ServerChooseActivity.class, request);

		click(choose, R.id.personalCondition_littleOneself);
		click(choose, R.id.btn_infect);
		// This grid child count matches the 4 service types in base info.
		assertEquals(4, ((GridView) choose.findViewById(R.id.sv_serverType)).getChildCount());

		click(choose, R.id.layout_serverTime);
		Dialog picker = waitDialog(DateTimePickerDialog.class);
		assertEquals("服务时段    08:00-20:00",
				((TextView) picker.findViewById(R.id.tv_subscribeTimeHint)).getText().toString());
		View pickerRoot = picker.getWindow().getDecorView();
		scroll((WheelView) picker.findViewById(R.id.select_date), 1);
		String date = centre(pickerRoot, R.id.select_date);
		// The time wheel starts at the opening of the 08:00-20:00 window.
		assertTrue(centre(pickerRoot, R.id.select_time).startsWith("08:00"));
		// Two steps move 08:00 to 09:00, so each step is half an hour.
		scroll((WheelView) picker.findViewById(R.id.select_time), 2);
		picker.findViewById(R.id.btn_selectComplete).performClick();
		waitUntil(() -> "250.00".equals(text(choose, R.id.tv_allPriceNum)));
		// The day number sits between 月 and 日 on the wheel. The form pads it to two digits, e.g.
		// "5" becomes "05日".
		String day = date.substring(date.indexOf('月') + 1, date.indexOf('日'));
		assertTrue(text(choose, R.id.tv_startServerDate).endsWith((day.length() == 1 ? "0" : "") + day + "日"));
		assertEquals("09:00", text(choose, R.id.tv_startServerTime));
		// A one-day service ends at the close of the window.
		assertEquals("20:00", text(choose, R.id.tv_endServerTime));

		click(choose, R.id.layout_serverDay_choose);
		Dialog days = waitDialog(DayNumPickerDialog.class);
		assertEquals("1 天", centre(days.getWindow().getDecorView(), R.id.select_dateNum));
		// Moving 1 day by two steps gives 3 days, and 250.00 × 3 = 750.00.
		scroll((WheelView) days.findViewById(R.id.select_dateNum), 2);
		days.findViewById(R.id.btn_selectComplete).performClick();
		waitUntil(() -> "750.00".equals(text(choose, R.id.tv_allPriceNum)));
		assertEquals("3 天", text(choose, R.id.tv_serverDayMessage));
		click(choose, R.id.personalCondition_unableOneself);
		// Switching the condition re-prices the order: 930.00 over 3 days is 310.00 a day.
		waitUntil(() -> "930.00".equals(text(choose, R.id.tv_allPriceNum)));
		// Kept so the order form can be checked to receive the same end date.
		String end = text(choose, R.id.tv_endServerDate);

		click(choose, R.id.btn_costExplain);
		assertEquals(ServerPriceDisplayActivity.class.getName(), nextStarted(choose).getComponent().getClassName());

		click(choose, R.id.btn_chooseConfirm);
		returnResult(edit, request, choose);
		// The order form writes days with no space ("3天"), unlike the choice screen ("3 天").
		assertEquals("居家—完全失能", text(edit, R.id.tv_serverMessage));
		assertEquals("930.00", text(edit, R.id.tv_allPriceNum));
		assertEquals("3天", text(edit, R.id.tv_serverDayNumMessage));
		assertEquals(end, text(edit, R.id.tv_endServerDate));
	}

	@Test
	public void aPriceRequestThatFailsLeavesNoOldPriceToConfirm() {
		loadBaseInfo();
		OrderEditActivity edit = orderEdit();
		chooseAddress(edit);
		click(edit, R.id.layout_serverChoose);
		ServerChooseActivity choose = start(ServerChooseActivity.class, nextStarted(edit));
		// Round 0 gets an error answer from the server and round 1 has no network. Each round must
		// clear the time and price chosen before it.
		for (int i = 0; i < 2; i++) {
			// Reset so that waitDialog and waitToast see only this round's dialog and toast.
			ShadowDialog.reset();
			ShadowToast.reset();
			click(choose, R.id.layout_serverTime);
			waitDialog(DateTimePickerDialog.class).findViewById(R.id.btn_selectComplete).performClick();
			waitUntil(() -> choose.findViewById(R.id.layout_orderMessage).getVisibility() == View.VISIBLE);
			if (i == 0) {
				// 服务器对新的病情回答错误
				System.setProperty("yoyo.server", server.baseUrl() + "/none");
				click(choose, R.id.personalCondition_littleOneself);
				waitToast("接口不存在：/none/preOrder");
				System.setProperty("yoyo.server", server.baseUrl());
			} else {
				// 网络断开
				ConnectivityManager cm = (ConnectivityManager) choose.getSystemService(Context.CONNECTIVITY_SERVICE);
				// A null active network is treated as offline.
				shadowOf(cm).setActiveNetworkInfo(null);
				click(choose, R.id.btn_infect);
				waitToast("网络连接失败，请检查网络设置！");
			}
			// After a failed price request the chosen time is cleared and the price hidden, so no
			// stale price can be confirmed.
			assertEquals("点击选择", text(choose, R.id.tv_serverTimeMessage));
			assertEquals(View.GONE, choose.findViewById(R.id.layout_orderMessage).getVisibility());
			click(choose, R.id.btn_chooseConfirm);
			waitToast("请选择服务开始时间!");
			assertFalse(choose.isFinishing());
		}
	}

	@Test
	public void serviceChoiceRefusesWhatTheTypeDoesNotAllow() {
		loadBaseInfo();
		OrderEditActivity edit = orderEdit();
		click(edit, R.id.layout_serverChoose);
		// Choosing a service requires an address first.
		waitToast("请先选择服务地址");
		chooseAddress(edit);
		click(edit, R.id.layout_serverChoose);
		ServerChooseActivity choose = start(ServerChooseActivity.class, nextStarted(edit));
		GridView grid = (GridView) choose.findViewById(R.id.sv_serverType);

		click(choose, R.id.btn_chooseConfirm);
		waitToast("请选择服务开始时间!");
		click(choose, R.id.layout_serverDay_choose);
		waitToast("请先选择服务开始时间！");
		// The service at grid position 2 does not allow several days.
		grid.getChildAt(2).findViewById(R.id.tv_serverName).performClick();
		click(choose, R.id.layout_serverDay_choose);
		waitToast("抱歉，该服务不支持选择多天！");

		// 按月的服务：月数选择，结束于若干月后的同一时刻
		grid.getChildAt(3).findViewById(R.id.tv_serverName).performClick();
		click(choose, R.id.layout_serverTime);
		waitDialog(DateTimePickerDialog.class).findViewById(R.id.btn_selectComplete).performClick();
		waitUntil(() -> "6000.00".equals(text(choose, R.id.tv_allPriceNum)));
		click(choose, R.id.layout_serverDay_choose);
		Dialog months = waitDialog(DayNumPickerDialog.class);
		scroll((WheelView) months.findViewById(R.id.select_dateNum), 1);
		assertEquals("2 月", centre(months.getWindow().getDecorView(), R.id.select_dateNum));
		months.findViewById(R.id.btn_selectComplete).performClick();
		waitUntil(() -> "12000.00".equals(text(choose, R.id.tv_allPriceNum)));
		assertEquals("2月", text(choose, R.id.tv_serverDayNumMessage));
		// A monthly service ends at the same time of day as it starts.
		assertEquals(text(choose, R.id.tv_startServerTime), text(choose, R.id.tv_endServerTime));
	}

	@Test
	public void sexPickerSetsTheNurseSex() {
		loadBaseInfo();
		OrderEditActivity edit = orderEdit();
		chooseAddress(edit);
		click(edit, R.id.layout_serverSex);
		Dialog dialog = waitDialog(SexPickerDialog.class);
		dialog.findViewById(R.id.btn_sexFemale).performClick();
		assertEquals("女", text(edit, R.id.tv_sex));
		click(edit, R.id.layout_serverChoose);
		// Female is sent as 0 and male as 1.
		assertEquals(0, nextStarted(edit).getIntExtra("careworker_sex", -1));

		click(edit, R.id.layout_serverSex);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sexMale).performClick();
		assertEquals("男", text(edit, R.id.tv_sex));
		click(edit, R.id.layout_serverChoose);
		assertEquals(1, nextStarted(edit).getIntExtra("careworker_sex", -1));

		click(edit, R.id.layout_serverSex);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sexAny).performClick();
		assertEquals("不限", text(edit, R.id.tv_sex));
		click(edit, R.id.layout_serverChoose);
		// The default of 5 is not returned, so "any" is sent explicitly as -1 rather than left
		// out.
		assertEquals(-1, nextStarted(edit).getIntExtra("careworker_sex", 5));
	}

	@Test
	public void submitRefusesEachMissingFieldThenCreatesTheOrder() {
		login("13800000001");
		loadBaseInfo();
		OrderEditActivity edit = orderEdit();
		// After login, the contact phone is pre-filled with the account's mobile.
		assertEquals("13800000001", text(edit, R.id.et_phoneCode));
		type(edit, R.id.et_phoneCode, "");
		click(edit, R.id.btn_submitOrder);
		waitToast("请输入联系人电话号码！");
		// A 7-digit number fails the format check.
		type(edit, R.id.et_phoneCode, "1380000");
		click(edit, R.id.btn_submitOrder);
		waitToast("手机号格式不正确!");
		type(edit, R.id.et_phoneCode, "13900000002");
		click(edit, R.id.btn_submitOrder);
		waitToast("请输入联系人姓名！");
		type(edit, R.id.ed_serverUserName, "张三");
		click(edit, R.id.btn_submitOrder);
		waitToast("服务地址不能为空！");
		chooseAddress(edit);
		click(edit, R.id.btn_submitOrder);
		waitToast("请选择服务！");
		chooseService(edit);
		click(edit, R.id.btn_submitOrder);

		// A complete order closes the form and passes the created order to the payment screen.
		waitUntil(() -> edit.isFinishing());
		PayOrderActivity pay = start(PayOrderActivity.class, nextStarted(edit));
		assertEquals("立即支付150.00元", text(pay, R.id.btn_payOrder));
	}
}
