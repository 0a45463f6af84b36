/*
 * A Serializable id and name pair, both kept as text, which lets instances travel in an Intent or
 * Bundle as extras.
 */
package com.dorbelia.tma.view;

import java.io.Serializable;

/**
 * 可选项目：编号和名称
 */
public class Catalog implements Serializable {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
