/*
 * Mirrors the nested weather reply; reaching info or temperature means stepping through result,
 * data, realtime and weather, and any missing level leaves null.
 */
package com.rennetix.yuejin.bean;

public class Weather_Result_Bean {

	public Result result;
	public int error_code;

	public class Result {
		public Data data;
	}

	public class Data {
		public RealTime realtime;
	}

	public class RealTime {
		public Weather weather;
	}

	public class Weather {

		public String info;
		public String temperature;
	}
}
