// 代替 Fresco 图片库的初始化入口: 这里的 SimpleDraweeView 直接用 ImageView 显示, 无需初始化
package com.facebook.drawee.backends.pipeline;

import android.content.Context;
import android.util.Log;

public class Fresco {

	/**
	 * Only logs, while real Fresco sets up its image pipeline here.
	 */
	public static void initialize(Context context) {
		Log.d("Fresco", "initialize " + context.getPackageName());
	}
}
