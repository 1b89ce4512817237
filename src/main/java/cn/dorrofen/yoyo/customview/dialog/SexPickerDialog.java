/*
 * Dialog that slides up from the bottom with four buttons. Three of them report a sex code of 0, 1
 * or 2 to the registered listener and then close the dialog; the fourth only closes it. The
 * listener is optional, and with none set a choice just closes the dialog.
 */
package cn.dorrofen.yoyo.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.dorrofen.yoyo.R;

/**
 * 护工性别选择对话框：0 不限, 1 男, 2 女
 */
public class SexPickerDialog extends Dialog implements View.OnClickListener {

	/**
	 * The listener is set after construction and may stay null.
	 */
	private SexPickerListener listener;

	public interface SexPickerListener {

		public void onSexSelected(int sex);

	}

	public SexPickerDialog(Context context) {
		super(context, R.style.dialog_public_style);
		initView();
	}

	private void initView() {
		View view = getLayoutInflater().inflate(R.layout.dialog_sexpicker, null);
		view.findViewById(R.id.btn_sexAny).setOnClickListener(this);
		view.findViewById(R.id.btn_sexMale).setOnClickListener(this);
		view.findViewById(R.id.btn_sexFemale).setOnClickListener(this);
		view.findViewById(R.id.btn_sexCancel).setOnClickListener(this);
		// The content width matches the parent, so the sheet spans the screen width.
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		/* 从底部弹出 */
		Window w = getWindow();
		w.setWindowAnimations(R.style.anim_dialogshow_bottom);
		// Bottom gravity together with the full-width window size pins the sheet to the bottom
		// edge.
		w.setGravity(Gravity.BOTTOM);
		w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A tap outside the sheet closes it without a choice, the same as the cancel button.
		setCanceledOnTouchOutside(true);
	}

	public void setSexPickerListener(SexPickerListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		// There is no default branch, so clicks from any other view id are ignored.
		switch (view.getId()) {

		case R.id.btn_sexAny:
			select(0);
			break;
		case R.id.btn_sexMale:
			select(1);
			break;
		case R.id.btn_sexFemale:
			select(2);
			break;
		case R.id.btn_sexCancel:
			dismiss();
			break;

		}
	}

	/**
	 * The choice is reported first and the dialog closed after; cancel and outside taps never
	 * reach the listener.
	 */
	private void select(int sex) {
		if (null != listener) {
			listener.onSexSelected(sex);
		}
		dismiss();
	}

}
