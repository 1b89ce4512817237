/*
 * Checks DownloadTask against a loopback HTTP server whose handler writes a 150 KiB patterned body
 * in 1024-byte chunks and takes one semaphore permit before each chunk, so a download lasts
 * several rounds and reports progress. The run helper starts the task on its own thread. Each time
 * waitUntil evaluates its condition, the helper frees one more chunk, until the listener holds a
 * path or an error. The After method frees many permits so that a handler still blocked can end
 * before the server stops.
 */
package cn.dorrofen.yoyo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cn.dorrofen.yoyo.AppTestCase;

public class DownloadTaskTest extends AppTestCase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer files;
	private final byte[] content = new byte[150 * 1024];
	/** 测试每等一轮放行一块，下载因此持续一段时间 */
	private final Semaphore gate = new Semaphore(0);

	@Before
	public void serveFile() throws Exception {
		for (int i = 0; i < content.length; i++) {
			// Byte i is the low byte of i*31, so a lost or reordered chunk fails the byte-for-byte
			// comparison.
			content[i] = (byte) (i * 31);
		}
		files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		files.createContext("/app.apk", exchange -> {
			// Passing content.length fixes Content-Length at the full 153600 bytes.
			exchange.sendResponseHeaders(200, content.length);
			try (OutputStream out = exchange.getResponseBody()) {
				for (int i = 0; i < content.length; i += 1024) {
					gate.acquireUninterruptibly();
					out.write(content, i, 1024);
					out.flush();
				}
			}
		});
		files.start();
	}

	@After
	public void stopFiles() {
		gate.release(1000);
		files.stop(0);
	}

	private static class Events implements DownloadTask.DownloadListener {
		final List<Integer> progress = new ArrayList<Integer>();
		String error, path;

		public void onProgress(int p) {
			progress.add(p);
		}

		public void onError(String e) {
			error = e;
		}

		public void onComplete(String p) {
			path = p;
		}
	}

	private Events run(String url, File target) {
		DownloadTask task = new DownloadTask(url, target.getPath());
		Events events = new Events();
		task.setListener(events);
		new Thread(task).start();
		waitUntil(() -> {
			gate.release();
			return events.path != null || events.error != null;
		});
		return events;
	}

	@Test
	public void fileIsWrittenWithProgress() throws Exception {
		File target = new File(folder.getRoot(), "app.apk");
		Events events = run("http://127.0.0.1:" + files.getAddress().getPort() + "/app.apk", target);
		assertNull(events.error);
		assertEquals(target.getPath(), events.path);
		assertArrayEquals(content, Files.readAllBytes(target.toPath()));
		assertFalse(events.progress.isEmpty());
		// Whatever came before, the last progress report must be exactly 100.
		assertEquals(100, (int) events.progress.get(events.progress.size() - 1));
	}

	@Test
	public void badAddressReportsError() {
		File target = new File(folder.getRoot(), "none.apk");
		assertEquals("下载地址无效！", run("no address", target).error);
		// No context serves /none.apk, so the server answers 404, which must give the retry
		// message rather than the invalid-address one.
		assertEquals("下载失败，请重试！", run("http://127.0.0.1:" + files.getAddress().getPort() + "/none.apk", target).error);
		assertFalse(target.exists());
	}
}
