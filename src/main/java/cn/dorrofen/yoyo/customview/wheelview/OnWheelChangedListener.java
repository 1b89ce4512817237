package cn.dorrofen.yoyo.customview.wheelview;

/**
 * 滚轮当前项目变更监听
 */
public interface OnWheelChangedListener {

	public void onChanged(WheelView wheel, int oldValue, int newValue);

}
