/*
 * After a delay on the main thread, reads the cached "baseInfo" JSON through JsonCacheDao and
 * passes it to ResponseParser.loadServiceData, which ignores a null entry. Both the read and the
 * parse run on the main thread.
 */
package cn.dorrofen.yoyo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.dorrofen.yoyo.db.JsonCacheDao;

/**
 * 延时加载缓存的基础数据（省市区和服务类型），在请求返回前或没有网络时使用
 */
public class NavigationHelper implements Runnable {

	final Context context;

	public NavigationHelper(Context context) {
		this.context = context;
	}

	/**
	 * @param delayMillis 延时的毫秒数
	 */
	public void start(int delayMillis) {
		new Handler(Looper.getMainLooper()).postDelayed(this, delayMillis);
	}

	@Override
	public void run() {
		ResponseParser.loadServiceData(new JsonCacheDao(context).getJson("baseInfo"));
	}
}
