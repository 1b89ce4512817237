/*
 * Serializable province with an id, a name, a type flag and its list of cities.
 */
package cn.dorrofen.yoyo.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 省
 */
public class Province implements Serializable {

	private int id;
	private String name;
	/** 0:地址中写入城市名称；直辖市不为0 */
	private int type;
	/**
	 * There is no setter. The list starts empty, and getCities returns this same object.
	 */
	private ArrayList<City> cities = new ArrayList<City>();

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ArrayList<City> getCities() {
		return cities;
	}
}
