/*
 * Delivers DownloadTask's progress, error and completion callbacks on the looper thread where the
 * task was created. Each callback reads the progress, errorMessage or filePath value that the task
 * stored before sending the matching message, and nothing is called when no listener is set.
 */
package cn.dorrofen.yoyo.util;

import android.os.Handler;
import android.os.Message;

class DownloadHandler extends Handler {
	final DownloadTask task;

	DownloadHandler(DownloadTask downloadTask) {
		task = downloadTask;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case DownloadTask.MSG_PROGRESS:
			if (task.listener != null) {
				task.listener.onProgress(task.progress);
			}
			break;
		case DownloadTask.MSG_ERROR:
			if (task.listener != null) {
				task.listener.onError(task.errorMessage);
			}
			break;
		case DownloadTask.MSG_COMPLETE:
			if (task.listener != null) {
				task.listener.onComplete(task.filePath);
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}

}
