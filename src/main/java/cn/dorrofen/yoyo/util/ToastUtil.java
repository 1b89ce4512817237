/*
 * Shows short toasts using AppApplication.context, so callers need no Activity of their own.
 */
package cn.dorrofen.yoyo.util;

import android.widget.Toast;

import cn.dorrofen.yoyo.activity.AppApplication;

public class ToastUtil {

	/**
	 * 显示短时间的提示
	 * @param text
	 */
	public static void showToast(String text) {
		Toast.makeText(AppApplication.context, text, Toast.LENGTH_SHORT).show();
	}
}
