// 代替微信 SDK 的 WXAPIFactory: 这里没有微信, 默认未安装; 测试可自行设置已安装
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	private static boolean wxAppInstalled = false;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(appId);
	}

	/** 测试用: 设置微信是否已安装 */
	public static void setWXAppInstalled(boolean installed) {
		wxAppInstalled = installed;
	}

	private static class WXApi implements IWXAPI {
		private String appId;

		WXApi(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return wxAppInstalled;
		}

		@Override
		public void unregisterApp() {
			appId = null;
		}

		@Override
		public boolean isWXAppInstalled() {
			return wxAppInstalled;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return wxAppInstalled;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			// Always true with nothing sent; the real SDK fails without WeChat.
			return true;
		}
	}
}
