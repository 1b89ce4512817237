package cn.dorrofen.yoyo.model;

/**
 * 轮播图的一页
 */
public class Counter {

	/** 图片的drawable id */
	private int value;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
