/*
 * Carries one city between the city database, the city list and HotspotActivity, where it arrives
 * serialized as the "cityBean" result extra and only id and name are used.
 */
package com.rennetix.yuejin.bean;

import java.io.Serializable;

/**
 * 城市的bean: id and name from citys.db, cId the index letter the city list is grouped by
 * ("最近查询" for recently searched cities, null when not known).
 * 
 */
public class CityBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	/**
	 * Has no setter, so it is fixed at construction and read only through getcId.
	 */
	private String cId;

	public CityBean(String id, String name, String cId) {
		super();
		this.id = id;
		this.name = name;
		this.cId = cId;
	}

	public String getcId() {
		return cId;
	}

	public String getname() {
		return name;
	}

	@Override
	public String toString() {
		return "CityBean [id=" + id + ", name=" + name + ", cId=" + cId + "]";
	}
}
