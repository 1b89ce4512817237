package cn.dorrofen.yoyo.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import cn.dorrofen.yoyo.AppTestCase;
import cn.dorrofen.yoyo.R;

import org.junit.Test;

public class NurseDetailed_HospitalActiviyTest extends AppTestCase {

	private static String count(Activity page) {
		return ((TextView) page.findViewById(R.id.tv_orderMessage)).getText().toString().replaceAll("\\D", "");
	}

	@Test
	public void showsTheBookedCountAndKeepsItForTheNextOpen() throws Exception {
		login("13500135000");
		createOrder();
		NurseDetailed_HospitalActiviy page = start(NurseDetailed_HospitalActiviy.class, null);
		waitUntil(() -> count(page).equals("1"));

		server.stop();
		NurseDetailed_HospitalActiviy again = start(NurseDetailed_HospitalActiviy.class, null);
		waitToast("网络连接失败，请检查网络设置！");
		assertEquals("1", count(again));
	}
}
