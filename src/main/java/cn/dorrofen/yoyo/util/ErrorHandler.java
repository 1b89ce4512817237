/*
 * Static helpers that turn an ApiError into a toast, check mobile numbers, test connectivity and
 * read the app's version name; the connectivity and version methods go through
 * AppApplication.context.
 */
package cn.dorrofen.yoyo.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.dorrofen.yoyo.activity.AppApplication;

public class ErrorHandler {

	/**
	 * 根据请求失败的原因提示用户
	 * @param error
	 */
	public static void handleError(ApiError error) {
		// A null error throws NullPointerException here, because a switch on an enum dereferences
		// it.
		switch (error) {
		case NETWORK_CONNECT_FAILURE:
			ToastUtil.showToast("网络连接失败，请检查网络设置！");
			break;
		case SERVICE_CONNECT_FAILURE:
			ToastUtil.showToast("连接服务器失败，请稍后重试！");
			break;
		case RESPONSE_TIMEOUT:
			ToastUtil.showToast("服务器响应超时，请稍后重试！");
			break;
		// Every other ApiError value gets the generic retry message.
		default:
			ToastUtil.showToast("请求失败，请稍后重试！");
			break;
		}
	}

	/**
	 * 判断是否是大陆手机号码：11位，1开头，第二位3-9
	 * @param mobile
	 * @return
	 */
	public static boolean isMobileNumber(String mobile) {
		// matches must cover the whole string: "13812345678" passes, while "12812345678" fails on
		// the second digit and a 10- or 12-digit string fails on length.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/**
	 * 判断当前网络是否已连接
	 * @return
	 */
	public static boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) AppApplication.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no active network, which counts as not connected.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 获取应用的版本名称
	 * @return
	 */
	public static String getVersionName() {
		String versionName = null;
		try {
			versionName = AppApplication.context.getPackageManager()
					.getPackageInfo(AppApplication.context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// On failure the method returns null.
			e.printStackTrace();
		}
		return versionName;
	}
}
