/*
 * Lazily creates one GsonUtil and a shared Gson instance. dataFromJson parses with that Gson, so
 * getInstance must have run once before dataFromJson is called.
 */
package com.rennetix.yuejin.util;

import com.google.gson.Gson;

/**
 * 将服务端返回的数据封装成一组javaBean
 * 
 *
 */
public class GsonUtil {
	private static GsonUtil  mGsonUtil;

	private static Gson mGson;
	
	public static GsonUtil getInstance(){
		if(mGsonUtil==null){
			mGsonUtil=new GsonUtil();
			mGson=new Gson();
		}
		
		return mGsonUtil;
	}
	
	public static <T> T dataFromJson(Class<T> classOfT,String mData){
		return mGson.fromJson(mData, classOfT);
	}
}
