package cn.dorrofen.yoyo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.dorrofen.yoyo.AppTestCase;
import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.db.ConsumerDao;
import cn.dorrofen.yoyo.model.Consumer;

import org.junit.Test;

public class LoginByPwdActivityTest extends AppTestCase {

	@Test
	public void logsInWithTheRegisteredPasswordAfterAWrongOne() throws Exception {
		// The account is created through the server API, so only the login screen is exercised
		// here.
		post("/getRegVerifyCode", "mobile", "13700137000");
		post("/register", "mobile", "13700137000", "verifyCode", server.lastCode("13700137000"),
				"password", "secret1", "againPassword", "secret1");
		LoginByVerifyActivity quick = start(LoginByVerifyActivity.class, null);
		click(quick, R.id.btn_loginByNameAndPwd);
		LoginByPwdActivity login = start(LoginByPwdActivity.class, nextStarted(quick));

		type(login, R.id.et_phoneCode, "13700137000");
		type(login, R.id.et_pwd, "secret2");
		click(login, R.id.btn_login);
		// A wrong password shows a toast, and the screen stays open for another try.
		waitToast("密码错误");

		type(login, R.id.et_pwd, "secret1");
		click(login, R.id.btn_login);
		waitToast("登录成功");
		// A successful login stores the consumer with a non-zero id, the mobile and an access
		// token.
		Consumer saved = new ConsumerDao(login).queryLatest();
		assertTrue(saved.getId() != 0);
		assertEquals("13700137000", saved.getMobile());
		assertNotNull(saved.getAccessToken());
		assertTrue(login.isFinishing());
	}
}
