// 代替百度统计 SDK 的 StatService: 这里没有统计服务, 只记一行日志
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

	/**
	 * Only logs, whereas the SDK records page visits.
	 */
	public static void onResume(Context context) {
		Log.d("StatService", "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d("StatService", "onPause " + context.getClass().getSimpleName());
	}
}
