package cn.dorrofen.yoyo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.dorrofen.yoyo.AppTestCase;
import cn.dorrofen.yoyo.R;

import org.junit.Test;

public class AgreementActivityTest extends AppTestCase {

	/**
	 * Clicks the agreement button, checks that AgreementActivity is what gets started, and returns
	 * that intent so the caller can open the same screen.
	 */
	private static Intent agreementFrom(Activity screen) {
		click(screen, R.id.btn_agreement);
		Intent intent = nextStarted(screen);
		assertEquals(AgreementActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** 登录和注册界面的用户协议显示 assets/agreement.txt */
	@Test
	public void loginAndRegisterShowAgreement() {
		agreementFrom(start(RegisterActivity.class, null));
		// The register screen only has its launch checked. The text itself is read from the
		// agreement opened via the verify-code login screen.
		AgreementActivity agreement = start(AgreementActivity.class, agreementFrom(start(LoginByVerifyActivity.class, null)));
		String text = ((TextView) agreement.findViewById(R.id.tv_greementtext)).getText().toString();
		assertTrue(text.startsWith("优优照护使用协议"));
		assertTrue(text.contains("欢迎使用优优照护。优优照护为用户提供居家护理与医院护理的预约服务。"));
	}
}
