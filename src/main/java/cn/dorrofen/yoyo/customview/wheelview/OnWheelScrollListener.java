package cn.dorrofen.yoyo.customview.wheelview;

/**
 * 滚轮拖动开始与结束监听
 */
public interface OnWheelScrollListener {

	public void onScrollingStarted(WheelView wheel);

	public void onScrollingFinished(WheelView wheel);

}
