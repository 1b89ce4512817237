/*
 * Click handler that closes the service price screen it was built with.
 */
package cn.dorrofen.yoyo.activity;

import android.view.View;

class ServerPriceCloseListener implements View.OnClickListener {
	final ServerPriceDisplayActivity activity;

	ServerPriceCloseListener(ServerPriceDisplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
