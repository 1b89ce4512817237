/*
 * Shows the usage agreement: text read from the agreement.txt asset is parsed as HTML and shown in
 * a text view. The back button closes the screen, and resume and pause are reported to Baidu
 * statistics.
 */
package cn.dorrofen.yoyo.activity;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.dorrofen.yoyo.R;

import com.baidu.mobstat.StatService;

import java.io.InputStream;

public class AgreementActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_agreement);
		
		((TextView)(findViewById(R.id.tv_topTitle))).setText("优优照护使用协议");
		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
		
		((TextView)(findViewById(R.id.tv_greementtext))).setText(Html.fromHtml(readAgreementText()));
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topTitleBack:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 读取协议内容
	 */
	private String readAgreementText(){
		// Reads the whole asset in chunks of up to 30000 bytes and decodes each chunk with the
		// platform default charset. On any exception it prints the stack trace and returns
		// whatever was read so far.
		AssetManager manager = this.getResources().getAssets();
		StringBuilder sBuilder = new StringBuilder();
		try {
			InputStream is = manager.open("agreement.txt");
			byte[] buffer = new byte[30000];
			int len = -1;
			while((len = is.read(buffer)) != -1){
				sBuilder.append(new String(buffer, 0, len));
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sBuilder.toString();
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);

	}
}
