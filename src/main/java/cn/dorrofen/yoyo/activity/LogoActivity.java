/*
 * Shows the splash layout, loads the latest stored user into the shared AppApplication.userInfo,
 * and posts LogoJumper to run on the main thread after 2000 ms. The intoWay and serverOrder extras
 * are read into package-visible fields.
 */
package cn.dorrofen.yoyo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;

import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.db.ConsumerDao;
import cn.dorrofen.yoyo.model.Route;

import com.baidu.mobstat.StatService;

public class LogoActivity extends Activity  {
	private Handler handler = new Handler();// 主线程的Handler
	private Intent intent;
	String intoWay;
	Route serverOrder;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_logo);
		// 入口方式
		intent = getIntent();
		intoWay = intent.getStringExtra("intoWay");
		serverOrder = (Route) intent.getSerializableExtra("serverOrder");
		super.onCreate(savedInstanceState);
		// 获取本地数据
		initUserInfo();
		// 定时跳转
		handler.postDelayed(new LogoJumper(this), 2000);
	}

	private void initUserInfo() {
		AppApplication.userInfo = new ConsumerDao(this).queryLatest();
		// A device id that is null or shorter than three characters is replaced with the one from
		// TelephonyManager. The change is made only in memory here and is not saved.
		if(AppApplication.userInfo.getDeviceId()==null||AppApplication.userInfo.getDeviceId().length()<3)
		{
			TelephonyManager telephonyManager = (TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
			String imei=telephonyManager.getDeviceId();
			AppApplication.userInfo.setDeviceId(imei);
		}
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

	@Override
	protected void onDestroy() {// 销毁Handler
		if (handler != null) {
			// Removing all callbacks keeps a pending LogoJumper from running after the activity is
			// gone.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroy();
	}

}
