/*
 * Smart card id and password sent to obtain the card's group.
 */
package com.quadatec.hd.rcserver.request;

public class ObtainGroup
{
	//智能卡号
	public String smartCardId;
	//智能卡服务绑定密码
	public String password;
	
}
