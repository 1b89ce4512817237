package cn.dorrofen.yoyo.model;

import java.io.Serializable;

/**
 * 服务类型
 */
public class Location implements Serializable {

	private int id;
	private String name;
	/** 单位，1:天，2:月 */
	private int zoom;
	/** 0:只能选一个单位，不选天数 */
	private int radius;
	/** 服务开始时刻，8.5代表08:30 */
	private double latitude;
	/** 服务结束时刻 */
	private double longitude;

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

	public int getZoom() {
		return zoom;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
