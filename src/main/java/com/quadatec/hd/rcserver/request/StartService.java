/*
 * Holds the authorization code bytes for a start service request.
 */
package com.quadatec.hd.rcserver.request;

public class StartService
{
	//卡号加智能卡服务密码的hash值
	public byte[] authorizationCode;

}
