/*
 * Checks that the charge-rule page stores the HTML fetched from the server in yy_price.html and
 * loads that file into its WebView.
 */
package cn.dorrofen.yoyo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import cn.dorrofen.yoyo.AppTestCase;
import cn.dorrofen.yoyo.R;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;

public class ServerPriceDisplayActivityTest extends AppTestCase {

	@Test
	public void savesAndShowsTheServersChargeRules() throws Exception {
		// The expected HTML is fetched straight from the server so the comparison does not depend
		// on fixed content.
		String html = new JSONObject(post("/getChargeRuleText")).getString("message");
		ServerPriceDisplayActivity page = start(ServerPriceDisplayActivity.class, null);
		File saved = new File(page.getFilesDir(), "yy_price.html");
		// The file is written asynchronously; a non-empty length marks that the write has
		// finished.
		waitUntil(() -> saved.length() > 0);
		assertEquals(html, new String(Files.readAllBytes(saved.toPath())));
		assertEquals("file:" + saved.getPath(), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
