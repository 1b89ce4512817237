/*
 * Tests the feedback form. Empty content and blank contact are both refused before anything
 * reaches the server. A good submission records contact, content and the user's mobile. With an
 * expired token the submission sends the user back to login and clears the saved session.
 */
package cn.dorrofen.yoyo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.dorrofen.yoyo.AppTestCase;
import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.db.ConsumerDao;
import cn.dorrofen.yoyo.model.Consumer;

import java.util.Map;

import org.junit.Test;

public class Problem_TicklingActivityTest extends AppTestCase {

	@Test
	public void refusesEmptyFieldsAndSendsAGoodIssue() throws Exception {
		login("13400134000");
		Problem_TicklingActivity page = start(Problem_TicklingActivity.class, null);
		// The contact field is prefilled with the logged-in mobile.
		assertEquals("13400134000", ((TextView) page.findViewById(R.id.et_contact)).getText().toString());
		click(page, R.id.btn_submit);
		waitToast("请输入问题或意见！");
		type(page, R.id.et_content, "护工能否提前半小时到？");
		// Two spaces count as no contact, so blank input is trimmed before the check.
		type(page, R.id.et_contact, "  ");
		click(page, R.id.btn_submit);
		waitToast("请输入联系方式！");
		// Neither refused attempt reached the server.
		assertTrue(server.issues().isEmpty());

		type(page, R.id.et_contact, "li@example.com");
		click(page, R.id.btn_submit);
		waitToast("提交成功！");
		assertTrue(page.isFinishing());
		// The stored issue holds exactly these three fields; the mobile comes from the login, not
		// from the form.
		assertEquals(Map.of("contact", "li@example.com", "content", "护工能否提前半小时到？", "mobile", "13400134000"),
				server.issues().get(0));
	}

	@Test
	public void anExpiredLoginOpensTheLoginAgain() throws Exception {
		login("13400134000");
		// Expiring every token makes the next authenticated request fail even though the local
		// login is still saved.
		server.expireTokens();
		Problem_TicklingActivity page = start(Problem_TicklingActivity.class, null);
		type(page, R.id.et_content, "无法下单");
		click(page, R.id.btn_submit);
		waitToast("登录已失效，请重新登录");
		assertEquals(LoginByVerifyActivity.class.getName(), nextStarted(page).getComponent().getClassName());
		Consumer saved = new ConsumerDao(page).queryLatest();
		assertEquals(0, saved.getId());
		assertNull(saved.getAccessToken());
		// The expired-token submission must not leave an issue on the server.
		assertTrue(server.issues().isEmpty());
	}
}
