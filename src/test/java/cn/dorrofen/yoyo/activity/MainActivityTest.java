/*
 * Tests the main screen's tab switching, base-data loading with its cache fallback, reopening
 * through new intents, and push-alias setup after login. Two private helpers do the checking.
 * shown idles the main looper before looking at a view, so pending fragment switches have been
 * applied. assertTab compares a tab's label color and icon resource with the selected or
 * unselected look.
 */
package cn.dorrofen.yoyo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorrofen.yoyo.AppTestCase;
import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.db.JsonCacheDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTestCase {

	/** 该标签页的视图正在显示 */
	private static boolean shown(MainActivity main, int id) {
		// Fragment transactions run on the main looper, so without idling the old tab's views
		// could still be attached.
		shadowOf(Looper.getMainLooper()).idle();
		// The view may not exist yet if its fragment was never inflated, hence the null check
		// before isShown.
		return main.findViewById(id) != null && main.findViewById(id).isShown();
	}

	private static void assertTab(MainActivity main, int text, int icon, int iconRes, boolean selected) {
		int color = main.getResources().getColor(selected ? R.color.text_mgreen_5dc215 : R.color.text_mblack_666666);
		assertEquals(color, ((TextView) main.findViewById(text)).getCurrentTextColor());
		// getCreatedFromResId reports which drawable resource the icon was loaded from, so the
		// check tells the selected icon apart from the unselected one.
		assertEquals(iconRes, shadowOf(((ImageView) main.findViewById(icon)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void loadsBaseInfoAndUsesTheCacheWhenTheServerIsDown() {
		MainActivity main = start(MainActivity.class, null);
		waitUntil(() -> !AppApplication.provinces.isEmpty());
		// Index 2 and city index 1 fix the order of the server's base data; the cache check below
		// expects the same data after a restart.
		assertEquals("广东省", AppApplication.provinces.get(2).getName());
		assertEquals("深圳市", AppApplication.provinces.get(2).getCities().get(1).getName());
		assertEquals(4, AppApplication.serviceTypes.size());
		assertTrue(new JsonCacheDao(main).getJson("baseInfo").contains("白天护理"));

		// With the server stopped and the in-memory lists cleared, the second start can only
		// refill them from the JSON cached under "baseInfo": 3 provinces and 4 service types.
		server.stop();
		AppApplication.provinces.clear();
		AppApplication.serviceTypes.clear();
		start(MainActivity.class, null);
		waitUntil(() -> AppApplication.provinces.size() == 3 && AppApplication.serviceTypes.size() == 4);
	}

	@Test
	public void tabsFollowClicksAndOrdersAskForLogin() {
		MainActivity main = start(MainActivity.class, null);
		TextView title = main.findViewById(R.id.tv_topTitle);

		click(main, R.id.relayout_order);
		// Logged out, the order tab only opens the login page; the first page stays visible and
		// the order tab stays unselected.
		assertEquals(LoginByVerifyActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertTrue(shown(main, R.id.vp_banner));
		assertTab(main, R.id.tv_order, R.id.iv_order, R.drawable.icon_orderpage_noselect, false);

		click(main, R.id.relayout_me);
		assertTrue(shown(main, R.id.layout_userInfo));
		assertEquals("我的", title.getText().toString());
		assertTab(main, R.id.tv_me, R.id.iv_me, R.drawable.icon_mepage_selected, true);
		assertTab(main, R.id.tv_first, R.id.iv_first, R.drawable.icon_firstpage_noselect, false);

		// After login the same click really switches tabs, showing the order page's
		// unpaid/serving/finished buttons.
		login("13800000001");
		click(main, R.id.relayout_order);
		assertTrue(shown(main, R.id.btn_orderNonPaymet));
		assertEquals("订单", title.getText().toString());
		assertTab(main, R.id.tv_order, R.id.iv_order, R.drawable.icon_orderpage_selected, true);
		assertTab(main, R.id.tv_me, R.id.iv_me, R.drawable.icon_mepage_noselect, false);

		click(main, R.id.relayout_first);
		assertTrue(shown(main, R.id.vp_banner));
		assertEquals("优优照护", title.getText().toString());
		assertTab(main, R.id.tv_first, R.id.iv_first, R.drawable.icon_firstpage_selected, true);
	}

	/** singleTask：再次打开时按 extras 切换到订单标签的进行中列表，或回到首页的第一张轮播图 */
	@Test
	public void reopenedWithExtrasLandsOnThatTab() {
		login("13800000002");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// The two extras together pick the order tab and its second list (index 1, the in-progress
		// one), whose marker must then be visible.
		controller.pause().newIntent(new Intent().putExtra("showMianPageFragment", 1)
				.putExtra("showOrderPageFragment", 1)).resume();
		assertTrue(shown(main, R.id.btn_orderNonPaymet));
		assertTab(main, R.id.tv_order, R.id.iv_order, R.drawable.icon_orderpage_selected, true);
		assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.mark_orderServering).getVisibility());

		ViewPager banner = main.findViewById(R.id.vp_banner);
		// The banner is moved off page 0 so the next intent's reset to the first slide can be
		// seen.
		banner.setCurrentItem(2);
		// showMianPageFragment 0 alone returns to the first page and rewinds the banner to item 0.
		controller.pause().newIntent(new Intent().putExtra("showMianPageFragment", 0)).resume();
		assertTrue(shown(main, R.id.vp_banner));
		assertEquals(0, banner.getCurrentItem());
		assertTab(main, R.id.tv_order, R.id.iv_order, R.drawable.icon_orderpage_noselect, false);
	}

	/** 登录后以手机号设置推送别名，成功后记在 JPushSet 中 */
	@Test
	public void loginSetsPushAlias() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		SharedPreferences prefs = controller.get().getSharedPreferences("JPushSet", Context.MODE_PRIVATE);
		shadowOf(Looper.getMainLooper()).idle();
		// Before any login no alias attempt has been recorded in the "JPushSet" preferences.
		assertFalse(prefs.contains("TagSetState"));

		login("13800000003");
		// A new intent makes the activity resume with a logged-in user, which triggers the alias
		// call; the flag is set only once it succeeds.
		controller.pause().newIntent(new Intent()).resume();
		waitUntil(() -> prefs.getBoolean("TagSetState", false));
		assertEquals("13800000003", prefs.getString("TagSetName", null));
	}
}
