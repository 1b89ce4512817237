/*
 * Confirm handler for the contact-support dialog: it closes the dialog, then starts a direct phone
 * call to the fixed tel URI through the owning fragment.
 */
package cn.dorrofen.yoyo.activity.flag;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.dorrofen.yoyo.customview.dialog.ConfirmCancelDialog;

class ServiceCallClickListener implements View.OnClickListener {
	
	final WorkingOrdersFragment owner;
	final ConfirmCancelDialog dialog;
	
	ServiceCallClickListener(WorkingOrdersFragment owner, ConfirmCancelDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:000000000000"));
		owner.startActivity(intent);
	}
}
