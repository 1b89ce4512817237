package cn.dorrofen.yoyo.model;

import java.io.Serializable;

/**
 * 轮播图的一页
 */
public class Counter implements Serializable {

	/** 图片的drawable id */
	private int value;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
