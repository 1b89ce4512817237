/*
 * Serializable service type holding an id, a name, a unit, a day mode and a daily service window.
 */
package cn.dorrofen.yoyo.model;

import java.io.Serializable;

/**
 * 服务类型
 */
public class Location implements Serializable {

	private int id;
	private String name;
	/** 单位，1:天，2:月 */
	private int unit;
	/** 0:只能选一个单位，不选天数 */
	private int multiDay;
	/** 服务开始时刻，8.5代表08:30 */
	private double startTime;
	/** 服务结束时刻 */
	private double endTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public int getMultiDay() {
		return multiDay;
	}

	public void setMultiDay(int multiDay) {
		this.multiDay = multiDay;
	}

	/**
	 * The fraction is part of an hour, so 0.5 is 30 minutes and 8.25 reads 08:15.
	 */
	public double getStartTime() {
		return startTime;
	}

	public void setStartTime(double startTime) {
		this.startTime = startTime;
	}

	public double getEndTime() {
		return endTime;
	}

	public void setEndTime(double endTime) {
		this.endTime = endTime;
	}
}
