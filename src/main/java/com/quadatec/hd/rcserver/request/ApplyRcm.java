package com.quadatec.hd.rcserver.request;

/**
 * Final, so every apply request carries terminal type 3.
 */
public class ApplyRcm
{
	//智能卡号
	public String smartCardId;
	//智能卡服务绑定密码(GS中存储的HASH值)
	public String md5Psd;
	//终端类型 写死
	public final int terminalType = 3;
	//请求的代转码的IP地址
	public String rcmGsIp;
	//终端设备类型
	public int deviceType = 4;

}
