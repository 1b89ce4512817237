/*
 * Runs on the splash screen to pick the next screen and then close the splash. An order delivered
 * by a push opens the order detail screen with that order and a marker of its source; otherwise
 * the main screen opens.
 */
package cn.dorrofen.yoyo.activity;

import android.content.Intent;

class LogoJumper implements Runnable {
	final LogoActivity activity;

	LogoJumper(LogoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent intent = new Intent();
		if (activity.serverOrder != null) {
			// 从推送进入，直接显示订单详情
			intent.setClass(activity, OrderStateAndDetailsActivity.class);
			intent.putExtra("serverOrder", activity.serverOrder);
			intent.putExtra("into_from", "LogoActivity");
		} else {
			intent.setClass(activity, MainActivity.class);
		}
		activity.startActivity(intent);
		// finish() removes the splash from the back stack, so Back does not return to it.
		activity.finish();
	}
}
