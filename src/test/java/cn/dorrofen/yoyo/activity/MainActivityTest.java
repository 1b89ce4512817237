package cn.dorrofen.yoyo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.dorrofen.yoyo.AppTestCase;
import cn.dorrofen.yoyo.db.JsonCacheDao;

import org.junit.Test;

public class MainActivityTest extends AppTestCase {

	@Test
	public void loadsBaseInfoAndUsesTheCacheWhenTheServerIsDown() {
		MainActivity main = start(MainActivity.class, null);
		waitUntil(() -> !AppApplication.provinces.isEmpty());
		assertEquals("广东省", AppApplication.provinces.get(2).getName());
		assertEquals("深圳市", AppApplication.provinces.get(2).getCities().get(1).getName());
		assertEquals(4, AppApplication.cities.size());
		assertTrue(new JsonCacheDao(main).getJson("baseInfo").contains("白天护理"));

		server.stop();
		AppApplication.provinces.clear();
		AppApplication.cities.clear();
		start(MainActivity.class, null);
		waitUntil(() -> AppApplication.provinces.size() == 3 && AppApplication.cities.size() == 4);
	}
}
