/*
 * Holds one saved login account. MultiCardListAdapter shows pet and user on each row, and
 * PlayTVLiveChannel sends user and psd when applying to the server.
 */
package com.quadatec.hd.activity.login.model;

public class User {

	public String user;// 登录帐号
	public String psd;// 登录密码，明文保存
	public String md5Psd;// 登录密码，密文保存
	public String identity;// 身份证
	public String pet;// 昵称
	public int cityId;
	public String cityName;
	public boolean autoRememberPassword;// 自动记住密码
	public boolean showPassword;// 明文显示密码，实际保存在数据保存在{@link User#psd}字段
	
	/**
	 * Omits md5Psd and cityName.
	 */
	@Override
	public String toString() {
		return "User数据:"
				+"\nuser:"
				+ user
				+";\n"
				+"identity:"
				+ identity
				+ ";\n"
				+"psd:"
				+ psd
				+ ";\n"
				+"cityId:"
				+ cityId
				+ ";\n"
				+"pet:"
				+ pet
				+ ";\n"
				+ "autoRememberPassword:"
				+ autoRememberPassword
				+ ";\n"
				+ "showPassword:"
				+ showPassword
				+ ";\n";
	}
}
