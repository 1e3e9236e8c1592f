/*
 * Declares a class that has no fields and no methods.
 */
package com.rennetix.yuejin.bean;

public class Original_List_Result_Bean {
	
	
	
}
