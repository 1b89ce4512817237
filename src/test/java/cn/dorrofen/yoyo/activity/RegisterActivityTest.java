/*
 * Covers registration. openWithCode reaches the register page from quick login's top-right button,
 * enters the number and waits for the code to be sent. submit fills code, password and repeat,
 * then presses the submit button. One test registers and is logged in automatically; the other
 * hits each validation message in turn.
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

public class RegisterActivityTest extends AppTestCase {

	private RegisterActivity openWithCode(String mobile) {
		LoginByVerifyActivity quick = start(LoginByVerifyActivity.class, null);
		click(quick, R.id.btn_topTitleConfirm);
		// The register page is started from the intent the quick-login button sent, so it receives
		// the same extras as in the app.
		RegisterActivity register = start(RegisterActivity.class, nextStarted(quick));
		type(register, R.id.et_phoneCode, mobile);
		click(register, R.id.btn_verify);
		// Waiting for the success toast makes sure the server has issued a code before a test
		// reads it.
		waitToast("获取短信验证码成功");
		return register;
	}

	private static void submit(RegisterActivity register, String code, String pwd, String again) {
		type(register, R.id.et_verifyCode, code);
		type(register, R.id.et_password, pwd);
		type(register, R.id.et_rePassword, again);
		click(register, R.id.btn_registerSubmit);
	}

	@Test
	public void registersAndLogsInAutomatically() {
		RegisterActivity register = openWithCode("13600136000");
		submit(register, server.lastCode("13600136000"), "secret1", "secret1");
		waitToast("登录成功");
		Consumer saved = new ConsumerDao(register).queryLatest();
		assertTrue(saved.getId() != 0);
		assertEquals("13600136000", saved.getMobile());
		assertNotNull(saved.getAccessToken());
		assertTrue(register.isFinishing());
	}

	@Test
	public void refusesABadNumberShortOrDifferingPasswordsAndAWrongCode() {
		RegisterActivity register = start(RegisterActivity.class, null);
		// A number starting with 12 fails the format check before any code is requested.
		type(register, R.id.et_phoneCode, "12600136000");
		click(register, R.id.btn_verify);
		waitToast("手机号格式不正确!");

		register = openWithCode("13600136000");
		String code = server.lastCode("13600136000");
		// Five characters is one short of the 6–16 range.
		submit(register, code, "12345", "12345");
		waitToast("密码不足6位,请输入6-16位密码!");
		submit(register, code, "secret1", "secret2");
		waitToast("两次输入的密码不一致!");
		// Same wrap-around trick as in the login test: one more than the real code, still six
		// digits, never equal to it.
		submit(register, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000), "secret1", "secret1");
		waitToast("验证码错误");
		// None of the refused attempts saved a user, so the latest row still has id 0.
		assertEquals(0, new ConsumerDao(register).queryLatest().getId());
	}
}
