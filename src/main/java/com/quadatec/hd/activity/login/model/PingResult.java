/*
 * Adds the ping outcome to a server entry: Ping copies the chosen entry's addresses into it and
 * sets isPingSuccess. Ping never sets wifiName.
 */
package com.quadatec.hd.activity.login.model;

public class PingResult extends IP {
	public String wifiName;
	/**
	 * False when the chosen entry never answered, or when no entry had an rcip.
	 */
	public boolean isPingSuccess;

	@Override
	public String toString() {
		return "PingResult数据:"
		+ "\nisPingSuccess:"
		+ isPingSuccess
		+ ";\n"
		+ "wifiname:"
		+ wifiName
		+ ";\n"
		+ "netType:"
		+ nettype
		+ ";\n"
		+ "rcmGsIP:"
		+ rcip
		+ ";\n"
		+ "boIP:"
		+ boip
		+ ";\n"
		+ "rcmGsPort:"
		+ rcport
		+ ";\n"
		+"boPort:"
		+ boport
		+ ";\n";
	}
}
