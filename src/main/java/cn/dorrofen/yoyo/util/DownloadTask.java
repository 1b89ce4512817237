/*
 * Downloads a URL over HTTP GET into filePath on whatever thread runs it, deleting any existing
 * file first. It reports back through a DownloadHandler that calls the DownloadListener. Before
 * each message, run stores the percentage or error text in package fields that the handler reads.
 * cancel lets another thread stop the copy loop after its current chunk.
 */
package cn.dorrofen.yoyo.util;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask implements Runnable {

	private String url;
	/**
	 * volatile so that a cancel from another thread is seen by the copy loop.
	 */
	private volatile boolean running = true;
	static final int MSG_PROGRESS = 234343;
	int progress;
	static final int MSG_ERROR = 34543543;
	static final int MSG_COMPLETE = 34543546;
	String filePath;
	DownloadListener listener;
	/**
	 * The handler is created with the task, so the task must be built on a thread that has a
	 * Looper, and callbacks arrive on that thread.
	 */
	private Handler handler = new DownloadHandler(this);

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public DownloadTask(String url, String filePath) {
		this.url = url;
		this.filePath = filePath;
	}

	public void cancel() {
		running = false;
	}

	/**
	 * run overwrites this with a specific message before sending MSG_ERROR.
	 */
	String errorMessage = "下载失败";

	@Override
	public void run() {
		HttpURLConnection httpURLConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		long lastTime = System.currentTimeMillis();
		try {
			httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
			httpURLConnection.setReadTimeout(5000);
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.setRequestProperty("Charser",
					"GBK,utf-8;q=0.7,*;q=0.3");
			int total = httpURLConnection.getContentLength();
			is = httpURLConnection.getInputStream();
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
			fos = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int loaded = 0;
			int p = 0;
			while (true) {
				int len = is.read(buf);
				loaded = loaded + Math.max(len, 0);// 读完时len为-1，不计入
				p = total > 0 ? (int) ((float) loaded / total * 100) : 0;// 服务器未给出长度时为-1
				// lastTime is set only once, so after 700 ms from the start every read, including
				// the last, posts progress. For example, 512 of 2048 bytes gives 25.
				if (System.currentTimeMillis() - lastTime >= 700) {
					progress = p;
					if (handler != null) {
						handler.sendEmptyMessage(MSG_PROGRESS);
					}
				}
				// read returns -1 at end of stream, and completion is posted before the loop
				// exits.
				if (len <= 0) {
					if (handler != null) {
						handler.sendEmptyMessage(MSG_COMPLETE);
					}
					break;
				}
				fos.write(buf, 0, len);
				// Cancelling stops after the current chunk is written, sends no completion or
				// error message, and leaves a partial file.
				if (!running) {
					break;
				}
			}
		} catch (MalformedURLException e) {
			errorMessage = "下载地址无效！";
			if (handler != null) {
				handler.sendEmptyMessage(MSG_ERROR);
			}
			e.printStackTrace();
		} catch (Exception e) {
			errorMessage = "下载失败，请重试！";
			if (handler != null) {
				handler.sendEmptyMessage(MSG_ERROR);
			}
			e.printStackTrace();
		}
		// The streams are closed whether the loop finished, was cancelled or failed.
		try {
			if (fos != null) {
				fos.close();
			}
			if (is != null) {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface DownloadListener {
		public void onProgress(int progress);

		public void onError(String error);

		public void onComplete(String path);
	}

}
