package cn.dorrofen.yoyo.model;

import java.io.Serializable;

/**
 * 日期和时间
 */
public class Metrics implements Serializable {

	/** 年 */
	private int level;
	/** 月 */
	private int count;
	/** 日 */
	private int total;
	/** 时 */
	private int hits;
	/** 分 */
	private int rank;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
}
