/*
 * Tests HttpRequester through a callback that appends each success body, or each failure's error
 * name, to answers, so the assertions read exactly what was delivered. One test releases the
 * requester before sending anything. The other posts a text file as an image and expects a
 * failure.
 */
package cn.dorrofen.yoyo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.dorrofen.yoyo.AppTestCase;
import cn.dorrofen.yoyo.activity.AppApplication;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;

public class HttpRequesterTest extends AppTestCase {

	private final List<String> answers = new ArrayList<String>();

	private final HttpRequester requester = new HttpRequester(new HttpRequester.HttpCallback() {
		public void onSuccess(String url, String response) {
			answers.add(response);
		}

		public void onFailure(String url, ApiError error) {
			answers.add(error.name());
		}
	});

	@Test
	public void requestsStillQueuedWhenTheScreenReleasesEndQuietly() {
		// Because release(true) comes first, neither the following GET nor the POST may call back.
		requester.release(true);
		requester.executeGet("/getServerTime", false, false);
		requester.executePost("/getLoginVerifyCode", new HashMap<String, Object>(), null, null, 0, 0, true, false);
		assertTrue(answers.isEmpty());
	}

	@Test
	public void anUploadThatIsNoImageFailsAndLeavesNoCopy() throws Exception {
		// 像真机一样，不是图片的文件解码不出图片
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File notImage = new File(AppApplication.context.getFilesDir(), "note.txt");
		try (FileWriter out = new FileWriter(notImage)) {
			out.write("不是图片");
		}
		requester.executePost("/postIssue", new HashMap<String, Object>(), notImage.getPath(), "image", 100, 100, true, true);
		waitUntil(() -> !answers.isEmpty());
		assertEquals("OTHER_ERROR", answers.get(0));
		// After the failed decode, no temporary file whose name starts with upload may remain in
		// the cache directory.
		assertEquals(0, AppApplication.context.getCacheDir().listFiles((dir, name) -> name.startsWith("upload")).length);
	}
}
