/*
 * Checks SMS-code login end to end: the test asks for a code, submits a deliberately wrong one and
 * then the real one taken from the test server. It checks the shared user stays empty after the
 * failure. After success, the test checks the saved consumer row and the hand-off to the main
 * screen.
 */
package cn.dorrofen.yoyo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.dorrofen.yoyo.AppTestCase;
import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.db.ConsumerDao;
import cn.dorrofen.yoyo.model.Consumer;

import org.junit.Test;

public class LoginByVerifyActivityTest extends AppTestCase {

	@Test
	public void logsInWithTheSmsCodeAfterAWrongOne() {
		LoginByVerifyActivity login = start(LoginByVerifyActivity.class, null);
		type(login, R.id.et_phoneCode, "13800138000");
		click(login, R.id.btn_verify);
		// The disabled verify button is the sign that the code request went out, so the server's
		// last code is read only after this wait.
		waitUntil(() -> !login.findViewById(R.id.btn_verify).isEnabled());
		String code = server.lastCode("13800138000");

		// Adding one and wrapping at a million gives a six-digit code that always differs from the
		// real one, e.g. "012345" becomes "012346" and "999999" becomes "000000".
		type(login, R.id.et_verifyCode, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
		click(login, R.id.btn_login);
		waitToast("验证码错误");
		// A rejected code must leave the in-memory user unset, with id still 0.
		assertEquals(0, AppApplication.userInfo.getId());

		type(login, R.id.et_verifyCode, code);
		click(login, R.id.btn_login);
		waitToast("登录成功");
		Consumer saved = new ConsumerDao(login).queryLatest();
		assertTrue(saved.getId() != 0);
		assertEquals("13800138000", saved.getMobile());
		assertNotNull(saved.getAccessToken());
		// A successful login moves on to MainActivity and closes the login page.
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
	}
}
