/*
 * Tests the "me" page for a logged-out user (login entry, info pages, no logout button) and for a
 * logged-in user. After logout the saved session is cleared and the page reset, and Back from the
 * quick-login page returns home. opened clicks an entry, checks which activity it started and
 * hands back that intent so the target can be started with it.
 */
package cn.dorrofen.yoyo.activity.flag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.dorrofen.yoyo.AppTestCase;
import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.activity.AboutMeActivity;
import cn.dorrofen.yoyo.activity.LoginByVerifyActivity;
import cn.dorrofen.yoyo.activity.MainActivity;
import cn.dorrofen.yoyo.activity.Problem_ExplainActivity;
import cn.dorrofen.yoyo.activity.Problem_TicklingActivity;
import cn.dorrofen.yoyo.activity.ServerPriceDisplayActivity;
import cn.dorrofen.yoyo.db.ConsumerDao;
import cn.dorrofen.yoyo.model.Consumer;

import org.junit.Test;

public class MePageFragmentTest extends AppTestCase {

	private static MainActivity openMePage() {
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.relayout_me);
		// Idling applies the tab's fragment transaction so its views can be found.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static Intent opened(Activity from, int entry, Class<?> page) {
		click(from, entry);
		Intent intent = nextStarted(from);
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** 未登录显示登录入口；相关问题、问题反馈、收费详情、关于我们 */
	@Test
	public void loginEntryAndInfoPages() {
		MainActivity main = openMePage();
		assertEquals("登录 / 注册", ((TextView) main.findViewById(R.id.tv_userMobile)).getText().toString());
		// The logout button is hidden while logged out.
		assertEquals(View.GONE, main.findViewById(R.id.btn_logout).getVisibility());
		opened(main, R.id.layout_userInfo, LoginByVerifyActivity.class);

		Problem_ExplainActivity faq = start(Problem_ExplainActivity.class,
				opened(main, R.id.layout_problemExplain, Problem_ExplainActivity.class));
		assertEquals("相关问题", ((TextView) faq.findViewById(R.id.tv_topTitle)).getText().toString());
		// The help page loads this fixed address.
		assertEquals("http://faq.example/problems",
				shadowOf((WebView) faq.findViewById(R.id.webView)).getLastLoadedUrl());

		opened(main, R.id.layout_problemTickling, Problem_TicklingActivity.class);
		opened(main, R.id.layout_serverPrice, ServerPriceDisplayActivity.class);
		AboutMeActivity about = start(AboutMeActivity.class, opened(main, R.id.layout_aboutMe, AboutMeActivity.class));
		assertEquals("软件版本: V1.0.0", ((TextView) about.findViewById(R.id.tv_versionMessage)).getText().toString());
	}

	/** 已登录显示手机号；退出登录清除保存的登录，进入快捷登录，返回键回到主界面 */
	@Test
	public void logoutClearsSavedLoginAndBackReturnsHome() {
		login("13800000021");
		MainActivity main = openMePage();
		TextView mobile = main.findViewById(R.id.tv_userMobile);
		assertEquals("13800000021", mobile.getText().toString());

		Intent next = opened(main, R.id.btn_logout, LoginByVerifyActivity.class);
		// The login page is told the request came from logout; its Back behaviour below depends on
		// that tag.
		assertEquals("logout", next.getStringExtra("request_from"));
		Consumer saved = new ConsumerDao(main).queryLatest();
		assertEquals(0, saved.getId());
		assertNull(saved.getAccessToken());
		// The label reverts to the login prompt right away, without reopening the page.
		assertEquals("登录 / 注册", mobile.getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.btn_logout).getVisibility());

		LoginByVerifyActivity quickLogin = start(LoginByVerifyActivity.class, next);
		quickLogin.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back on a quick login opened by logout starts MainActivity and closes itself.
		assertEquals(MainActivity.class.getName(), nextStarted(quickLogin).getComponent().getClassName());
		assertTrue(quickLogin.isFinishing());
	}
}
