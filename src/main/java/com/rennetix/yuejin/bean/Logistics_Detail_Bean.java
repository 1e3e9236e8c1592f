/*
 * Holds a tracking state and a list of traces, each with a time and a station. The field names
 * start with capital letters.
 */
package com.rennetix.yuejin.bean;

import java.util.List;

public class Logistics_Detail_Bean {

	public int State;

	public class Logistics_Detail {
		public String AcceptTime;
		public String AcceptStation;
	}

	public List<Logistics_Detail> Traces;
}
