/*
 * A centred wait dialog that shows a progress layout with a message. The message defaults to a
 * loading text and can be replaced through setMessage. The constructor flag decides whether a
 * touch outside the window cancels the dialog.
 */
package cn.dorrofen.yoyo.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dorrofen.yoyo.R;

public class LoadingDialog extends Dialog {
	
	private TextView messageView;
	private Context context;

	public LoadingDialog(Context context) {
		this(context, R.style.customProgressDialog);
		this.context = context;
		init(true);
	}
	
	public LoadingDialog(Context context,boolean isCancelable) {
		this(context, R.style.customProgressDialog);
		this.context = context;
		init(isCancelable);
	}

	protected LoadingDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
		init(true);
	}

	private void init(boolean isCancelable) {
		View view = getLayoutInflater().inflate(R.layout.dialog_actionwait_progress, null);
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		getWindow().getAttributes().gravity = Gravity.CENTER;
		// Dialog.findViewById searches the content view, so this lookup works only after
		// setContentView above.
		messageView = (TextView) findViewById(R.id.id_tv_loadingmsg);
		messageView.setText("正在加载中");
		setCanceledOnTouchOutside(isCancelable);
		super.setContentView(view);
	}

	public void setMessage(String text) {
		// Null or empty text is ignored, so the current message stays.
		if(text != null && text.length() > 0)
			messageView.setText(text);
	}
	
	@Override
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		super.setOnCancelListener(listener);
	}


}
