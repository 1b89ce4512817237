/*
 * Writes debug messages to Logcat under the fixed tag "yoyo".
 */
package cn.dorrofen.yoyo.util;

import android.util.Log;

public class Logger {

	/**
	 * 输出调试日志
	 * @param message
	 */
	public static void log(String message) {
		Log.d("yoyo", message);
	}
}
