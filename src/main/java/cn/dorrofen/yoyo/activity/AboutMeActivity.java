/*
 * Shows the about screen: sets the title, wires the back button to a close listener, and writes
 * the version name from ErrorHandler into the version text view as "V" plus the name, so a name of
 * 2.1 reads V2.1. Resume and pause are reported to Baidu statistics.
 */
package cn.dorrofen.yoyo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.util.ErrorHandler;

import com.baidu.mobstat.StatService;

public class AboutMeActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_aboutme);
		((TextView)(findViewById(R.id.tv_topTitle))).setText("关于我们");
		findViewById(R.id.btn_topTitleBack).setOnClickListener(new AboutMeCloseListener(this));
		
		//将版本号写入View
		String version = ErrorHandler.getVersionName();
		((TextView)findViewById(R.id.tv_versionMessage)).setText("软件版本: V" + version);

		super.onCreate(savedInstanceState);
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
