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
		case 234343:
			if (task.listener != null) {
				task.listener.onProgress(task.progress);
			}
			break;
		case 34543543:
			if (task.listener != null) {
				task.listener.onError(task.errorMessage);
			}
			break;
		case 34543546:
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
