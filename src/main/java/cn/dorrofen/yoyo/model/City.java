/*
 * Serializable city model holding its id, name and code and a list of districts.
 */
package cn.dorrofen.yoyo.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 市
 */
public class City implements Serializable {

	private int id;
	private String name;
	/** 城市编码 */
	private String code;
	/**
	 * There is no setter. The list starts empty, and getDistricts returns this same object, so
	 * changes made through it change the city.
	 */
	private ArrayList<District> districts = new ArrayList<District>();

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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public ArrayList<District> getDistricts() {
		return districts;
	}
}
