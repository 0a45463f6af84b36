/*
 * Option node with an id, a display name and a list of City entries. The list reference is stored
 * and returned as given, and is null until set.
 */
package com.dorbelia.tma.view;

import java.util.List;

/**
 * 省份（或选项）：编号、名称及其城市
 */
public class province {
	private String id;
	private String name;
	private List<City> city;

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

	public List<City> getCity() {
		return city;
	}

	public void setCity(List<City> city) {
		this.city = city;
	}
}
