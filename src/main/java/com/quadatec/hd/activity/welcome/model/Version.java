/*
 * Plain holder for update-check data: version code and name, change notes, download URL, a city
 * version and a state, all kept as strings; toString lists every field for logging.
 */
package com.quadatec.hd.activity.welcome.model;

/**
 * 版本更新实体
 *
 */
public class Version {
	public String verCode;
	public String verName;
	public String content;
	public String url;
	public String cityVersion;
	public String state;

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Version数据:\n");
		builder.append("vercode:" + verCode + ";\n");
		builder.append("vername:" + verName + ";\n");
		builder.append("content:" + content + ";\n");
		builder.append("url:" + url + ";\n");
		builder.append("cityversion:" + cityVersion + ";\n");
		builder.append("state:" + state + ";\n");
		return builder.toString();
	}
}
