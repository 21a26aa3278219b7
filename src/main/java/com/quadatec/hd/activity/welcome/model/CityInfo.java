/*
 * Gson-mapped payload holding the cities under the key cityIpInfo, plus an app type string.
 */
package com.quadatec.hd.activity.welcome.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 城市实体
 *
 */
public class CityInfo {
	@SerializedName("cityIpInfo")
	public List<City> cityList;
	@SerializedName("appType")
	public String appType;
}
