/*
 * Finishes the held about-me activity whenever the view it is attached to is clicked.
 */
package cn.dorrofen.yoyo.activity;

import android.view.View;

class AboutMeCloseListener implements View.OnClickListener {
	final AboutMeActivity activity;

	AboutMeCloseListener(AboutMeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
