/*
 * Holds a reply's result and exception strings, and toString prints both.
 */
package com.rennetix.yuejin.bean;

public class Get_Tzm_Result_Bean {

	public String result;
	public String exception;


	@Override
	public String toString() {
		return "Get_Tzm_Data [result=" + result + ", exception=" + exception + "]";
	}
	
}
