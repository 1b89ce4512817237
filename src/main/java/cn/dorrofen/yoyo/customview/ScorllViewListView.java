/*
 * A ListView that measures against a very large AT_MOST height, so inside a ScrollView it reports
 * the height of all its rows.
 */
package cn.dorrofen.yoyo.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 为了解决listView与ScrollView嵌套显示不全的问题，重写ListView的onMeasure()方法
 */
public class ScorllViewListView extends ListView {

	public ScorllViewListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScorllViewListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted down by two bits to fit beside the two mode bits that MeasureSpec
		// packs into the same int.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
