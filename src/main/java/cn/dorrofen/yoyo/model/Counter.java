/*
 * One banner page, holding only the drawable it shows.
 */
package cn.dorrofen.yoyo.model;

/**
 * 轮播图的一页
 */
public class Counter {

	/** 图片的drawable id */
	private int drawableId;

	public int getDrawableId() {
		return drawableId;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}
}
