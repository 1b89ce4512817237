/*
 * A GridView whose onMeasure swaps the height spec for a very large AT_MOST limit, so inside a
 * ScrollView it measures and shows all its rows.
 */
package cn.dorrofen.yoyo.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 为了解决GridView与ScrollView嵌套显示不全的问题，重写GridView的onMeasure()方法
 */
public class ScorllViewGridView extends GridView {

	public ScorllViewGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScorllViewGridView(Context context) {
		super(context);
	}

	public ScorllViewGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so shifting right by two keeps the size
		// inside the remaining bits. AT_MOST lets the grid report the full height of its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
