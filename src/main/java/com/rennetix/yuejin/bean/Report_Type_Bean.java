/*
 * Holds one report reason's display text and a selected flag, both changeable through setters, so
 * a list of reasons can mark or clear a choice in place without making new objects.
 */
package com.rennetix.yuejin.bean;

/**
 * 举报类型的bean
 * 
 */
public class Report_Type_Bean {

	private String mReport_Type_Str;
	/**
	 * Not tied to any other item's flag; clearing the others when one is picked is left to the
	 * caller.
	 */
	private boolean mIsSelect;

	public String getReport_Type_Str() {
		return mReport_Type_Str;
	}

	public void setReport_Type_Str(String report_Type_Str) {
		this.mReport_Type_Str = report_Type_Str;
	}

	public boolean isSelect() {
		return mIsSelect;
	}

	public void setSelect(boolean isSelect) {
		this.mIsSelect = isSelect;
	}

	public Report_Type_Bean(String report_Type_Str, boolean isSelect) {
		super();
		this.mReport_Type_Str = report_Type_Str;
		this.mIsSelect = isSelect;
	}

	@Override
	public String toString() {
		return "Report_Type_Bean [report_Type_Str=" + mReport_Type_Str
				+ ", isSelect=" + mIsSelect + "]";
	}
}
