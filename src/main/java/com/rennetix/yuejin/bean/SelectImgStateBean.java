/*
 * Pairs a local image path with whether it is selected. The flag is the only state with a setter,
 * so selection toggles without building a new bean.
 */
package com.rennetix.yuejin.bean;

import java.io.Serializable;

/**
 * 本地图片及其是否被选中的bean. It travels in the "the imgs is select commit" broadcast, so it is
 * Serializable.
 * 
 */
public class SelectImgStateBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String path;
	private boolean isSelect;

	public SelectImgStateBean(String path, boolean isSelect) {
		super();
		this.path = path;
		this.isSelect = isSelect;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
