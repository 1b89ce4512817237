/*
 * Serializable district with an id, a name and a code, held in a city's district list.
 */
package cn.dorrofen.yoyo.model;

import java.io.Serializable;

/**
 * 区县
 */
public class District implements Serializable {

	private int id;
	private String name;
	/** 区县编码 */
	private String code;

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
}
