/*
 * Groups the data for a sectioned city list: the full CityBean list, a list of section strings, a
 * map from a string to a list of cities, a list of integer positions, and a map from a string to
 * an integer. The constructor and setters store the references they are given. They neither copy
 * nor check that the five collections agree, so callers must keep them consistent, and later
 * changes to a list that was passed in show through here.
 */
package com.rennetix.yuejin.bean;

import java.util.List;
import java.util.Map;

public class PinnedCityBean {
	private List<CityBean> mCityBeanList;
	private List<String> mSections;
	private Map<String, List<CityBean>> mMap;
	private List<Integer> mPositions;
	private Map<String, Integer> mIndexer;
	public List<String> getmSections() {
		return mSections;
	}

	public void setmSections(List<String> mSections) {
		this.mSections = mSections;
	}

	public Map<String, List<CityBean>> getmMap() {
		return mMap;
	}

	public void setmMap(Map<String, List<CityBean>> mMap) {
		this.mMap = mMap;
	}

	public List<Integer> getmPositions() {
		return mPositions;
	}

	public void setmPositions(List<Integer> mPositions) {
		this.mPositions = mPositions;
	}

	public Map<String, Integer> getmIndexer() {
		return mIndexer;
	}

	public void setmIndexer(Map<String, Integer> mIndexer) {
		this.mIndexer = mIndexer;
	}


	public PinnedCityBean(List<CityBean> mCityBeanList, List<String> mSections, Map<String, List<CityBean>> mMap,
			List<Integer> mPositions, Map<String, Integer> mIndexer) {
		this.mCityBeanList = mCityBeanList;
		this.mSections = mSections;
		this.mMap = mMap;
		this.mPositions = mPositions;
		this.mIndexer = mIndexer;
	}

	public List<CityBean> getmCityBeanList() {
		return mCityBeanList;
	}

	public void setmCityBeanList(List<CityBean> mCityBeanList) {
		this.mCityBeanList = mCityBeanList;
	}
	
}
