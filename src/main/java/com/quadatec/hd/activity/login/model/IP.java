/*
 * Holds one server entry parsed by Gson, with each string field bound to the JSON key of the same
 * name. Ping probes only entries with a non-empty rcip and groups its counters by nettype.
 */
package com.quadatec.hd.activity.login.model;

import com.google.gson.annotations.SerializedName;

public class IP {

	@SerializedName("boip")
	public String boip;
	@SerializedName("boport")
	public String boport;
	@SerializedName("rcip")
	public String rcip;
	@SerializedName("rcport")
	public String rcport;
	@SerializedName("voiceip")
	public String voiceip;
	@SerializedName("voiceport")
	public String voiceport;
	@SerializedName("nettype")
	public String nettype;

	/**
	 * Omits voiceip and voiceport.
	 */
	@Override
	public String toString() {
		return  "IP数据:"
				+ "\nboip:"
				+ boip
				+ ";\n"
				+ "boport:"
				+ boport
				+ ";\n"
				+ "rcip:"
				+ rcip
				+ ";\n"
				+ "rcport:"
				+ rcport
				+ ";\n"
				+ "nettype:"
				+ nettype
				+ ";\n";
	}

}
