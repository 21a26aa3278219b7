/*
 * Gson-mapped record pairing a city name with its groups of IP entries, read from the keys city
 * and iplist.
 */
package com.quadatec.hd.activity.welcome.model;

import com.google.gson.annotations.SerializedName;
import com.quadatec.hd.activity.login.model.IP;

import java.util.List;

/**
 * 城市及IP实体
 *
 */
public class City {
	@SerializedName("city")
	public String city;
	@SerializedName("iplist")
	public List<IPList> iplist;

	public class IPList {
		public List<IP> ip;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("City数据:\n");
		builder.append("city:" + city + ";\n");
		// This is the number of groups, not of single IP entries; iplist must be set before
		// toString is called.
		builder.append("iplist.size():" + iplist.size() + ";\n");
		return builder.toString();
	}
}
