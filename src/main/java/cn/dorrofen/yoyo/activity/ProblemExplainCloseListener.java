/*
 * Click handler that closes the problem explanation screen it was built with.
 */
package cn.dorrofen.yoyo.activity;

import android.view.View;

class ProblemExplainCloseListener implements View.OnClickListener {
	final Problem_ExplainActivity activity;

	ProblemExplainCloseListener(Problem_ExplainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
