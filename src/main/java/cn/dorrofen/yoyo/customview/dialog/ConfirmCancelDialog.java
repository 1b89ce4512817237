/*
 * A dialog with a title, a message, and confirm and cancel buttons, all built from one layout. The
 * cancel button always dismisses through DismissClickListener. The confirm button does nothing
 * until setConfirmListener gives it a listener, and that listener must dismiss the dialog itself
 * if that is wanted. The setters write directly into the views found in init.
 */
package cn.dorrofen.yoyo.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.dorrofen.yoyo.R;

public class ConfirmCancelDialog extends Dialog {

	private Button confirmButton;
	private Button cancelButton;
	private TextView titleView;
	private TextView messageView;

	public ConfirmCancelDialog(Context context) {
		this(context, R.style.dialog_public_style);
		init(true);
	}

	public ConfirmCancelDialog(Context context, boolean cancelable) {
		this(context, R.style.dialog_public_style);
		init(cancelable);
	}

	protected ConfirmCancelDialog(Context context, int themeResId) {
		super(context, themeResId);
		init(true);
	}

	public void init(boolean cancelable) {
		View view = getLayoutInflater().inflate(R.layout.dialog_public_confirmandcancel, null);

		confirmButton = (Button) view.findViewById(R.id.btn_dialogconfirm);
		cancelButton = (Button) view.findViewById(R.id.btn_dialogcancel);
		cancelButton.setOnClickListener(new DismissClickListener(this));

		titleView = (TextView) view.findViewById(R.id.tv_dialogtitle);
		messageView = (TextView) view.findViewById(R.id.tv_dialogmessage);
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// On a focusable window, FLAG_ALT_FOCUSABLE_IM marks it as not needing the input method,
		// so the window can sit above a visible soft keyboard.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		// This only governs touches outside the window; the back key can still cancel.
		setCanceledOnTouchOutside(cancelable);
		super.setContentView(view);
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}
	
	public void setMessage(String message) {
		// Messages longer than 40 characters drop to 14 sp so they fit; shorter ones keep the
		// layout's size. A null message skips the length check and shows empty text.
		if(message != null && message.length() > 40){
			messageView.setTextSize(14);
		}
		messageView.setText(message);
	}
	
	/**
	 * Uses the same size rule as setMessage and also left-aligns the message.
	 */
	public void setMessageLeftAligned(String message){
		messageView.setGravity(Gravity.LEFT);
		if(message != null && message.length() > 40){
			messageView.setTextSize(14);
		}
		messageView.setText(message);
	}
	
	public void setConfirmText(String confirmText){
		confirmButton.setText(confirmText);
	}
	
	public void setCancelText(String cancelText){
		cancelButton.setText(cancelText);
	}
	
	public void setConfirmListener(View.OnClickListener l){
		confirmButton.setOnClickListener(l);
	}
}
