/*
 * Serializable date and time kept as separate year, month, day, hour and minute ints. The setters
 * store values as given, so ranges are up to the callers.
 */
package cn.dorrofen.yoyo.model;

import java.io.Serializable;

/**
 * 日期和时间
 */
public class Metrics implements Serializable {

	/** 年 */
	private int year;
	/** 月 */
	private int month;
	/** 日 */
	private int day;
	/** 时 */
	private int hour;
	/** 分 */
	private int minute;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}
}
