/*
 * Request data for changing the service group bound to a smart card.
 */
package com.quadatec.hd.rcserver.request;

public class ModifyGroup
{
	//智能卡号
	public String smartCardId;
	//智能卡服务绑定密码
	public String password;
	//服务组ID
	public int serviceGroup;
}
