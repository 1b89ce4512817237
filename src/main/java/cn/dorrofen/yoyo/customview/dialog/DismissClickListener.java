/*
 * Click listener that dismisses the ConfirmCancelDialog passed to it; it serves as the cancel
 * button's handler.
 */
package cn.dorrofen.yoyo.customview.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final ConfirmCancelDialog dialog;

	DismissClickListener(ConfirmCancelDialog cancelDialog) {
		this.dialog = cancelDialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}

}
