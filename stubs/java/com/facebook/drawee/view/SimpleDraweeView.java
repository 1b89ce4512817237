// 代替 Fresco 的 SimpleDraweeView: 一个 ImageView, res://包名/资源id 显示该 drawable
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SimpleDraweeView extends ImageView {

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageURI(Uri uri) {
		if (uri != null && "res".equals(uri.getScheme())) {
			setImageResource(Integer.parseInt(uri.getLastPathSegment()));
		} else {
			// Unlike in Fresco, http URIs reach ImageView here, which cannot download them.
			super.setImageURI(uri);
		}
	}
}
